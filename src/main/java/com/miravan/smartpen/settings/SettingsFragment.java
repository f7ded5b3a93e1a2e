/*
 * Shows the pen's settings screen from an XML preference resource and turns each saved preference
 * change into a byte command for the hosting activity. onAttach requires that activity to
 * implement onPreferenceChangedListener, and onCreate loads the screen, caches the Preference
 * objects in init and fills their summaries. While the fragment is resumed it listens to the
 * screen's SharedPreferences, and sendCommand maps the changed key and value to a
 * SmartPenSettings.lookup result passed to onCommandSend. Taps on the reset, version-check and
 * rename rows open dialogs or call the listener, and updateSettings and reset push device state
 * back into the widgets through the shared Settings singleton.
 */
package com.miravan.smartpen.settings;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;
import android.preference.SwitchPreference;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Toast;

import com.miravan.smartpen.R;
import com.miravan.smartpen.network.VersionManager;
import com.miravan.smartpen.widget.NameDialog;
import com.miravan.smartpen.widget.RotateDialog;

/**
 * Widget references are public so the host activity can read or change rows directly; they are
 * null until init has run in onCreate.
 */
public class SettingsFragment extends PreferenceFragment implements
		OnSharedPreferenceChangeListener {

	/**
	 * Set in onAttach to the host activity; every command, reset, version click and new name
	 * leaves the fragment through this reference.
	 */
	private onPreferenceChangedListener mListener;
	public PreferenceScreen mPrefScreen;
	public ListPreference mPosturePref;
	public ListPreference mWritingPref;
	public Preference mDfuPrfe;
	public Preference mOtaPref;
	public ListPreference mBreakTimePref;
	public ListPreference mUsageTimePref;
	public Preference mResetPref;
	public SwitchPreference mModePref;
	public SwitchPreference mDelayPref;
	public SwitchPreference mLcdPref;
	public ListPreference mIrPref;
	public SwitchPreference mLightPref;
	public SwitchPreference mLedSP;
	public SwitchPreference mSoundSP;
	public Preference mManufacuturerNamePref;
	public Preference mAppVerPref;
	public Preference mSoftVerPref;
	public Preference mSnPref;
	public Preference mAboutPref;
	public Preference mNamePref;
	/**
	 * Shared device-state holder: updateSettings parses into it and reset calls its init before
	 * rewriting the widgets.
	 */
	private Settings mSettings = Settings.getInstance();

	public static final String TAG = "SettingsFragment";
	/**
	 * Checked at the end of sendCommand; reset holds it false while writing defaults, so
	 * preference changes raised during those writes produce no command.
	 */
	private boolean isSent = true;
	/**
	 * Holds only the dialog from the latest popDialog call.
	 */
	private RotateDialog mRoateDialog;
	private VersionManager vm;
	private NameDialog nameDialog;
	private String name;
	private Resources myResource;

	/**
	 * Enables or disables the whole screen at once, so every row follows this flag.
	 */
	public void setMyScreen(boolean enble) {

		mPrefScreen.setEnabled(enble);
	}

	/**
	 * Changes only the shown summary; nothing is persisted or sent from here.
	 */
	public void setPenName(String name) {
		mNamePref.setSummary(name);
	}

	public void setSn(String sn) {
		mSnPref.setSummary(sn);
	}

	public void setFirmversion(String mFirmversion) {
		mSoftVerPref.setSummary(mFirmversion);
	}

	/**
	 * Each call builds a new untitled, transparent, non-cancellable dialog and replaces the stored
	 * reference, so dismissDialog can close only the newest one.
	 */
	public void popDialog() {

		mRoateDialog = new RotateDialog(getActivity());
		mRoateDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mRoateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mRoateDialog.setContentView(R.layout.actionbar_indeterminate_progress);
		mRoateDialog.setCancelable(false);
		mRoateDialog.show();
		mRoateDialog.timing();
	}

	/**
	 * Does nothing if popDialog has never run.
	 */
	public void dismissDialog() {
		if (mRoateDialog != null) {
			mRoateDialog.dismiss();
		}
	}

	/**
	 * The cast is checked here so that a host activity lacking the callback interface fails at
	 * attach time with a message naming the interface, rather than later when a command is sent.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		try {
			mListener = (onPreferenceChangedListener) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement onPreferenceChangedListener");
		}
	}

	/**
	 * Order matters: the XML must be loaded before init, because findPreference searches the
	 * loaded hierarchy, and init must run before updateSummary, which uses the fields it sets.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i(TAG, "onCreate");
		// 设置本界面的布局资源文件 settings.xml
		addPreferencesFromResource(R.xml.settings);

		init();
		updateSummary();

	}

	/**
	 * Keys come from string resources so they match the XML; a row whose XML type differs from the
	 * cast here raises ClassCastException, and a key absent from the XML leaves its field null.
	 */
	public void init() {
		myResource = getActivity().getResources();
		vm = new VersionManager(getActivity());
		mPrefScreen = getPreferenceScreen();
		// 返回键值的 Preference 对象（在 XML 中定义好）
		mPosturePref = (ListPreference) findPreference(myResource
				.getString(R.string.pref_key_p_sensor_level));
		mWritingPref = (ListPreference) findPreference(myResource
				.getString(R.string.pref_key_g_sensor_level));
		mLightPref = (SwitchPreference) findPreference(myResource
				.getString(R.string.pref_key_light_sensor_level));

		mUsageTimePref = (ListPreference) findPreference(myResource
				.getString(R.string.pref_key_usage_time));

		mSoundSP = (SwitchPreference) findPreference(myResource
				.getString(R.string.pref_key_sound));
		mLedSP = (SwitchPreference) findPreference(myResource
				.getString(R.string.pref_key_led));
		mDelayPref = (SwitchPreference) findPreference(myResource
				.getString(R.string.pref_key_delay));
		mModePref = (SwitchPreference) findPreference(myResource
				.getString(R.string.pref_key_samrt_mode));
		mResetPref = findPreference(myResource
				.getString(R.string.pref_key_factory_settings));
		mAboutPref = findPreference(myResource
				.getString(R.string.pref_key_about));
		mManufacuturerNamePref = findPreference(myResource
				.getString(R.string.pref_key_manu));
		mSoftVerPref = findPreference(myResource
				.getString(R.string.pref_key_software_version));
		mSnPref = findPreference(myResource
				.getString(R.string.pref_key_sn));
		mAppVerPref = findPreference(myResource
				.getString(R.string.pref_key_app_version));
		mOtaPref = findPreference(myResource
				.getString(R.string.pref_key_ota_chekck));
		mDfuPrfe = findPreference(myResource
				.getString(R.string.pref_key_dfu_check));
		mNamePref = findPreference(myResource
				.getString(R.string.pref_key_modify_name));
	}

	// 通过sp来更新UI信息
	public void updateSummary() {
		// List rows show their stored entry value as the summary, not the entry label; this runs
		// from onCreate and again from onResume to pick up values changed while paused.
		mPosturePref.setSummary(mPosturePref.getValue());
		mWritingPref.setSummary(mWritingPref.getValue());
		mUsageTimePref.setSummary(mUsageTimePref.getValue());
		mManufacuturerNamePref.setSummary("示例制造");
		mSoftVerPref.setSummary(mSoftVerPref.getSummary());
		mSnPref.setSummary(mSnPref.getSummary());
		// The app version comes from the VersionManager built in init.
		mAppVerPref.setSummary(vm.getVersionName());
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();

		Log.i(TAG, "onResume");
		// Registered in onResume and removed in onPause, so preference changes turn into commands
		// only while the fragment is resumed.
		getPreferenceScreen().getSharedPreferences()
				.registerOnSharedPreferenceChangeListener(this);
		updateSummary();

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.i(TAG, "onPause");
		getPreferenceScreen().getSharedPreferences()
				.unregisterOnSharedPreferenceChangeListener(this);

	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
			String key) {
		// Every changed key, including keys with no command, goes through sendCommand.
		sendCommand(sharedPreferences, key);

	}

	/**
	 * Keys are tested in order against resource strings and the first match picks the branch; list
	 * values are matched by position in the entry-value array, e.g. a posture value equal to
	 * element 2 of entryvalues__list_preference_p yields SENSOR_P_HIGH. With no matching value, or
	 * for the manufacturer, software-version and serial keys, command stays null.
	 */
	private void sendCommand(SharedPreferences sharedPreferences, String key) {
		Preference connectionPref = findPreference(key);

		byte[] command = null;
		if (key.equals(myResource.getString(R.string.pref_key_samrt_mode))) {
			// A missing value counts as on; setChecked keeps the switch in step with the stored
			// value.
			boolean isSmart = sharedPreferences.getBoolean(key, true);
			if (isSmart)
				command = SmartPenSettings.lookup(SmartPenSettings.SMART_MODE_ON);
			else
				command = SmartPenSettings.lookup(SmartPenSettings.SMART_MODE_OFF);
			mModePref.setChecked(isSmart);
		}

		else if (key.equals(myResource.getString(R.string.pref_key_p_sensor_level))) {
			// Falls back to the resource default when nothing is stored; the summary shows the raw
			// value.
			String value = sharedPreferences.getString(key,
					myResource.getString(R.string.pref_default_value_p_sensor_level));
			connectionPref.setSummary(value);
			Log.i(TAG, value);
			if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_p)[0]))
				command = SmartPenSettings.lookup(SmartPenSettings.SENSOR_P_LOW);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_p)[1]))
				command = SmartPenSettings.lookup(SmartPenSettings.SENSOR_P_MED);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_p)[2]))
				command = SmartPenSettings.lookup(SmartPenSettings.SENSOR_P_HIGH);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_p)[3]))
				command = SmartPenSettings.lookup(SmartPenSettings.SENSOR_P_OFF);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_p)[4]))
				command = SmartPenSettings.lookup(SmartPenSettings.SENSOR_P_CALIBRATION);
			// Keeps the list's selection equal to the value just read.
			mPosturePref.setValue(value);
		} else if (key.equals(myResource.getString(R.string.pref_key_g_sensor_level))) {
			String value = sharedPreferences.getString(key,
					myResource.getString(R.string.pref_default_value_g_sensor_level));
			connectionPref.setSummary(value);
			Log.i(TAG, value);
			if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_g)[0]))
				command = SmartPenSettings.lookup(SmartPenSettings.SENSOR_G_LOW);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_g)[1]))
				command = SmartPenSettings.lookup(SmartPenSettings.SENSOR_G_MED);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_g)[2]))
				command = SmartPenSettings.lookup(SmartPenSettings.SENSOR_G_HIGH);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_g)[3]))
				command = SmartPenSettings.lookup(SmartPenSettings.SENSOR_G_OFF);
			mWritingPref.setValue(value);
		} else if (key.equals(myResource.getString(R.string.pref_key_ir))) {
			// Three IR entries map to IR_50, IR_100 and IR_200; this branch updates no widget
			// field.
			String value = sharedPreferences.getString(key, myResource.getString(R.string.pref_default_value_ir_level));
			connectionPref.setSummary(value);
			Log.i(TAG, value);
			if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_ir)[0]))
				command = SmartPenSettings.lookup(SmartPenSettings.IR_50);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_ir)[1]))
				command = SmartPenSettings.lookup(SmartPenSettings.IR_100);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_ir)[2]))
				command = SmartPenSettings.lookup(SmartPenSettings.IR_200);

		} else if (key.equals(myResource.getString(R.string.pref_key_light_sensor_level))) {
			// On maps to SENSOR_LIGHT_LOW rather than a separate on constant; off maps to
			// SENSOR_LIGHT_OFF.
			boolean isOpen = sharedPreferences.getBoolean(key, true);
			if (isOpen)
				command = SmartPenSettings.lookup(SmartPenSettings.SENSOR_LIGHT_LOW);
			else
				command = SmartPenSettings.lookup(SmartPenSettings.SENSOR_LIGHT_OFF);
		}

		else if (key.equals(myResource.getString(R.string.pref_key_led))) {
			// returns the stored value of the key, or true if there is none
			boolean isOpen = sharedPreferences.getBoolean(key, true);
			if (isOpen)
				command = SmartPenSettings.lookup(SmartPenSettings.LED_ON);
			else
				command = SmartPenSettings.lookup(SmartPenSettings.LED_OFF);
		} else if (key.equals(myResource.getString(R.string.pref_key_sound))) {
			boolean isOpen = sharedPreferences.getBoolean(key, true);
			if (isOpen)
				command = SmartPenSettings.lookup(SmartPenSettings.SOUND_ON);
			else
				command = SmartPenSettings.lookup(SmartPenSettings.SOUND_OFF);
		} else if (key.equals(myResource.getString(R.string.pref_key_lcd))) {
			boolean isOpen = sharedPreferences.getBoolean(key, true);
			if (isOpen)
				command = SmartPenSettings.lookup(SmartPenSettings.LCD_ON);
			else
				command = SmartPenSettings.lookup(SmartPenSettings.LCD_OFF);
		} else if (key.equals(myResource.getString(R.string.pref_key_delay))) {
			// On selects STRETCH_RETRACT_DELAY, off selects STRETCH_RETRACT_NORMAL.
			boolean isOpen = sharedPreferences.getBoolean(key, true);
			if (isOpen)
				command = SmartPenSettings.lookup(SmartPenSettings.STRETCH_RETRACT_DELAY);
			else
				command = SmartPenSettings.lookup(SmartPenSettings.STRETCH_RETRACT_NORMAL);
		} else if (key.equals(myResource.getString(R.string.pref_key_usage_time))) {
			// Entries 0 to 3 map to TIME_USAGE_TIME_30, _40, _50 and _CLOSE in that order.
			String value = sharedPreferences.getString(key, myResource.getString(R.string.pref_default_value_usage_time));
			connectionPref.setSummary(value);
			if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_usage_time)[0]))
				command = SmartPenSettings.lookup(SmartPenSettings.TIME_USAGE_TIME_30);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_usage_time)[1]))
				command = SmartPenSettings.lookup(SmartPenSettings.TIME_USAGE_TIME_40);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_usage_time)[2]))
				command = SmartPenSettings.lookup(SmartPenSettings.TIME_USAGE_TIME_50);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_usage_time)[3]))
				command = SmartPenSettings.lookup(SmartPenSettings.TIME_USAGE_TIME_CLOSE);
			mUsageTimePref.setValue(value);
		} else if (key.equals(myResource.getString(R.string.pref_key_break_time))) {
			String value = sharedPreferences.getString(key, myResource.getString(R.string.pref_default_value_break_time));
			connectionPref.setSummary(value);
			// Only three break-time entries are matched; any other value leaves command null.
			if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_break_time)[0]))
				command = SmartPenSettings.lookup(SmartPenSettings.TIME_BREAK_TIME_10);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_break_time)[1]))
				command = SmartPenSettings.lookup(SmartPenSettings.TIME_BREAK_TIME_15);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_break_time)[2]))
				command = SmartPenSettings.lookup(SmartPenSettings.TIME_BREAK_TIME_20);
		}

		else if (key.equals(myResource.getString(R.string.pref_key_close_time))) {
			String value = sharedPreferences.getString(key, myResource.getString(R.string.pref_default_value_close_time));
			connectionPref.setSummary(value);
			// Entries 0 to 2 map to AUTO_CLOSE_1, _3 and _5.
			if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_close_time)[0]))
				command = SmartPenSettings.lookup(SmartPenSettings.AUTO_CLOSE_1);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_close_time)[1]))
				command = SmartPenSettings.lookup(SmartPenSettings.AUTO_CLOSE_3);
			else if (value.equals(myResource.getStringArray(R.array.entryvalues__list_preference_close_time)[2]))
				command = SmartPenSettings.lookup(SmartPenSettings.AUTO_CLOSE_5);
		}

		else if (key.equals(myResource.getString(R.string.pref_key_manu))) {
			// Display-only branches: they refresh a summary from storage with a fixed fallback and
			// build no command.
			mManufacuturerNamePref.setSummary(mManufacuturerNamePref
					.getSharedPreferences().getString(
							myResource.getString(R.string.pref_key_manu), "示例制造"));

		} else if (key.equals(myResource.getString(R.string.pref_key_software_version))) {
			mSoftVerPref.setSummary(mSoftVerPref.getSharedPreferences()
					.getString(myResource.getString(R.string.pref_key_software_version), "未知"));
		} else if (key.equals(myResource.getString(R.string.pref_key_sn))) {
			mSnPref.setSummary(mSnPref.getSharedPreferences().getString(
					myResource.getString(R.string.pref_key_sn), "未知"));
		}

		// The listener may receive null here, for unmatched values or summary-only keys, so
		// onCommandSend must accept null.
		if (isSent)
			mListener.onCommandSend(command);

	}

	@Override
	public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen,
			final Preference preference) {

		// Each special row is found by comparing the clicked row's key; the reset row first asks
		// for confirmation and only the positive button acts.
		if (preference.getKey().equals(mResetPref.getKey())) {
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					// The local widgets are reset before the host is told, so the host sees the
					// defaults already in place.
					reset();
					mListener.onFactoryReset();

				}

			});
			builder.setNegativeButton("取消",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {

						}

					});
			builder.setTitle("恢复出厂设置");
			builder.setMessage("所有设置将会恢复为出厂设置");

			AlertDialog dialog = builder.create();

			dialog.show();

		}
		// Firmware and app version checks are handed straight to the host with no local handling.
		if (preference.getKey().equals(mOtaPref.getKey())) {

			mListener.onAppVersionClicked();
		}
		if (preference.getKey().equals(mDfuPrfe.getKey())) {

			mListener.onFirmVersionClicked();
		}
		if (preference.getKey().equals(mNamePref.getKey())) {

			// The dialog stays open on an invalid name because dismiss is reached only after
			// isNameValid passes.
			nameDialog = NameDialog.getInstance(getActivity());
			nameDialog.setButtonClick(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isNameValid(nameDialog.getPenName())) {
						name = nameDialog.getPenName();
						setPenName(name);
						// The name goes out as bytes in the platform default charset, the same
						// encoding isNameValid measures.
						mListener.onModifyName(name.getBytes());
						nameDialog.dismiss();
					}

				}

			}).show();
		}

		// Returning true marks every click, special or not, as handled.
		return true;
	}

	/**
	 * Null is rejected silently and empty names with a toast; the 18 limit counts encoded bytes,
	 * not characters, so in UTF-8 six three-byte characters (18 bytes) pass while seven (21 bytes)
	 * fail.
	 */
	private boolean isNameValid(String name) {
		if (name == null) {

			return false;
		}

		else if (name.length() == 0) {

			Toast.makeText(getActivity(), "取名长度不能为空", Toast.LENGTH_SHORT)
					.show();

			return false;
		}

		else if (name.getBytes().length > 18) {

			Toast.makeText(getActivity(), "取名长度过长", Toast.LENGTH_SHORT).show();
			return false;
		}

		return true;
	}

	/**
	 * Restores defaults on the widgets: every switch on and each list at entry-value index 1, the
	 * same index updateSettings falls back to; the name is changed only on screen.
	 */
	public void reset() {
		isSent = false;
		mSettings.init();
		mModePref.setChecked(true);
		mSoundSP.setChecked(true);
		mLedSP.setChecked(true);
		mDelayPref.setChecked(true);
		mLightPref.setChecked(true);
		mPosturePref.setValue((String) mPosturePref.getEntryValues()[1]);
		mWritingPref.setValue((String) mWritingPref.getEntryValues()[1]);
		mUsageTimePref.setValue((String) mUsageTimePref.getEntryValues()[1]);
		// Display only, like setPenName elsewhere; no name command is sent from here.
		setPenName("Smart Pen");
		// Sending resumes only after all default values are written.
		isSent = true;
	}

	/**
	 * Parses the device's settings string into the singleton, then selects list rows by index; an
	 * index outside a list's entries throws, and the catch selects index 1 and logs the bad value,
	 * e.g. a distance of 7 against five posture entries ends at index 1.
	 */
	public void updateSettings(String settings) {
		Log.e(TAG, ".........................paresing settings .......................");

		mSettings.parseSettings(settings);
		try {
			mPosturePref.setValueIndex(mSettings.getDistance());
		} catch (Exception e) {
			mPosturePref.setValueIndex(1);
			Log.e(TAG, "distance is wrong " + mSettings.getDistance());
		}
		try {
			mWritingPref.setValueIndex(mSettings.getAngle());

		} catch (Exception e) {
			mWritingPref.setValueIndex(1);
			Log.e(TAG, "angle is wrong " + mSettings.getAngle());
		}

		try {
			mUsageTimePref.setValueIndex(mSettings.getUsageTime());

		} catch (Exception e) {
			mUsageTimePref.setValueIndex(1);
			Log.e(TAG, "usagetime is wrong " + mSettings.getUsageTime());
		}

		// Switch states are copied without range checks since they are plain booleans.
		mModePref.setChecked(mSettings.isSmart());
		mLedSP.setChecked(mSettings.isLedOn());
		mSoundSP.setChecked(mSettings.isSoundOn());
		mDelayPref.setChecked(mSettings.isDelay());
		mLightPref.setChecked(mSettings.isLightOn());

	}

	/**
	 * Callbacks the host activity must provide; onCommandSend can receive null from sendCommand.
	 */
	public interface onPreferenceChangedListener {
		void onCommandSend(byte[] command);

		void onFactoryReset();

		void onAppVersionClicked();

		void onFirmVersionClicked();

		void onModifyName(byte[] name);
	}
}
