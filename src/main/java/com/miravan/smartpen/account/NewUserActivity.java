/*
 * Runs a two-step sign-up. The first page collects a username and password from the register
 * fragment, checks them locally and posts them to the server. When the server answers with code
 * "1", the activity swaps in the security-question fragment. A second post then stores the
 * question and answer, and the activity finishes. The fragments hand their input fields over
 * through static Constant fields, and the static State records which page is showing, so both
 * buttons route through fragmentIntent by page.
 */
package com.miravan.smartpen.account;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.miravan.smartpen.R;
import com.miravan.smartpen.network.MainVolley;
import com.miravan.smartpen.network.MessageVo;
import com.miravan.smartpen.network.PwdProtection;
import com.miravan.smartpen.network.User;
import com.miravan.smartpen.utility.Constant;
import com.miravan.smartpen.network.NetworkHelper;
import com.miravan.smartpen.utility.SqlHandle;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.miravan.smartpen.utility.TextUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

public class NewUserActivity extends Activity{

	MainVolley mMainVolley;
	NetworkHelper mNetUtils;
	TextUtil mTextUtil;

	Button bt_last,bt_next;
	TextView tv_title_main,tv_title_sub;
	LinearLayout linearLay;
	private static final int Page1 = 1;
	private static final int Page2 = 2;//安全
	/**
	 * Static, so it outlives a single instance of the activity; initResource resets it to Page1 on
	 * every create, and it only becomes Page2 in listener_register after a successful registration
	 * reply.
	 */
	private static int State = Page1;
	private static final int ChoiceLast = 5;
	private static final int ChoiceNext = 6;

