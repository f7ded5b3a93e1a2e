/*
 * Lets the logged-in user change their password. onCreate sets up the views and toolbar, then
 * creates the Volley response and error listeners, then wires the commit button, which uses both.
 * On commit, the new password must match its confirmation after trimming. The stored login name
 * and the old and new passwords are then POSTed to the server's update endpoint. A reply code of
 * "1" shows the server's message and closes the screen; any other code shows the message and keeps
 * the screen open.
 */
package com.miravan.smartpen.account;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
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
import com.miravan.smartpen.utility.Constant;
import com.miravan.smartpen.utility.NewKey;
import com.google.gson.Gson;

import org.json.JSONObject;

public class SetNewKeyActivity extends ActionBarActivity{

    Button bt_commit;
    EditText et_oldkey;
    EditText et_newkey;
    EditText et_newkey_verify;
    Response.Listener<JSONObject> listener_newkey;
    Response.ErrorListener errorListener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setnewkey);
        initUI();
        initVolley();

        myListener();
    }


    private void myListener() {
        bt_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String oldkey = et_oldkey.getText().toString().trim();
                String newKey = et_newkey.getText().toString().trim();
                String newkey_verify = et_newkey_verify.getText().toString().trim();
                // Both fields are compared after trimming, so "abc " and "abc" count as equal; the
                // old password is not checked before sending.
                if(newKey.equals(newkey_verify)){
                    RequestQueue requestQueue =  MainVolley.getRequestQueue();
                    NewKey nKey = new NewKey();
                    nKey.setUsername(Constant.preferences.getString("login_name", "小明"));
                    nKey.setOldpassword(oldkey);
                    nKey.setNewpassword(newKey);
                    String url = Constant.Ip + "/SmartPen/user/updatePasword.json";
                    Gson gson = new Gson();
                    // Gson serializes the NewKey object into the JSON text of the POST body. The
                    // request goes on the shared queue, and replies reach the listeners built in
                    // initVolley.
                    JsonObjectRequest  register = new JsonObjectRequest(Request.Method.POST,url, gson.toJson(nKey), listener_newkey,errorListener);
                    requestQueue.add(register);
                }else{
                    Toast.makeText(SetNewKeyActivity.this, "请确保两次密码相同", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initVolley(){
        listener_newkey = new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                System.out.println("333333333333\t" + response.toString());

                // fastjson maps the reply onto MessageVo, and code and info are then read as
                // strings.
                MessageVo msg =  JSON.parseObject(response.toString(), MessageVo.class);
                System.out.println("status===========>" + msg.getCode());
                System.out.println("data===>" + msg.getInfo());
                String codeStr = msg.getCode();
                String infoStr = msg.getInfo();

                // Only the code "1" closes the screen; the server's info text is shown in both
                // branches.
                if(codeStr.equals("1")){
                    Toast.makeText(SetNewKeyActivity.this, infoStr, Toast.LENGTH_SHORT).show();
                    finish();
                }
                else{
                    Toast.makeText(SetNewKeyActivity.this, infoStr, Toast.LENGTH_SHORT).show();
                }

            }
        };
        errorListener = new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                System.out.println(error.getMessage()+"category");
                Toast.makeText(SetNewKeyActivity.this, "请检查网络是否通畅", Toast.LENGTH_SHORT).show();
            }
        };


    }
    private void initUI(){
        et_oldkey = (EditText)findViewById(R.id.Old_Pwd);
        et_newkey =(EditText)findViewById(R.id.New_Pwd);
        et_newkey_verify = (EditText)findViewById(R.id.New_Pwd_verify);
        bt_commit = (Button)findViewById(R.id.bt_commit);
        Toolbar stoolbar = (Toolbar)findViewById(R.id.statistic_toolbar);
        stoolbar.setTitle("修改密码");
        // 添加的 setSupportActionBar(toolBar); 目的是使用其作为ActionBar
        setSupportActionBar(stoolbar);
        // android.support.v7.appcompat包下
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up arrow, enabled in initUI, closes this screen.
            case android.R.id.home:
                finish();
                break;

            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }
}
