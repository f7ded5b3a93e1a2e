/*
 * Stand-in for support-v13's FragmentPagerAdapter (support-v13 is not served): a PagerAdapter whose
 * pages are android.app.Fragments, each added once under a tag of the pager and its position and
 * afterwards detached and attached again as the pager needs it.
 */
package android.support.v13.app;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

public abstract class FragmentPagerAdapter extends PagerAdapter {
	private final FragmentManager mManager;
	private FragmentTransaction mTransaction;

	public FragmentPagerAdapter(FragmentManager fm) {
		mManager = fm;
	}

	public abstract Fragment getItem(int position);

	private FragmentTransaction transaction() {
		if (mTransaction == null) {
			mTransaction = mManager.beginTransaction();
		}
		return mTransaction;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		String tag = "pager:" + container.getId() + ":" + position;
		Fragment fragment = mManager.findFragmentByTag(tag);
		if (fragment == null) {
			fragment = getItem(position);
			transaction().add(container.getId(), fragment, tag);
		} else {
			transaction().attach(fragment);
		}
		return fragment;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		transaction().detach((Fragment) object);
	}

	@Override
	public void finishUpdate(ViewGroup container) {
		if (mTransaction != null) {
			mTransaction.commitAllowingStateLoss();
			mTransaction = null;
			mManager.executePendingTransactions();
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return ((Fragment) object).getView() == view;
	}
}
