/*
 * Has no screen of its own and only forwards to the main activity.
 */
package com.frank.ble.dfu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.miravan.smartpen.MainActivity;

/**
 * 点击升级通知时打开：将主界面带到前台后结束
 */
public class NotificationActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = new Intent(this, MainActivity.class);
		// REORDER_TO_FRONT moves an existing main activity up instead of creating a second one,
		// and the finish below drops this one from the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		startActivity(intent);
		finish();
	}
}
