/*
 * Runs the login screen and keeps login state in the "login" SharedPreferences, which it exposes
 * through the static Constant.preferences and Constant.editor. On start, remembered credentials
 * are put back into the form. If the user is already logged in and the remember flag is set, the
 * screen waits one second and forwards to MainActivity without asking the server. The login button
 * sends a Volley GET whose URL path holds the URL-encoded name and password. listener_login then
 * parses the JSON reply into MessageVo and saves the result in preferences. CheckForUpdata fetches
 * version.json at most once per day and, through listener_version, offers to download a newer APK
 * with AppUpdateService.
 */
package com.miravan.smartpen.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.miravan.smartpen.MainActivity;
import com.miravan.smartpen.R;
import com.miravan.smartpen.network.AppUpdateService;
import com.miravan.smartpen.network.MainVolley;
import com.miravan.smartpen.network.MessageVo;
import com.miravan.smartpen.network.NetworkHelper;
import com.miravan.smartpen.network.Version;
import com.miravan.smartpen.network.VersionManager;
import com.miravan.smartpen.utility.Constant;
import com.miravan.smartpen.utility.DateUtils;
import com.miravan.smartpen.utility.SqlHandle;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class LoginActivity extends Activity {

	private NetworkHelper helper;
	/**
	 * Follows the checkbox through its listener. listener_login reads it to decide whether the
	 * password is stored.
	 */
	boolean isCachePassword;
	EditText userId;
	EditText userKey;
	Button loginBt;
	TextView tv_register;
	TextView tv_getkey;
	TextView tv_unlogin;
	String name;
	String key;
	Dialog dialog;
	NetworkHelper mNetUtils;
	DateUtils mDateUtils;
	MainVolley mainVolley;
	CheckBox savePassword;  
	SqlHandle sqlHandle;
	 /**
	  * Preference key for the boolean remember-password flag. isLogin and listener_login both use
	  * it.
	  */
	 public static final String remember = "REMEMBER";  
	private Response.Listener<JSONObject> listener_userInfo;
	private Response.Listener<JSONObject> listener_login;
	private Response.Listener<JSONObject> listener_version;
	private Response.ErrorListener errorListener;

		private String updateContentDfu;
		/**
		 * destApp is where AppUpdateService writes the APK, and urlApp is the location it
		 * downloads from. Both are passed as extras when the user accepts an update.
		 */
		private String destApp = Environment
				.getExternalStorageDirectory() + "/SmartPen/SmartPen.apk";
		private String verUrlApp = Constant.Ip
				+ "/SmartPen/version.json";
		private String urlApp = Constant.Ip
				+ "/AppDownload/SmartPen.apk";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// If this activity is not the root of its task, it closes at once without running
		// initialisation. Only a task-root instance goes through the login flow.
		if (!isTaskRoot()) {

			finish();

		} else {

			// The order matters. initResource creates the preferences, widgets and dialog that the
			// other steps use, and initVolley must set the listeners before any click can enqueue
			// a request.
			initResource();
			initVolley();
			listener();
			isLogin();

		}

	}

	private void isLogin() {
		String loginState = Constant.preferences.getString("loginState", "0");
		// Defaults cover the first launch: loginState "0" and remember false mean the form stays
		// empty and no auto-login happens.
		boolean isRmb = Constant.preferences.getBoolean(remember, false);  
		System.out.println("loginState:" + loginState);
		if(isRmb){
		userId.setText(Constant.preferences.getString("login_name", "测试用户"));
		userKey.setText(Constant.preferences.getString("login_key", "123456"));
		// The checkbox listener is already registered, so this setChecked call also sets
		// isCachePassword to true. A later login then keeps the password stored.
		savePassword.setChecked(true);  
		}
		// Auto-login needs both loginState "1", written by a successful login, and the remember
		// flag. Unchecking the box at the last login turns it off.
		if (loginState.equals("1") && isRmb) {
			// requestWindowFeature must come before setContentView, or Android throws.
			dialog.setCancelable(false);// 不可用“返回键”取消
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			dialog.setContentView(R.layout.actionbar_indeterminate_progress);
			dialog.show();

			// The Handler is created on the main thread, so after 1000 ms the runnable dismisses
			// the dialog and switches activities on the UI thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					dialog.dismiss();
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					LoginActivity.this.finish();
				}
			}, 1000);

		}
	}

	private void initResource() {
		mNetUtils = new NetworkHelper(this);

		// MODE_PRIVATE keeps the file to this app. Every other method here reads and writes
		// through these static Constant fields, so this must run first.
		Constant.preferences = getSharedPreferences("login",
				Context.MODE_PRIVATE);                  //存储用户名和用户密码
		Constant.editor = Constant.preferences.edit();

		tv_unlogin = (TextView) findViewById(R.id.tx_UnRegister);
		tv_unlogin.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_unlogin.getPaint().setAntiAlias(true);

		tv_register = (TextView) findViewById(R.id.tx_register);
		tv_register.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_register.getPaint().setAntiAlias(true);

		tv_getkey = (TextView) findViewById(R.id.tx_getkey);
		tv_getkey.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		tv_getkey.getPaint().setAntiAlias(true);

		userId = (EditText) findViewById(R.id.Et_user_id);
		userKey = (EditText) findViewById(R.id.Et_user_key);
		loginBt = (Button) findViewById(R.id.LoginBt);
		savePassword = (CheckBox) findViewById(R.id.cb_rememberkey);
		savePassword.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				isCachePassword = isChecked;

			}

		});
		mDateUtils = new DateUtils();
		mainVolley = new MainVolley();
		// This is called here, before any click handler asks MainVolley for its request queue.
		MainVolley.init(this);
		sqlHandle = new SqlHandle(this);
		sqlHandle.create();
		helper = new NetworkHelper(this);

		// The same Dialog instance is reused as the progress indicator for both auto-login and
		// manual login.
		dialog = new Dialog(this);
	}

	/**
	 * When offline, no thread starts and Constant.versionCode is set to "0". Otherwise the thread
	 * only builds and enqueues a request, and Volley delivers the reply to listener_version or
	 * errorListener.
	 */
	private void CheckForUpdata() {
		Thread updataThread = new Thread(new Runnable() {
			public void run() {
				String updateDate = Constant.preferences.getString("update",
						"2015-1-1");
				String todayDate = mDateUtils.getTodayDate();
				boolean isHintUpdate = false;
				// The stored "update" date string is compared with today's, so the check runs only
				// when the date has changed.
				isHintUpdate = updateDate.equals(todayDate);
				if (!isHintUpdate) {
					// Today's date is saved before the request is sent. A failed request is
					// therefore not retried until the next day.
					Constant.editor.putString("update", todayDate);
					Constant.editor.commit();
					RequestQueue requestQueue = MainVolley.getRequestQueue();
					System.out.println("******username:" + name + "******");
					
					String url = Constant.Ip
							+ "/SmartPen/version.json";
			
					JsonObjectRequest checkUser = new JsonObjectRequest(
							Request.Method.GET, url, listener_version,
							errorListener);
					requestQueue.add(checkUser);
				}
			}
		});
		if (mNetUtils.isOnline()) {
			updataThread.start();
		} else {
			Constant.versionCode = "0";
		}
	}

	private void listener() {

		tv_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						NewUserActivity.class);
				startActivity(intent);
			}
		});

		loginBt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mNetUtils.isOnline()) {
					name = userId.getText().toString().trim();
					key = userKey.getText().toString().trim();
					// Both fields are trimmed first, so input made only of spaces counts as empty
					// and only shows the toast.
					if (name.length() != 0 && key.length() != 0) {

						try {
							// Because the dialog is reused, a second login attempt calls
							// requestWindowFeature after content has already been set, which
							// throws. The catch lets dialog.show() still run.
							dialog.setCancelable(false);// 不可用“返回键”取消
							dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							dialog.getWindow().setBackgroundDrawable(
									new ColorDrawable(Color.TRANSPARENT));
							dialog.setContentView(R.layout.actionbar_indeterminate_progress);
						} catch (Exception e) {
							e.printStackTrace();
						}
						dialog.show();
						RequestQueue requestQueue = MainVolley
								.getRequestQueue();

						System.out.println("******username:" + name + "******");

						StringBuffer sb = new StringBuffer();
						sb.append(name);

						// 此处对字符串进行编码

						String loginname = "", loginkey = "";
						try {
							// URLEncoder writes a space as "+". For the password, "+" is then
							// replaced with "%20", while a literal plus is already "%2B". For
							// example, "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc". The name
							// keeps "+" for spaces.
							loginname = URLEncoder.encode(new String(sb
									.toString().getBytes("UTF-8")), "UTF-8");
							loginkey = URLEncoder.encode(key, "UTF-8").replace("+", "%20");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}

						// The request has the form Ip/SmartPen/login/<name>/<key>.json, with both
						// values placed in the path.
						String url = Constant.Ip + "/SmartPen/login/"
								+loginname+ "/" 
								+ loginkey + ".json";
				
						JsonObjectRequest checkUser = new JsonObjectRequest(
								Request.Method.GET, url, listener_login,
								errorListener);
						requestQueue.add(checkUser);
					} else {
						Toast.makeText(LoginActivity.this, "密码或账号不能为空",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(LoginActivity.this, "请连接网络",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		tv_unlogin.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Logging out writes loginState "0", so isLogin will not auto-forward on the next
				// start. It then opens MainActivity and closes this screen.
				Constant.editor.putString("loginState", "0");
				Constant.editor.commit();
				Intent intent = new Intent(LoginActivity.this,
						MainActivity.class);
				startActivity(intent);
				LoginActivity.this.finish();
			}
		});

		tv_getkey.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginActivity.this,
						GetKeyActivity.class);
				startActivity(intent);
			}
		});

	}

	private void initVolley() {

		// This handler is shared by the login and version requests. The dismiss is wrapped because
		// the version check can fail when no dialog is showing.
		errorListener = new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.getMessage() + "category");
				Toast.makeText(LoginActivity.this, "请检查网络是否通畅",
						Toast.LENGTH_SHORT).show();
				try {
					dialog.dismiss();
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		};
		listener_login = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println("333333333333\t" + response.toString());
				MessageVo msg = JSON.parseObject(response.toString(),
						MessageVo.class);
				System.out.println("status===========>" + msg.getCode());
				System.out.println("data===>" + msg.getInfo());
				String codeStr = msg.getCode();
				msg.getInfo();
				// Only the code "1" counts as success; any other code shows the failure toast and
				// closes the progress dialog. On success, the name is always saved. The password
				// is saved or removed depending on the checkbox, and then the remember flag and
				// loginState "1" are written.
				if (codeStr.equals("1")) {
					Constant.editor.putString("login_name", name);
					// 只有勾选记住密码时才保存密码
					if (isCachePassword) {
						Constant.editor.putString("login_key", key);
					} else {
						Constant.editor.remove("login_key");
					}
				    Constant.editor.putBoolean(remember, isCachePassword);  
					Constant.editor.putString("loginState", "1");
					// commit writes the preferences synchronously, so the values are stored before
					// MainActivity starts.
					Constant.editor.commit();
					MainVolley.getRequestQueue();

					System.out.println("*****getUserInfo*****");
					// 登录成功显示
					Constant.loginState = true;
					dialog.dismiss();
					Intent intent = new Intent(LoginActivity.this,
							MainActivity.class);
					startActivity(intent);
					LoginActivity.this.finish();
					Toast.makeText(LoginActivity.this, "登录成功",
							Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(LoginActivity.this, "用户名或密码不正确",
							Toast.LENGTH_SHORT).show();
					dialog.dismiss();
				}

			}
		};

		listener_version = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println("333333333333\t" + response.toString());
				Version ver = JSON.parseObject(response.toString(),
						Version.class);
				Constant.versionCode = ver.getVersionCode();
				System.out.println("当前版本号：" + Constant.versionCode);
				// The server's versionCode string is parsed as an int and compared with the
				// installed code. For example, a server value of "12" against an installed 11
				// shows the dialog, while 11 or lower shows nothing.
				int versionInt = Integer.parseInt(Constant.versionCode);
				VersionManager vm = new VersionManager(LoginActivity.this);
				if (versionInt > vm.getVersionCode()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							LoginActivity.this);

					builder.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {
									// 下载操作
									Intent downloadIntent = new Intent(
											LoginActivity.this,
											AppUpdateService.class);
									downloadIntent.putExtra(
											AppUpdateService.EXTRA_URL,
											urlApp);
									downloadIntent.putExtra(
											AppUpdateService.EXTRA_DEST,
											destApp);
									// The download runs in AppUpdateService with urlApp and
									// destApp as extras. Choosing the negative button only closes
									// the dialog.
									startService(downloadIntent);
								}

							});

					builder.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

								}
							});
					builder.setTitle("唯赐宝更新");
					// A separate message warns the user when the device is on mobile data without
					// Wi-Fi before starting the download.
					if (helper.isMobileConnected()
							&& !helper.isWifiConnected()) {
						builder.setMessage("唯赐宝有更新，当前网络非WIFI,是否进行更新？");
					} else {
						builder.setMessage("唯赐宝有更新，是否进行更新？");
					}
					AlertDialog mdialog = builder.create();
					mdialog.show();

				}

			}

		};
	}
}
