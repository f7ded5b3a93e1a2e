/*
 * Holds app-wide state as public static fields that other code sets and reads directly: input view
 * references, login and registration values, pen and sensor readings, chart limits and labels,
 * chart data lists, and shared platform handles. The server URLs and storage paths are built once,
 * when the class first loads. A set of int constants selects which measurement and which date
 * range a chart shows. Only the fields with literals here start with a set value; other object
 * fields start null, numbers 0 and booleans false until other code assigns them.
 */
package com.miravan.smartpen.utility;

import android.content.ClipboardManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

public class Constant {

	/**
	 * Each view field holds whatever view was last assigned to it, or null if none ever was.
	 */
	public static EditText et_username;

	public static EditText et_newpsd;
	public static EditText et_newpsd_verify;

	/**
	 * Nothing here clears these login values, so each new login must overwrite every one it
	 * depends on.
	 */
	public static String login_date; // 登录日期
	public static String login_tel;
	public static String login_age;
	public static String login_sex;
	public static String login_name;
	public static int isRegister;
	public static int loginMode = 0;
	public static int sexOptionState = 2;
	// 服务器地址，可由系统属性 smartpen.server 改为其他地址
	public static String Ip = System.getProperty("smartpen.server", "https://pen-vendor.example");
	/**
	 * These final URLs concatenate Ip at class load, so assigning Ip later changes none of them;
	 * the system property must be set before Constant is first used.
	 */
	public static final String URLDFU = Constant.Ip + "/AppDownload/SP01.zip";
	public static final String VERURLDFU = Constant.Ip + "/SmartPen/dfuVersion.json";
	/**
	 * Resolved from the external storage directory at class load, not when a download starts.
	 */
	public static final String DESTDFU = Environment.getExternalStorageDirectory() + "/SmartPen//SPO1.zip";
	public static final String URLMAC = Constant.Ip + "/SmartPen/MacAddress/";
	

	public static final String DESTAPP = Environment.getExternalStorageDirectory() + "/SmartPen/SmartPen.apk";
	public static final String VERURLAPP = Constant.Ip + "/SmartPen/version.json";
	public static final String URLAPP = Constant.Ip + "/AppDownload/SmartPen.apk";
	public static EditText et_verify_question;
	public static EditText et_verify_answer;
	public static EditText et_phoneNum;
	public static EditText et_phoneCode;

	public static String realCode;
	public static int State;
	public static String versionCode;
	public static String P_sensor;
	public static String G_sensor;
	public static String L_sensor;
	public static EditText et_register_id;
	public static EditText et_register_question;
	public static EditText et_register_answer;
	public static int data_year;
	public static int data_month;
	public static int data_day;
	public static int data_hour;
	public static int data_min;
	public static int data_sec;
	public static boolean data_state_motor;
	public static boolean data_state_touch;
	public static String data_state_P;
	public static String data_state_L;
	public static String data_state_G;

	public static EditText et_register_key_verify;
	public static EditText et_register_key;

	public static boolean isIdMacher;
	public static String login_key;
	public static String login_sex_sw;

	public static boolean registerState;
	public static String unit;
	public static String startTime;
	public static String endTime;
	// 竖向画板
	public static int PanLimitsY_angle;
	/**
	 * One value per measurement, with suffixes that match the ANGLE, DISTANCE, LIGHT and HOLD
	 * selectors below; PanLimitsY is a separate single value.
	 */
	public static int PanLimitsY_distance;
	public static int PanLimitsY_light;
	public static int PanLimitsY_hold;

	public static int PanLimitsY;

	public static String PanXUnit;
	public static List<String> PanXLable;
	public static List<String> PanXLableDate;
	/**
	 * Starts true, unlike the other booleans here, which start false.
	 */
	public static boolean isBigDataOver = true;
	public static String data_state;

	public static ClipboardManager myClipboard;
	public static SharedPreferences preferences;
	public static SharedPreferences.Editor editor;
	public static Intent bigDataServiceIntent;
	public static boolean isConnected = false;
	public static int checkPos = 0;
	/**
	 * TIME through HOLD (1 to 5) pick a measurement, and TODAY through RECENTMONTH (7 to 10) pick
	 * a date range. The two sets share no value, so one int can carry either. DEFINED is declared
	 * before RECENTMONTH but holds the larger value.
	 */
	public static final int TIME = 1; // 使用时长
	public static final int DISTANCE = 2; // 握笔距离
	public static final int ANGLE = 3; // 握笔角度
	public static final int LIGHT = 4; // 前方光线
	public static final int HOLD = 5; // 握笔用力
	public static final int TODAY = 7; // 今天
	public static final int RECENTWEEK = 8; // 最近一周
	public static final int DEFINED = 10; // 自定义
	public static final int RECENTMONTH = 9; // 最近一个月

	/**
	 * The chart lists come in day, week and month sets for each measurement; each stays null until
	 * filled, so readers must check before iterating.
	 */
	public static List<Map<String, Integer>> list;
	public static List<Map<String, Integer>> list_angle_day;
	public static List<Map<String, Integer>> list_angle_month;
	public static List<Map<String, Integer>> list_angle_week;
	public static List<Map<String, Integer>> list_distance_day;
	public static List<Map<String, Integer>> list_distance_month;
	public static List<Map<String, Integer>> list_distance_week;
	public static List<Map<String, Integer>> list_light_day;
	public static List<Map<String, Integer>> list_light_month;
	public static List<Map<String, Integer>> list_light_week;
	public static List<Map<String, Integer>> list_hold_day;
	public static List<Map<String, Integer>> list_hold_month;
	public static List<Map<String, Integer>> list_hold_week;
	public static List<Map<String, Integer>> list_pie;
	public static int register_age;
	public static String register_name;
	public static String register_sex;
	public static String register_tel;
	public static String register_question;
	public static String register_answer;
	public static String date_time;
	public static String getkey_answer;
	public static String getkey_newkey_verify;
	public static String getkey_newkey;
	public static String getkey_username;
	public static String penId;
	public static int Time_state;
	public static int displayHeight;
	public static int displayWidth;
	public static String bt_name;
	public static int position = 0;
	public static String getkey_question;
	public static String username;
	public static ImageView verifyFlagIcon;
	public static boolean register_state;
	public static String register_date;
	public static String register_key_verify;
	public static boolean loginState;
	public static String register_key;

}
