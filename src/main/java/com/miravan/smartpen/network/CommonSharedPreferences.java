/*
 * Static access to the private "login" preferences file that holds a user id. init must run first,
 * since both static fields stay null until then, and getUserId returns a fixed default string when
 * no id is stored.
 */
package com.miravan.smartpen.network;

import android.content.Context;
import android.content.SharedPreferences;

public class CommonSharedPreferences {
	private static SharedPreferences splogin;
	private static SharedPreferences.Editor editor;
	
	public static void init(Context context)
	{
		splogin = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		editor = splogin.edit();
	}
	
	public static String getUserId()
	{
		return splogin.getString("userId", "00000000000");
		
	}
	
	public static void setUserId(String userId)
	{
		editor.putString("userId", userId).commit();
	}
	
	
	public static void clear()
	{
		editor.clear().commit();
	}
	
}
