/*
 * Builds the pen-naming dialog through getInstance, which looks up its two views once.
 * setButtonClick returns the dialog for chaining. The button is a plain view, so its listener must
 * dismiss the dialog itself, and getPenName returns the trimmed text.
 */
package com.miravan.smartpen.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.miravan.smartpen.R;

// 为智能笔取名的对话框：一个输入框和一个确定按钮
public class NameDialog extends Dialog {
	private EditText mPenName;
	private Button mConfirm;

	private NameDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_name);
		mPenName = (EditText) findViewById(R.id.pen_name);
		mConfirm = (Button) findViewById(R.id.name_confirm);
	}

	public static NameDialog getInstance(Context context) {
		return new NameDialog(context);
	}

	public NameDialog setButtonClick(View.OnClickListener listener) {
		mConfirm.setOnClickListener(listener);
		return this;
	}

	public String getPenName() {
		return mPenName.getText().toString().trim();
	}
}
