/*
 * Runs a three-step password recovery: the user enters a username, answers the security question
 * the server returns, then sets a new password. The static State holds the current step, from
 * Page1 to Page3. The back and next buttons pass State with ChoiceLast or ChoiceNext to
 * fragmentIntent, which either steps back locally or sends a Volley JSON request. Forward steps
 * happen only in the response listeners, when the server's MessageVo code equals "1"; each step
 * change swaps the fragment and recolours the titles, background, status bar and buttons. The
 * fragments store their EditTexts in static Constant fields, and this class copies their text into
 * other Constant fields before each request.
 */
package com.miravan.smartpen.account;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Fragment;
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
import com.miravan.smartpen.network.PwdAnswer;
import com.miravan.smartpen.network.User;
import com.miravan.smartpen.utility.Constant;
import com.miravan.smartpen.network.NetworkHelper;
import com.miravan.smartpen.utility.SqlHandle;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.miravan.smartpen.utility.TextUtil;
import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;

public class GetKeyActivity extends Activity {

    /**
     * Holds one listener per request: listener_getpwdPjc for the question lookup, listener_answer
     * for the answer check and listener_newPwd for the reset; all three share errorListener.
     */
    private Response.Listener<JSONObject> listener_newPwd,listener_answer,listener_getpwdPjc;
    private Response.ErrorListener errorListener;

    private static final int Page1 = 1;
    private static final int Page2 = 2;
    private static final int Page3 = 3;

    private static final int ChoiceLast = 5;
    private static final int ChoiceNext = 6;
    /**
     * Because this field is static, the step is shared by every instance; initResource resets it
     * to Page1 on each create.
     */
    private static int State = 1;

    FragmentTransaction fragmentTransaction;
    FragmentManager fragmentManager;

    GetKeyVerifyfragment mVerifyfragment;
    GetKeyAmendfragment mAmendfragment;
    GetKeyUsernamefragment mUsernamefragment;


    Button bt_last,bt_next;
    TextView tv_title_main,tv_title_sub;
    LinearLayout linearLay;

