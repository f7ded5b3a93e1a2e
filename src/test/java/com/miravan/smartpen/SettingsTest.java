/*
 * Checks that settings changed on the phone reach a connected PenStandIn, and that packets from
 * the pen change the screen. Every test starts from the @Before method, with a connected pen and
 * the settings tab shown. Each write must raise a RotateDialog that closes once the pen has the
 * command, which sent() waits for. A lastCommand of −1 is read as no command received.
 */
package com.miravan.smartpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.preference.ListPreference;
import android.preference.SwitchPreference;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.miravan.smartpen.settings.SettingsFragment;
import com.miravan.smartpen.utility.Constant;
import com.miravan.smartpen.widget.NameDialog;
import com.miravan.smartpen.widget.RotateDialog;

import org.junit.Before;
import org.junit.Test;

import stubs.Host;
import stubs.PenStandIn;

public class SettingsTest extends AppTest {
	private MainActivity main;
	private PenStandIn pen;
	private SettingsFragment settings;

	@Before
	public void connected() {
		main = mainScreen();
		pen = Host.penInRange("Smart Pen", "1.0.0");
		connect(main, pen);
		settings = fragment(main, SettingsFragment.class);
		click(main, R.id.navi_switcher_item_settings);
	}

	/** Waits until the pen got the command and the waiting dialog it raised is gone. */
	private void sent(int command) {
		// The dialog must already be showing when sent is called, before the command arrives.
		assertTrue(latestDialog() instanceof RotateDialog && latestDialog().isShowing());
		waitUntil("command " + Integer.toHexString(command), () -> pen.lastCommand() == command);
		waitUntil("the write confirmed", () -> !latestDialog().isShowing());
	}

	@Test
	public void eachListAndSwitchReachesThePenAndShowsItsValue() {
		// Each row holds the preference, the value to set and the command the pen must receive.
		// The summary must then show the value.
		Object[][] lists = { { settings.mPosturePref, "11~12岁", 0x74 }, { settings.mWritingPref, "关", 0x61 },
				{ settings.mUsageTimePref, "30 min", 0x31 }, { settings.findPreference("ir"), "200 mA", 0x12 },
				{ settings.findPreference("close_time"), "1 min", 0xA0 } };
		for (Object[] l : lists) {
			ListPreference pref = (ListPreference) l[0];
			pref.setValue((String) l[1]);
			sent((Integer) l[2]);
			assertEquals(l[1], pref.getSummary());
		}
		// Each switch is turned off, and the pen must receive the command paired with it.
		Object[][] switches = { { settings.mModePref, 0x00 }, { settings.mSoundSP, 0x81 }, { settings.mLedSP, 0x21 },
				{ settings.findPreference("lcd"), 0x91 }, { settings.mDelayPref, 0x40 }, { settings.mLightPref, 0x51 } };
		for (Object[] s : switches) {
			((SwitchPreference) s[0]).setChecked(false);
			sent((Integer) s[1]);
		}
		// The pen's stored settings after all writes, compared as its hex string.
		assertEquals("0004000002040302" + "0000000000000000", pen.settingsHex());
	}

	@Test
	public void aPacketFromThePenUpdatesTheScreenWithoutWritingBackAndNothingIsWrittenDisconnected() {
		// A settings packet from the pen. The preferences take the values it carries, and
		// lastCommand stays −1, so nothing is written back.
		pen.send(new byte[] { 0, 0x0C, 1, 1, 2, 3, 1, 2, 0, 0, 0, 0, 0, 0, 0, 0 });
		idle();
		assertEquals("6~7岁", settings.mPosturePref.getValue());
		assertEquals("11~12岁", settings.mWritingPref.getValue());
		assertEquals("50 min", settings.mUsageTimePref.getValue());
		assertFalse(settings.mModePref.isChecked());
		assertFalse(settings.mLightPref.isChecked());
		assertEquals(-1, pen.lastCommand());

		// After the confirmed disconnect, the preference screen is disabled and a changed switch
		// sends nothing.
		click(main, R.id.text_disconnect);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		waitUntil("disconnected", () -> !pen.isConnected());
		idle();
		assertFalse(settings.mPrefScreen.isEnabled());
		settings.mSoundSP.setChecked(false);
		idle();
		assertEquals(-1, pen.lastCommand());
	}

