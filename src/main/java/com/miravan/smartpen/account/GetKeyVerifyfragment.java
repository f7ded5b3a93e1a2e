/*
 * Shows the screen where the user answers their password-hint question. It inflates the answer
 * layout, hides its spinner, and puts the question and answer EditTexts into static fields on
 * Constant so that code outside the fragment can read them. Each time the fragment resumes, the
 * question field is filled from Constant.getkey_question.
 */
package com.miravan.smartpen.account;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.miravan.smartpen.R;
import com.miravan.smartpen.utility.Constant;
import com.miravan.smartpen.utility.SqlHandle;

import java.util.ArrayList;
import java.util.List;

public class GetKeyVerifyfragment extends Fragment {
	

	Cursor cursor;
	SqlHandle mSqlhandel;
	String telcur;
	LinearLayout frag;

	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	private List<String> list = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// attachToRoot is false because the fragment framework attaches the returned view to the
		// container itself.
		frag = (LinearLayout) inflater.inflate(R.layout.fragment_answer,container, false);
		frag.setBackgroundResource(R.color.getkey_page_verify);
		initview();
		return frag;
	}

	private void initview() {
		// These static fields keep pointing at the widgets of the most recently inflated view, so
		// another onCreateView call replaces what other code reads through Constant.
		Constant.et_verify_question = (EditText) frag.findViewById(R.id.et);    //密码提示问题
		Constant.et_verify_answer = (EditText) frag.findViewById(R.id.et_answer); //密码提示问题答案
		spinner = (Spinner) frag.findViewById(R.id.spinner);
		// The question is shown as plain text in the EditText, so the spinner from the shared
		// layout is hidden.
		spinner.setVisibility(View.GONE);
	}
	
	/**
	 * 初始化答案列表的数据
	 */
	private void initdata() {
		list.add(Constant.getkey_question);
	}

	/**
	 * 初始化适配器
	 */
	private void initadapter() {
		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, list);

		adapter.setDropDownViewResource(R.layout.item); // 下拉样式
	}

	@Override
	public void onStart() {
		super.onStart();
		initUI();
		MyListener();
	}

	@Override
	public void onResume() {
		super.onResume();
		// This runs on every resume, not only the first, so a changed Constant.getkey_question is
		// shown again when the user comes back to this page.
		Constant.et_verify_question.setText(Constant.getkey_question);
	}

	private void initUI() {
	}

	private void MyListener() {
	}
}
