/*
 * Shows the account form on the first sign-up page and puts its username, password and
 * confirm-password fields into static Constant fields, which NewUserActivity reads when
 * validating.
 */
package com.miravan.smartpen.account;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.miravan.smartpen.R;
import com.miravan.smartpen.utility.Constant;

public class NewUserfragmentRegister extends Fragment{

	// 加载到Fragment的布局
	LinearLayout fragLayout;  
	@Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) { 
		fragLayout =(LinearLayout)inflater.inflate(R.layout.fragment_register, container,false);
        initUI();
        return fragLayout;
    }  
	
	private void initUI(){
		
		// Runs on every view creation, so when the activity swaps this fragment back in, the
		// static fields point at the new views.
		Constant.et_register_id = (EditText) fragLayout.findViewById(R.id.Et_register_username);
		Constant.et_register_key = (EditText) fragLayout.findViewById(R.id.Et_register_key);
		Constant.et_register_key_verify = (EditText) fragLayout.findViewById(R.id.Et_register_key_verify);	
		
	}
	
	
}