	@Test
	public void ringIconsTurnFunctionsOffAndBackAndSmartModeGreysThem() {
		click(main, R.id.navi_switcher_item_home);
		View ring = main.findViewById(R.id.anim_state);
		// Each pair is a ring child index and the command expected for that tap. The first three
		// icons are each tapped twice, with a different command each time.
		int[][] taps = { { 0, 0x71 }, { 0, 0x73 }, { 1, 0x61 }, { 1, 0x63 }, { 2, 0x30 }, { 2, 0x32 }, { 3, 0x00 } };
		for (int[] tap : taps) {
			((android.view.ViewGroup) ring).getChildAt(tap[0]).performClick();
			sent(tap[1]);
		}
		idle();
		// After child 3's tap, the first three icons are not clickable, carry a colour filter and
		// the ring shows "普通".
		for (int i = 0; i < 3; i++) {
			ImageView icon = (ImageView) ((android.view.ViewGroup) ring).getChildAt(i);
			assertFalse(icon.isClickable());
			assertNotNull(icon.getColorFilter());
		}
		assertTrue(shows(ring, "普通"));
		((android.view.ViewGroup) ring).getChildAt(3).performClick();
		// A second tap on child 3 sends another command and makes the icons clickable again
		// without a filter.
		sent(0x01);
		idle();
		assertTrue(((android.view.ViewGroup) ring).getChildAt(0).isClickable());
		assertNull(((ImageView) ((android.view.ViewGroup) ring).getChildAt(0)).getColorFilter());
	}

	@Test
	public void factoryResetRestoresDefaultsAndTheName() {
		settings.mSoundSP.setChecked(false);
		sent(0x81);
		settings.mPosturePref.setValue("关");
		sent(0x71);
		// Reset comes after two changed settings, so restored defaults are visible.
		settings.onPreferenceTreeClick(settings.mPrefScreen, settings.mResetPref);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		// Waits for both the reset command and the pen's default name.
		waitUntil("the pen reset", () -> pen.lastCommand() == 0xFF && "Smart Pen".equals(pen.name()));
		idle();
		assertEquals("8~10岁", settings.mPosturePref.getValue());
		assertTrue(settings.mSoundSP.isChecked());
		assertEquals("Smart Pen", settings.mNamePref.getSummary());
		assertEquals(0xFF, pen.lastCommand());
		// Only the first 16 hex digits of the pen's settings are compared.
		assertEquals("0109010100020201", pen.settingsHex().substring(0, 16));
	}

	@Test
	public void renameChecksTheNameAndShowsItEverywhere() {
		settings.onPreferenceTreeClick(settings.mPrefScreen, settings.mNamePref);
		NameDialog dialog = (NameDialog) latestDialog();
		// Confirming an empty name only shows the empty-name toast.
		dialog.findViewById(R.id.name_confirm).performClick();
		waitForToast("取名长度不能为空");
		((EditText) dialog.findViewById(R.id.pen_name)).setText("abcdefghijklmnopqrs");
		dialog.findViewById(R.id.name_confirm).performClick();
		waitForToast("取名长度过长");
		((EditText) dialog.findViewById(R.id.pen_name)).setText("书桌上的笔");
		dialog.findViewById(R.id.name_confirm).performClick();
		waitUntil("the pen renamed", () -> "书桌上的笔".equals(pen.name()));
		idle();
		assertEquals("书桌上的笔", settings.mNamePref.getSummary());
		assertEquals("书桌上的笔", Constant.preferences.getString("PenName", ""));
		// The stored name in SP_BT changes too, and the personal page's list shows it.
		android.database.Cursor stored = sql(main).search("select Btname from SP_BT");
		assertTrue(stored.moveToFirst());
		assertEquals("书桌上的笔", stored.getString(0));
		assertTrue(shows(main.findViewById(R.id.penList), "书桌上的笔"));
	}
}