	NewUserfragmentRegister mRegister;
	NewUserfragmentSafe mSafe;
	FragmentManager fragmentManager;
	FragmentTransaction fragmentTransaction;
	SqlHandle sqlHandle;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);		
		setContentView(R.layout.activity_newuser);
		// Builds the response callbacks that postID and postPwdptc attach to their requests; views
		// and fragments are set up next, and click handlers last, once the views they use have
		// been found.
		initVolley();
		initResource();
		Mylistener();
	}

	Response.Listener<JSONObject> listener_register;
	Response.Listener<JSONObject> listener_question;
	Response.ErrorListener errorListener;

	private void initVolley(){

		listener_register = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println("333333333333	" + response.toString());
				// The reply is turned back into text and mapped onto MessageVo with fastjson; only
				// a code of exactly "1" counts as success, and any other code leaves the user on
				// the register page with the server's message.
				MessageVo msg = JSON.parseObject(response.toString(), 
						MessageVo.class);
				System.out.println("status===========>" + msg.getCode());
				System.out.println("data===>" + msg.getInfo());
				String codeStr = msg.getCode();
				String infoStr = msg.getInfo();
				if(codeStr.equals("1")){
					Toast.makeText(NewUserActivity.this, infoStr, Toast.LENGTH_LONG).show();
					// State changes first so the next press of the next button posts the security
					// question instead of the account; the back button is hidden on this page.
					State = Page2;
					switchFragment(mSafe);
					tv_title_main.setText("安全问题设置");
					tv_title_sub.setText("请设置安全问题，方便密码修改找回");
					linearLay.setBackgroundResource(R.color.register_page_name);
					setStatusBarColor(R.color.Statusbar_register_name);
					bt_last.setVisibility(View.GONE);
					bt_next.setBackgroundResource(R.drawable.register_right_safe);
				}else{
					Toast.makeText(NewUserActivity.this, infoStr, Toast.LENGTH_LONG).show();

				}
			}
		}; 
		listener_question = new Response.Listener<JSONObject>() {

			@Override
			public void onResponse(JSONObject response) {
				System.out.println("333333333333	" + response.toString());
				MessageVo msg = JSON.parseObject(response.toString(), 
						MessageVo.class);
				System.out.println("status===========>" + msg.getCode());
				System.out.println("data===>" + msg.getInfo());
				String codeStr = msg.getCode();
				String infoStr = msg.getInfo();
				if(codeStr.equals("1")){
					Toast.makeText(NewUserActivity.this, infoStr, Toast.LENGTH_LONG).show();
					// A stored security question completes sign-up, so the activity closes; on any
					// other code the page stays open for another try.
					finish();
				}else{
					Toast.makeText(NewUserActivity.this, infoStr, Toast.LENGTH_LONG).show();

				}
			}
		}; 
		// Shared by both requests, so a network failure on either page only shows a toast and
		// leaves State and the shown fragment unchanged.
		errorListener = new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				System.out.println(error.getMessage() + "category");
				Toast.makeText(NewUserActivity.this, "请检查网络是否通畅", Toast.LENGTH_SHORT).show();
			}
		};
	}

	private void initResource(){
		setStatusBarColor(R.color.Statusbar_register_sex);
		bt_last = (Button) findViewById(R.id.bt_last);
		bt_next = (Button) findViewById(R.id.bt_next);
		tv_title_main = (TextView) findViewById(R.id.title_main);
		tv_title_sub = (TextView) findViewById(R.id.title_sub);
		linearLay = (LinearLayout) findViewById(R.id.fragment_main);
		tv_title_main.setText("账户注册");
		tv_title_sub.setText(R.string.register_common);
		fragmentManager = getFragmentManager();
		mRegister = new NewUserfragmentRegister();
		mSafe = new NewUserfragmentSafe();
		fragmentTransaction=fragmentManager.beginTransaction();
		fragmentTransaction.add(R.id.fragment_container, mRegister);
		fragmentTransaction.commit(); 
		sqlHandle = new SqlHandle(this);
		sqlHandle.create();
		mNetUtils = new NetworkHelper(this);
		mTextUtil = new TextUtil();
		// Resets the shared registration flags in Constant and the static page state, so a new
		// sign-up starts on the first page even if an earlier instance left State at Page2.
		Constant.isRegister =0;
		Constant.sexOptionState = 2;
		State = Page1;

	}

	private void Mylistener(){
		bt_last.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragmentIntent(State, ChoiceLast);
			}
		});
		bt_next.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				fragmentIntent(State, ChoiceNext);
			}
		});
	}

	/**
	 * Back on the first page closes the activity, and back on the second returns to the register
	 * fragment and restores its titles, colours and button images. Next on the first page
	 * validates and posts the account. Next on the second posts the security question only if the
	 * trimmed answer is non-empty; the question itself may be empty.
	 */
	protected void fragmentIntent(int state, int choice) {
		if(choice == ChoiceLast){
			if(state == Page1){
				finish();
			}else if(state == Page2){
				State = Page1;
				switchFragment(mRegister);
				tv_title_main.setText("账户注册");
				tv_title_sub.setText(R.string.register_common);
				linearLay.setBackgroundResource(R.color.register_page_sex);
				setStatusBarColor(R.color.Statusbar_register_sex);
				bt_last.setBackgroundResource(R.drawable.register_left);
				bt_next.setBackgroundResource(R.drawable.register_right);
			}
		}else if(choice == ChoiceNext){
			if(state == Page1){
				if(verifyInfo()){
					postID();
				}
			}else if(state == Page2){
				// The question field is filled by the spinner selection in NewUserfragmentSafe;
				// both values are trimmed before the emptiness check.
				Constant.register_question = Constant.et_register_question.getText().toString().trim();
				Constant.register_answer = Constant.et_register_answer.getText().toString().trim();
				if(Constant.register_answer.length()!=0 ){
					postPwdptc();
				}
				else {
					Toast.makeText(this, "答案不能为空", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * 验证各界面的信息
	 */
	private boolean verifyInfo(){
		// Checks run in a fixed order and stop at the first failure, each showing its own toast.
		// The order is: a username length below 2 by TextUtil.getLength, then characters outside
		// digits, ASCII letters and the CJK range U+4E00 to U+9FA5, then a password length below
		// 6, then a mismatch between the two trimmed password fields. For example, if its length
		// passes, "ab_1" still fails the pattern because of the underscore.
		boolean result = true;
		Constant.register_name = Constant.et_register_id.getText().toString().trim();
		Constant.register_key = Constant.et_register_key.getText().toString().trim();
		Constant.register_key_verify = Constant.et_register_key_verify.getText().toString().trim();
		Constant.isIdMacher = Constant.register_name.matches("[0-9a-zA-Z\u4e00-\u9fa5]+");
		TextUtil mTextUtil = new TextUtil();
		double length_username = mTextUtil.getLength(Constant.register_name);
		double length_key = mTextUtil.getLength(Constant.register_key);
		if(length_username<2){
			result = false;
			Toast.makeText(NewUserActivity.this, "用户名过短", Toast.LENGTH_SHORT).show();		
		}else if(Constant.isIdMacher == false){
			result = false;
			Toast.makeText(NewUserActivity.this, "用户名不能包含特殊符号", Toast.LENGTH_SHORT).show();	
		}else if(length_key<6){
			result = false;
			Toast.makeText(NewUserActivity.this, "密码过短", Toast.LENGTH_SHORT).show();	
		}else if(!Constant.register_key.equals(Constant.register_key_verify)){
			result = false;
			Toast.makeText(NewUserActivity.this,"两次密码输入不一致" , Toast.LENGTH_SHORT).show();	
		}
		return result;
	}

	private void postPwdptc(){
		// Uses the static request queue that postID prepared through MainVolley.init; this path is
		// only reached on Page2, which in turn only follows a successful postID reply.
		RequestQueue requestQueue = MainVolley.getRequestQueue();
		PwdProtection mProtection = new PwdProtection();
		// The question is tied to the username registered on the first page, taken from Constant
		// rather than from the form.
		mProtection.setUsername(Constant.register_name);
		mProtection.setQuestion(Constant.register_question);
		mProtection.setAnswer(Constant.register_answer);
		String url = Constant.Ip + "/SmartPen/user/securityQuestion.json";
		Gson gson = new Gson();
		JsonObjectRequest register = new JsonObjectRequest(Request.Method.POST,
				url, gson.toJson(mProtection), listener_question, errorListener);
		requestQueue.add(register);

	}

	private void postID(){
		// MainVolley.init runs before the static getRequestQueue call on every registration
		// attempt; postPwdptc relies on this having happened.
		mMainVolley = new MainVolley();
		mMainVolley.init(this);
		RequestQueue requestQueue = MainVolley.getRequestQueue();
		User user= new User();
		user.setUsername(Constant.register_name);
		user.setPwd(Constant.register_key);
		String url = Constant.Ip + "/SmartPen/user.json";
		Gson gson = new Gson();
		// The trimmed username and password are sent as the Gson-serialised User body, and the
		// reply is handled by listener_register.
		JsonObjectRequest register = new JsonObjectRequest(Request.Method.POST,
				url, gson.toJson(user), listener_register, errorListener);
		requestQueue.add(register);	
	}

	//自定义的实现切换Fragment的函数
	private void switchFragment(android.app.Fragment fragment) {  
		try {  

			fragmentTransaction = fragmentManager.beginTransaction();  
			fragmentTransaction.replace(R.id.fragment_container, fragment);  
			// commitAllowingStateLoss lets the swap go through even when a reply arrives after the
			// activity has saved its state, where a plain commit would throw; any exception here
			// is printed instead of ending the callback.
			fragmentTransaction.commitAllowingStateLoss();  
		} catch (Exception e) {  
			e.printStackTrace();  
		}  
	}  

	private void setStatusBarColor(int id) {
		// Tinting relies on the translucent status flag, which exists from KitKat on; on older
		// versions the status bar is left as it is.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			// 使用颜色资源
			tintManager.setStatusBarTintResource(id);
		}
	}

	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		if (on) {
			// Sets or clears only the translucent-status bit and keeps the window's other flags.
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

}