    SqlHandle sqlHandle;
    NetworkHelper mNetUtils;
    MainVolley mainVolley;
    TextUtil mTextUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_getkey);
        // initVolley and initResource must both run before Mylistener. The click paths send
        // requests that use the listener fields, and the buttons are assigned in initResource.
        initVolley();
        initResource();
        Mylistener();

    }

    private void initVolley(){
        errorListener = new Response.ErrorListener () {

            @Override
            public void onErrorResponse (VolleyError error) {
                // Every request failure gets the same toast, whichever request caused it.
                System.out.println (error.getMessage () + "category");
                Toast.makeText(GetKeyActivity.this, "请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }

        };

        listener_getpwdPjc = new Response.Listener<JSONObject> () {
            @Override
            public void onResponse (JSONObject response) {
                System.out.println("333333333333\t" + response.toString());
                // fastjson maps the reply onto MessageVo. A code of "1" is treated as success, and
                // info carries either the question or the server's message.
                MessageVo msg = JSON.parseObject(response.toString(), MessageVo.class);
                System.out.println("status===========>" + msg.getCode());
                System.out.println("data===>" + msg.getInfo());
                String codeStr = msg.getCode();
                String infoStr = msg.getInfo();
                // This is stored before the code is checked, so after a failed lookup
                // Constant.getkey_question holds the server's message.
                Constant.getkey_question = msg.getInfo();

                // Only a successful lookup moves to Page2; otherwise the info text is shown and
                // State stays Page1.
                if (codeStr.equals("1")){
                    State =Page2;
                    switchFragment(mVerifyfragment);
                    tv_title_main.setText("安全验证");
                    tv_title_sub.setText("请正确填写安全答案，进行密码验证");
                    linearLay.setBackgroundResource(R.color.getkey_page_verify);
                    setStatusBarColor(R.color.Statusbar_key_verify);
                    bt_last.setBackgroundResource(R.drawable.key_left);
                    bt_next.setBackgroundResource(R.drawable.key_right);
                }
                else {
                    Toast.makeText(GetKeyActivity.this, infoStr, Toast.LENGTH_SHORT).show();
                }
            }
        };

        listener_answer = new Response.Listener<JSONObject> () {
            @Override
            public void onResponse (JSONObject response) {
                System.out.println("333333333333\t" + response.toString());
                MessageVo msg = JSON.parseObject(response.toString(), MessageVo.class);
                System.out.println("status===========>" + msg.getCode());
                System.out.println("data===>" + msg.getInfo());
                String codeStr = msg.getCode();
                String infoStr = msg.getInfo();

                // A code of "1" accepts the answer and moves to Page3; any other code keeps the
                // user on Page2.
                if (codeStr.equals("1")) {
                    Toast.makeText(GetKeyActivity.this, "验证通过", Toast.LENGTH_LONG).show();
                    State = Page3;
                    switchFragment(mAmendfragment);
                    tv_title_main.setText("重置密码");
                    tv_title_sub.setText("为了您的安全，请不要将密码随意透露给别人");
                    linearLay.setBackgroundResource(R.color.register_page_info);
                    setStatusBarColor(R.color.Statusbar_register_info);
                    bt_last.setBackgroundResource(R.drawable.register_left_shape_info);
                    bt_next.setBackgroundResource(R.drawable.register_right_shape_info);
                } else {
                    Toast.makeText(GetKeyActivity.this, "验证失败", Toast.LENGTH_LONG).show();
                }

            }
        };

        listener_newPwd = new Response.Listener<JSONObject> () {
            @Override
            public void onResponse (JSONObject response) {
                System.out.println("333333333333\t" + response.toString());
                MessageVo msg = JSON.parseObject(response.toString(), MessageVo.class);
                System.out.println("status===========>" + msg.getCode());
                System.out.println("data===>" + msg.getInfo());

                // Success closes the activity and ends the flow; on failure the user stays on
                // Page3 and can retry.
                if (msg.getCode().equals("1")) {
                    Toast.makeText(GetKeyActivity.this, "修改成功", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(GetKeyActivity.this, "修改失败", Toast.LENGTH_SHORT).show();
                }
            }
        };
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

    private void fragmentIntent(int state, int choice){
        // On Back, Page1 leaves the activity, while Page2 and Page3 step back one page and restore
        // that page's title and colours without a request. For example, Page3 with ChoiceLast sets
        // State to Page2 and shows mVerifyfragment.
        if (choice == ChoiceLast) {
            switch (state) {
                case Page1:
                    finish();
                    break;
                case Page2:
                    State = Page1;
                    switchFragment(mUsernamefragment);
                    tv_title_main.setText("请输入用户名");
                    tv_title_sub.setText("请准确输入您注册时使用的用户名");
                    setStatusBarColor(R.color.primary_dark);
                    linearLay.setBackgroundResource(R.color.getkey_username);
                    bt_last.setBackgroundResource(R.drawable.register_left_name);
                    bt_next.setBackgroundResource(R.drawable.register_right_name);
                    break;
                case Page3:
                    State = Page2;
                    switchFragment(mVerifyfragment);
                    tv_title_main.setText("安全验证");
                    tv_title_sub.setText("请正确填写安全答案，进行密码验证");
                    linearLay.setBackgroundResource(R.color.getkey_page_verify);
                    setStatusBarColor(R.color.Statusbar_key_verify);
                    bt_last.setBackgroundResource(R.drawable.key_left);
                    bt_next.setBackgroundResource(R.drawable.key_right);
                    break;
                default:
                    break;
            }
        } else if (choice == ChoiceNext) {
            // Next never changes State here; it checks the current page's input and sends a
            // request whose listener advances the step.
            switch (state) {
                case Page1:
                    // GetKeyUsernamefragment assigns Constant.et_username when its view is
                    // created. The trimmed text is kept in Constant.getkey_username because the
                    // answer and reset requests also send it.
                    Constant.getkey_username = Constant.et_username.getText().toString().trim();
                    if (Constant.getkey_username.length() != 0) {
                        GetPwdPjc();
                    } else {
                        Toast.makeText(this, "请输入用户名", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case Page2:
                    Constant.getkey_answer = Constant.et_verify_answer.getText().toString().trim();
                    // An empty answer sends nothing and shows no message.
                    if (Constant.getkey_answer.length() != 0) {
                        PostAnswer();
                    }
                    break;
                case Page3:
                    // verifyKey also copies the new password into Constant.getkey_newkey, which
                    // PostnewPwd sends, so it must run first.
                    if (verifyKey()) {
                        PostnewPwd();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private void PostnewPwd(){
        RequestQueue requestQueue = MainVolley.getRequestQueue ();
        // Gson serialises the username from Page1 and the password checked by verifyKey into the
        // POST body.
        User user= new User(); //实体类
        user.setUsername(Constant.getkey_username);
        user.setPwd(Constant.getkey_newkey);

        String url = Constant.Ip+"/SmartPen/user/resetPasword.json"; //请求资源，同时设置post的值

        Gson gson = new Gson();

        //需要传递JSON数据方式
        JsonObjectRequest checkUser = new JsonObjectRequest(Request.Method.POST,url, gson.toJson(user), listener_newPwd,errorListener);

        requestQueue.add(checkUser);
    }

    private boolean verifyKey(){
        boolean result = true;
        Constant.getkey_newkey = Constant.et_newpsd.getText().toString().trim();
        Constant.getkey_newkey_verify = Constant.et_newpsd_verify.getText().toString().trim();

        // A password shorter than 6 characters after trimming is rejected before the comparison.
        // For example, "abc12" fails on length, and "abc123" with confirmation "abc124" fails on
        // mismatch.
        if(Constant.getkey_newkey.length()<6) {
            result =false;
            Toast.makeText(this, "密码过短", Toast.LENGTH_SHORT).show();
        } else if(!Constant.getkey_newkey.equals(Constant.getkey_newkey_verify))
        {
            result =false;
            Toast.makeText(this, "两次密码必须一致", Toast.LENGTH_SHORT).show();
        }
        return result;
    }

    private void PostAnswer(){
        RequestQueue requestQueue = MainVolley.getRequestQueue ();
        // The server checks the answer against the username from Page1, so both go into the body.
        PwdAnswer mAnswer= new PwdAnswer(); //实体类
        mAnswer.setUsername(Constant.getkey_username);
        mAnswer.setAnswer(Constant.getkey_answer);

        String url = Constant.Ip+"/SmartPen/user/validateSecurityQuestion.json"; //请求资源，同时设置post的值

        Gson gson = new Gson();

        //需要传递JSON数据方式
        JsonObjectRequest answer = new JsonObjectRequest(Request.Method.POST,url, gson.toJson(mAnswer), listener_answer,errorListener);

        requestQueue.add (answer);
    }

    private void GetPwdPjc() {
        // MainVolley.init is called again with this activity before getRequestQueue is used.
        mainVolley = new MainVolley ();
        MainVolley.init (this);

        String username= Constant.getkey_username;
        StringBuffer sb=new StringBuffer();
        sb.append(username);

        try {
            // Encodes the username in UTF-8 for use as a path segment; URLEncoder turns a space
            // into "+" and reserved characters into %XX escapes. If UnsupportedEncodingException
            // is thrown, the unencoded name stays in use.
            username = URLEncoder.encode(new String(sb.toString().getBytes("UTF-8")), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        RequestQueue requestQueue = MainVolley.getRequestQueue ();
        // The username travels in the path, so this request is a GET with no body.
        String url = Constant.Ip+"/SmartPen/user/getSecurityQuestion/"+username+".json";
        JsonObjectRequest checkUser = new JsonObjectRequest(Request.Method.GET,url,listener_getpwdPjc,errorListener);
        requestQueue.add (checkUser);
    }

    private void initResource(){
        bt_last = (Button)findViewById(R.id.bt_last_key);
        bt_next = (Button)findViewById(R.id.bt_next_key);
        tv_title_main = (TextView)findViewById(R.id.title_main_key);
        tv_title_sub = (TextView)findViewById(R.id.title_sub_key);
        linearLay = (LinearLayout)findViewById(R.id.fragment_main_key);

        tv_title_main.setText("请输入用户名");
        tv_title_sub.setText("请准确输入您注册时使用的用户名");
        linearLay.setBackgroundResource(R.color.getkey_username);
        setStatusBarColor(R.color.primary_dark);
        bt_last.setBackgroundResource(R.drawable.register_left_name);
        bt_next.setBackgroundResource(R.drawable.register_right_name);

        sqlHandle = new SqlHandle (this);
        sqlHandle.create();
        mNetUtils = new NetworkHelper(this);
        mTextUtil = new TextUtil ();

        Constant.isRegister = 0;
        Constant.sexOptionState = 2;

        // Resetting the static step makes a new recovery start on the username page, even if an
        // earlier instance left State elsewhere.
        State = Page1;

        fragmentManager = getFragmentManager();
        mAmendfragment = new GetKeyAmendfragment();
        mVerifyfragment = new GetKeyVerifyfragment();
        mUsernamefragment = new GetKeyUsernamefragment();


        // The username fragment is added first; later steps replace it in the same container
        // through switchFragment.
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.fragment_container_getkey,mUsernamefragment);
        fragmentTransaction.commit();
        mainVolley = new MainVolley ();
        MainVolley.init (this);
    }

    private void setStatusBarColor(int id){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setTranslucentStatus(true);
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(id);
        }
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setTranslucentStatus(boolean on) {
        Window win = getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        // Only the translucent-status bit is touched, and the other window flags are kept.
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    private void switchFragment(Fragment fragment){
        try{
            // commitAllowingStateLoss lets the swap go ahead even after the activity state has
            // been saved, as can happen when a response arrives in the background. Any exception
            // is only printed, and the current fragment stays.
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container_getkey,fragment);
            fragmentTransaction.commitAllowingStateLoss();
        } catch (Exception e){
            e.printStackTrace();
        }
    }
}
