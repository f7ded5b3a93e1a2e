/*
 * Shows the security-question page. It inflates the layout, publishes the question and answer
 * fields to Constant, and fills a spinner with seven preset questions. Choosing one copies its
 * text into the question field that NewUserActivity reads before posting.
 */
package com.miravan.smartpen.account;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.miravan.smartpen.R;
import com.miravan.smartpen.utility.Constant;

import java.util.ArrayList;
import java.util.List;

public class NewUserfragmentSafe extends Fragment  {

	private Spinner spinner;
	private ArrayAdapter<String> adapter;
	LinearLayout fragLayout;  
	private List<String> list = new ArrayList<String>();

	@Override
	public View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle savedInstanceState) { 
		fragLayout =(LinearLayout)inflater.inflate(R.layout.fragment_answer, container,false);

		initview();
		initdata();
		initadapter();
		spinner.setAdapter(adapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {


			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// The picked item's view inside the closed spinner is hidden, so the chosen text
				// shows only in the question field.
				Constant.et_register_question.setText((String) adapter.getItem(position));  //显示选中项  
				view.setVisibility(View.INVISIBLE);
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		return fragLayout;
	}  
	private void initview()
	{
		Constant.et_register_question = (EditText)fragLayout.findViewById(R.id.et);
		spinner = (Spinner)fragLayout.findViewById(R.id.spinner);
	}

	private void initdata()
	{

		// NewUserActivity reuses the same fragment instance, so clearing first keeps repeated view
		// creation from duplicating the seven entries.
		list.clear();
		list.add("你家宠物的名字？");
		list.add("你的出生年月？");
		list.add("你的出生地？");
		list.add("你的大学专业？");
		list.add("你最爱的水果？");
		list.add("你最爱的运动？");
		list.add("你的小学校名？");

	}
	private void initadapter()
	{

		// Looks up the question field again as initview did and adds the answer field; both must
		// be set before the activity's next button reads them.
		Constant.et_register_question = (EditText)fragLayout.findViewById(R.id.et);
		Constant.et_register_answer = (EditText) fragLayout.findViewById(R.id.et_answer);
		adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(R.layout.item);		//自定义下拉以后的样式  
	}
}
