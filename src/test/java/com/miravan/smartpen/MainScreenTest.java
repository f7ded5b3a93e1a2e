/*
 * Exercises the main screen's navigation and the personal and help pages under Robolectric. One
 * test walks the five tabs and checks which fragment each page holds, then drags the pager and
 * presses back. Another seeds SP_BT with pens for two users and checks choosing and deleting them,
 * first with no pen connected and then with one connected. The last opens the help centre from the
 * personal page's menu. Screens, clicks and dialog answers go through AppTest's helpers.
 */
package com.miravan.smartpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.TextView;

import com.miravan.smartpen.account.AssistanceActivity;
import com.miravan.smartpen.bigdata.BigDataFragment;
import com.miravan.smartpen.contact.ContactFragment;
import com.miravan.smartpen.settings.ConnectFragment;
import com.miravan.smartpen.settings.SettingsFragment;
import com.miravan.smartpen.account.PersonalCenterFragment;
import com.miravan.smartpen.utility.Constant;
import com.miravan.smartpen.utility.SqlHandle;

import org.junit.Test;

import stubs.Host;

public class MainScreenTest extends AppTest {

	@Test
	public void tabsSwitchPagesSwipingDoesNotAndBackAsksFirst() {
		MainActivity main = mainScreen();
		ViewPager pager = (ViewPager) main.findViewById(R.id.navi_view_pager);
		int[] tabs = { R.id.navi_switcher_item_data, R.id.navi_switcher_item_settings, R.id.navi_switcher_item_person,
				R.id.navi_switcher_item_contact, R.id.navi_switcher_item_home };
		Class<?>[] pages = { BigDataFragment.class, SettingsFragment.class, PersonalCenterFragment.class, ContactFragment.class,
				ConnectFragment.class };
		// Worked: tab i shows page (i + 1) % 5, so data is page 1, contact is page 4 and home
		// wraps to page 0.
		for (int i = 0; i < tabs.length; i++) {
			click(main, tabs[i]);
			assertEquals((i + 1) % 5, pager.getCurrentItem());
			assertTrue(pages[i].isInstance(pager.getAdapter().instantiateItem(pager, pager.getCurrentItem())));
		}
		// Commits the fragment transactions that instantiateItem began, so the pages' views exist
		// for the checks below.
		pager.getAdapter().finishUpdate(pager);
		click(main, R.id.navi_switcher_item_contact);
		assertTrue(shows(pager, "联系我们"));

		// A leftward drag from x 600 to 50 in 50 px steps over 600 ms. The pager must still be on
		// page 4 afterwards.
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 600, y, 0));
		for (int x = 550; x >= 50; x -= 50) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + (600 - x), MotionEvent.ACTION_MOVE, x, y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, 50, y, 0));
		idleFor(1000);
		assertEquals(4, pager.getCurrentItem());

		// Back does not finish at once; it raises the exit dialog, and only the positive answer
		// finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
		assertEquals("退出提示", shadowOf((AlertDialog) latestDialog()).getTitle().toString());
		assertFalse(main.isFinishing());
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(main.isFinishing());
	}

	@Test
	public void personalPageChoosesAndDeletesPensOnlyWhileDisconnected() {
		SqlHandle sql = sql(org.robolectric.RuntimeEnvironment.getApplication());
		// The pen stored with 1 as the last argument is the row shown checked. The third pen
		// belongs to another user and must not be listed.
		sql.insertBT2Sql("C0:FF:EE:00:00:0A", "客厅的笔", "小明", "客厅的笔", 1);
		sql.insertBT2Sql("C0:FF:EE:00:00:0B", "书房的笔", "小明", "书房的笔", 0);
		sql.insertBT2Sql("C0:FF:EE:00:00:0C", "别人的笔", "小红", "别人的笔", 1);
		MainActivity main = mainScreen();
		click(main, R.id.navi_switcher_item_person);
		assertEquals("小明", ((TextView) main.findViewById(R.id.text_name)).getText().toString());
		assertEquals("2", ((TextView) main.findViewById(R.id.user_pen_count)).getText().toString());
		ListView pens = (ListView) main.findViewById(R.id.penList);
		assertTrue(checked(pens, 0));
		assertFalse(checked(pens, 1));

		// Choosing a row stores its address without colons as PenId, stores its name and updates
		// the data page heading.
		pens.performItemClick(pens.getChildAt(1), 1, 1);
		idle();
		assertTrue(checked(pens, 1));
		assertFalse(checked(pens, 0));
		assertEquals("C0FFEE00000B", Constant.preferences.getString("PenId", ""));
		assertEquals("书房的笔", Constant.preferences.getString("PenName", ""));
		assertEquals("智能笔书房的笔使用情况", ((TextView) main.findViewById(R.id.data_choice)).getText().toString());

		// Long-clicking and confirming deletes the first pen, leaving only the second one listed.
		pens.getOnItemLongClickListener().onItemLongClick(pens, pens.getChildAt(0), 0, 0);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		assertEquals("1", ((TextView) main.findViewById(R.id.user_pen_count)).getText().toString());
		assertTrue(shows(pens, "书房的笔"));
		assertFalse(shows(pens, "客厅的笔"));

		// Once a pen is connected, clicks and long-clicks on the list must change neither the
		// chosen pen nor the list.
		connect(main, Host.penInRange("Smart Pen", "1.0.0"));
		click(main, R.id.navi_switcher_item_person);
		int count = pens.getAdapter().getCount();
		// Keeps the newest AlertDialog, so the last check can tell whether the long-click opened a
		// new one.
		AlertDialog before = (AlertDialog) (latestDialog() instanceof AlertDialog ? latestDialog() : null);
		pens.performItemClick(pens.getChildAt(0), 0, 0);
		pens.getOnItemLongClickListener().onItemLongClick(pens, pens.getChildAt(0), 0, 0);
		idle();
		// PenId stays the connected pen's id rather than that of the clicked row.
		assertEquals("C0FFEE000001", Constant.preferences.getString("PenId", ""));
		assertEquals(count, pens.getAdapter().getCount());
		assertTrue(before == latestDialog() || !(latestDialog() instanceof AlertDialog));
	}

	/**
	 * Reads the check mark of a visible row; position is a child index, so the row must be laid
	 * out on screen.
	 */
	private static boolean checked(ListView list, int position) {
		return ((CheckedTextView) list.getChildAt(position).findViewById(R.id.list_line_check)).isChecked();
	}

	@Test
	public void helpCentreShowsAndHidesEachAnswerAndReturns() {
		MainActivity main = mainScreen();
		click(main, R.id.navi_switcher_item_person);
		// The menu list is looked up in the same parent view as the exit button.
		ListView menu = (ListView) ((View) main.findViewById(R.id.bt_exit).getParent()).findViewById(android.R.id.list);
		menu.performItemClick(null, 1, 1);
		AssistanceActivity help = next(main, AssistanceActivity.class);
		idle();
		ListView questions = (ListView) help.findViewById(R.id.list_assist);
		assertEquals(5, questions.getAdapter().getCount());
		View first = questions.getChildAt(0);
		assertEquals("如何校准坐姿？", ((TextView) first.findViewById(R.id.tv_assist_title)).getText().toString());
		View answer = first.findViewById(R.id.tv_assist_context);
		assertFalse(answer.isShown());
		// Clicking the same question again hides its answer.
		questions.performItemClick(first, 0, 0);
		assertTrue(answer.isShown());
		questions.performItemClick(first, 0, 0);
		assertFalse(answer.isShown());
		// The home button finishes the help activity.
		shadowOf(help).clickMenuItem(android.R.id.home);
		assertTrue(help.isFinishing());
	}
}
