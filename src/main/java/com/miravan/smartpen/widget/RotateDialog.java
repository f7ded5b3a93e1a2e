/*
 * A plain dialog with a self-closing timer: each timing() call posts its own 5000 ms check on the
 * calling thread's looper and dismisses the dialog only if it is still showing.
 */
package com.miravan.smartpen.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;

// 等待对话框；timing() 后若干秒自动关闭，笔无应答时不会一直挡住界面
public class RotateDialog extends Dialog {
	public static final long TIMEOUT = 5000;

	public RotateDialog(Context context) {
		super(context);
	}

	public void timing() {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (isShowing()) {
					dismiss();
				}
			}
		}, TIMEOUT);
	}
}
