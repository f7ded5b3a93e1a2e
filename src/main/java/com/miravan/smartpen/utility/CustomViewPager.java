/*
 * A ViewPager whose swipes can be switched off. With canScroll false, both touch hooks return
 * false, so the pager neither claims gestures from its children nor follows the finger, while
 * setCurrentItem still changes pages.
 */
package com.miravan.smartpen.utility;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

// 可禁止左右滑动的 ViewPager，禁止时仍可由代码切换页面
public class CustomViewPager extends ViewPager {
	private boolean canScroll = true;

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCanScroll(boolean canScroll) {
		this.canScroll = canScroll;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return canScroll && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return canScroll && super.onTouchEvent(event);
	}
}
