/*
 * Shows a short toast through the application context, so callers need no activity.
 */
package com.miravan.smartpen.utility;

import android.widget.Toast;

import com.miravan.smartpen.network.MainApplication;

public class CommonUtils {

	public static void ToastShow(String message) {
		Toast.makeText(MainApplication.getContext(), message, Toast.LENGTH_SHORT).show();
	}
}
