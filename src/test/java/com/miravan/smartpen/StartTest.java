/*
 * Starts at the login screen and checks that its fields, buttons and links are visible, then opens
 * the main screen and checks its five labelled tabs, its five pager pages and the prompt to
 * connect a pen.
 */
package com.miravan.smartpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.widget.RadioGroup;

import com.miravan.smartpen.account.LoginActivity;

import org.junit.Test;

public class StartTest extends AppTest {

	@Test
	public void loginScreenComesUpAndLeadsToTheMainScreenWithFiveTabs() {
		LoginActivity login = login();
		for (int id : new int[] { R.id.Et_user_id, R.id.Et_user_key, R.id.LoginBt, R.id.cb_rememberkey, R.id.tx_register,
				R.id.tx_getkey, R.id.tx_UnRegister }) {
			assertTrue(login.findViewById(id).isShown());
		}
		MainActivity main = mainScreen();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.navi_switcher);
		assertEquals(5, tabs.getChildCount());
		for (String tab : new String[] { "首页", "数据", "设置", "个人", "联系" }) {
			assertTrue(tab, shows(tabs, tab));
		}
		assertEquals(5, ((ViewPager) main.findViewById(R.id.navi_view_pager)).getAdapter().getCount());
		assertTrue(shows(main.getWindow().getDecorView(), "点击连接智能笔"));
	}
}
