/*
 * Shows a fixed contact page with no logic; the layout is inflated unattached because the fragment
 * manager adds it to the container.
 */
package com.miravan.smartpen.contact;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.miravan.smartpen.R;

/*
 * Function:联系界面
 */
public class ContactFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_contact, container, false);
	}
}
