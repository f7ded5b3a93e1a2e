/*
 * Inflates the new-password form and, each time the fragment starts, stores its two password
 * fields in Constant.et_newpsd and Constant.et_newpsd_verify, where GetKeyActivity.verifyKey reads
 * them.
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

public class GetKeyAmendfragment extends Fragment {
    LinearLayout fragLayout;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        fragLayout=(LinearLayout)inflater.inflate(R.layout.fragment_getkey_amend, container, false);

        return fragLayout;
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs in onStart, so the Constant fields are reassigned whenever the fragment starts
        // again.
        initUI();
    }
    private void initUI(){
        Constant.et_newpsd = (EditText)fragLayout.findViewById(R.id.New_Password);
        Constant.et_newpsd_verify = (EditText)fragLayout.findViewById(R.id.New_Password_Verify);

    }
}
