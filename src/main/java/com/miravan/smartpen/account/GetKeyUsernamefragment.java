/*
 * Inflates the username form and stores its input field in Constant.et_username during view
 * creation; GetKeyActivity reads that field when Next is pressed on the first page.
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

public class GetKeyUsernamefragment extends Fragment {
    LinearLayout fragLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragLayout = (LinearLayout)inflater.inflate(R.layout.fragment_name, container,false);
        initUI();

        return fragLayout;
    }

    private void initUI(){
        // This is reassigned on each view creation, so Constant holds the field of the latest
        // view.
        Constant.et_username = (EditText)fragLayout.findViewById(R.id.Et_user_id);

    }
}
