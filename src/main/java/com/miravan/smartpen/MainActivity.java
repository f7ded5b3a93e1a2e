/*
 * Hosts the app's five main screens in a non-swipeable pager driven by a bottom radio group, binds
 * to a Bluetooth LE service, and turns that service's broadcasts and the screens' callbacks into
 * pen commands, database rows and preference updates. A pen picked in the scanner is connected.
 * The connected broadcast updates the screens, the SP_BT table and the shared Constant fields.
 * Service discovery queues a notify request and two reads, and the data broadcasts that answer
 * them are handled in handleDataReceived. A firmware revision read starts a delayed MAC lookup,
 * then a firmware version request, then an update dialog. Fragment references are only filled in
 * by the pager adapter, so screen callbacks rely on the pages having been created.
 */
package com.miravan.smartpen;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.Configuration;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.android.volley.Request.Method;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.frank.ble.communication.BluetoothLeService;
import com.frank.ble.communication.ICommand;
import com.frank.ble.communication.NotifyCommand;
import com.frank.ble.communication.ReadCommand;
import com.frank.ble.communication.SmartPenGattAttributes;
import com.frank.ble.communication.WriteCommand;
import com.frank.ble.dfu.Mac;
import com.frank.ble.dfu.StartDfuService;
import com.frank.ble.scanner.ScannerFragment;
import com.miravan.smartpen.account.PersonalCenterFragment;
import com.miravan.smartpen.bigdata.BigDataFragment;
import com.miravan.smartpen.contact.ContactFragment;
import com.miravan.smartpen.network.AppUpdateService;
import com.miravan.smartpen.network.MainVolley;
import com.miravan.smartpen.network.NetworkHelper;
import com.miravan.smartpen.network.UpLoadingService;
import com.miravan.smartpen.network.Version;
import com.miravan.smartpen.network.VersionDFU;
import com.miravan.smartpen.network.VersionManager;
import com.miravan.smartpen.settings.ConnectFragment;
import com.miravan.smartpen.settings.Settings;
import com.miravan.smartpen.settings.SettingsFragment;
import com.miravan.smartpen.settings.SmartPenSettings;
import com.miravan.smartpen.utility.CacheHelper;
import com.miravan.smartpen.utility.Constant;
import com.miravan.smartpen.utility.CustomViewPager;
import com.miravan.smartpen.utility.DataHandleUtil;
import com.miravan.smartpen.utility.SqlHandle;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.text.ParseException;

import org.json.JSONObject;

/*
 * Function:集合主界面（列表界面，大数据界面，设置界面，个人中心界面，联系界面）并接受来自各界面的事件的界面
 */
public class MainActivity extends ActionBarActivity
		implements ConnectFragment.OnDeviceDisconnectListener, ScannerFragment.OnDeviceSelectedListener,
		SettingsFragment.onPreferenceChangedListener, PersonalCenterFragment.OnExitListener {
	public static final String TAG = "MainActivity";
	/**
	 * Page count of the pager; it also sets the offscreen limit in init so that every page stays
	 * instantiated.
	 */
	private final int ITEM_NUMBER = 5;
	/**
	 * These indices are both the pager positions and the values the radio listener maps each
	 * button to.
	 */
	private final int CB_INDEX_HOME = 0;
	private final int CB_INDEX_DATA = 1;
	private final int CB_INDEX_SETTINGS = 2;
	private final int CB_INDEX_PERSON = 3;
	private final int CB_INDEX_CONTACT = 4;

	/**
	 * Set when the service binds, and cleared on service disconnect and in onDestroy; most command
	 * methods use it directly, so they assume the binding is live.
	 */
	private BluetoothLeService mBluetoothLeService;
	/**
	 * Changed only by the GATT broadcast receiver; it gates onCommandSend, onFactoryReset and
	 * onModifyName.
	 */
	private boolean mConnected = false;
	// true if the settings were adjusted from updateSetting()
	private boolean isSet = false;
	// true for reset operation
	private boolean isReset = false;
	// indicating whether it is the first-time to connect
	private boolean isFirst = false;
	// UI modification requester in Handler
	private Handler mHandler = new Handler();
	/**
	 * Taken from the selected device; it is the BTID key in SP_BT, the source of Constant.penId
	 * and part of the MAC lookup URL.
	 */
	private String mDeviceAddress;
	private String mDeviceName;
	private BluetoothDevice mBluetoothDevice;
	// boolean values for indicating whether these are from UI
	private boolean isManuDfu = false;
	/**
	 * Set by the manual app-version check so that an up-to-date result shows a toast instead of
	 * staying silent.
	 */
	private boolean isManuOta = false;
	private NetworkHelper helper;
	private VersionManager vm;
	/**
	 * Last firmware revision read from the pen; listener_Dfuversion compares it with the server's
	 * version name and skips the check while it is null.
	 */
	private String firmwaveVersion;
	private ConnectFragment mConnectFragment;
	private SettingsFragment mSettingsFragment;
	private BigDataFragment mBigDataFragment;
	private PersonalCenterFragment mPersonalCenterFragment;
	private ContactFragment mContactFragment;
	private RadioGroup mSwitcher;
	private CustomViewPager mSearchVp;
	private MyFragmentAdpater mFragmentAdapter;
	private FragmentManager mFragmentManager;
	private MainVolley mainVolley;
	private SqlHandle mSqlHandler;

	/**
	 * The bound service is reached through its LocalBinder; if its initialize() returns false the
	 * activity finishes, since every pen feature needs it.
	 */
	private final ServiceConnection mServiceConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName componentName, IBinder service) {
			Log.i(TAG, "Enter onServiceConnected");
			mBluetoothLeService = ((BluetoothLeService.LocalBinder) service).getService();
			if (!mBluetoothLeService.initialize()) {
				Log.i(TAG, "Unable to initialize Bluetooth");
				finish();
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName componentName) {
			Log.i(TAG, "Enter onServiceDisconnected");
			mBluetoothLeService = null;
		}
	};
	// Receiving messages from service
	private final BroadcastReceiver mGattUpdateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			final String action = intent.getAction();
			// The flag is written before onConnectionStateChange because that method picks its
			// branch from it.
			if (BluetoothLeService.ACTION_GATT_CONNECTED.equals(action)) {
				mConnected = true;
				onConnectionStateChange();
			} else if (BluetoothLeService.ACTION_GATT_DISCONNECTED.equals(action)) {
				mConnected = false;
				onConnectionStateChange();
			} else if (BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED.equals(action)) {
				onServicesDiscovered();
			} else if (BluetoothLeService.ACTION_DATA_AVAILABLE.equals(action)) {
				try {
					handleDataReceived(intent);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// isReset is to avoid first pop-up dialog when factory reset is
				// finished
			} else if (BluetoothLeService.ACTION_GATT_WRITE_COMPLETED.equals(action) && !isReset) {
				mSettingsFragment.dismissDialog();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// init runs before the receiver is registered, so Constant.preferences and the pager exist
		// before any broadcast is handled.
		init();
		// registered once for the activity's life, unregistered in onDestroy
		registerReceiver(mGattUpdateReceiver, makeGattUpdateIntentFilter());
		// BIND_AUTO_CREATE starts the service if it is not already running; the binding lasts
		// until onDestroy.
		Intent gattServiceIntent = new Intent(MainActivity.this, BluetoothLeService.class);
		bindService(gattServiceIntent, mServiceConnection, BIND_AUTO_CREATE);
	}

	@Override
	protected void onStart() {
		super.onStart();
		Log.i(TAG, "onStart");
	}

	@Override
	protected void onResume() {
		Log.i(TAG, "onResume");
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.i(TAG, "onPause");
		super.onPause();
	}

	@Override
	protected void onStop() {
		Log.i(TAG, "onStop");
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
		// Releases the receiver and binding made in onCreate, once per activity instance.
		unregisterReceiver(mGattUpdateReceiver);
		unbindService(mServiceConnection);
		mBluetoothLeService = null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.i(TAG, "onConfigurationChanged");
		super.onConfigurationChanged(newConfig);
	}

	// receive string from characteristics and handle it
	private void handleDataReceived(Intent intent) throws ParseException {
		// The id extra says which extra carries the payload: raw notification bytes, the serial
		// number or the firmware revision.
		String id = intent.getStringExtra(BluetoothLeService.EXTRA_DATA_ID);
		if (id.equals(BluetoothLeService.EXTRA_DATA_BIG)) {
			byte[] data = intent.getByteArrayExtra(BluetoothLeService.EXTRA_DATA_BIG);
			// A decoded payload that matches Settings.SETTNG_REGEX is the pen's settings report
			// and goes to onSetting; any other payload is stored through DataHandleUtil.
			String rawData = CacheHelper.convertByteArray2String(data);
			boolean isMatch = rawData.matches(Settings.SETTNG_REGEX);
			if (isMatch) {
				onSetting(rawData);
				Log.i(TAG, ".................updateSettings.................... " + rawData);
			} else {
				DataHandleUtil u = new DataHandleUtil(this);
				u.insertData(rawData);
			}
		} else if (id.equals(BluetoothLeService.EXTRA_DATA_SERIAL_NUMBER)) {
			// truncated to the first 12 characters
			String sn = intent.getStringExtra(BluetoothLeService.EXTRA_DATA_SERIAL_NUMBER);
			// Example: a 16-character serial "ABCDEFGHIJKLMNOP" is shown as "ABCDEFGHIJKL"; 12
			// characters or fewer pass through unchanged.
			if(sn != null && sn.length()>12){
				sn=sn.substring(0, 12);
			}
			if (sn != null) {
				mSettingsFragment.setSn(sn);
			}
		} else if (id.equals(BluetoothLeService.EXTRA_DATA_FIRMWARE_REVISION)) {
			firmwaveVersion = intent.getStringExtra(BluetoothLeService.EXTRA_DATA_FIRMWARE_REVISION);
			if (firmwaveVersion != null) {
				mSettingsFragment.setFirmversion(firmwaveVersion);
				// After 3 seconds the settings report has had time to arrive and run firstName; if
				// that marked this pen as new for the user, isFirst is true and the MAC lookup is
				// skipped for this connection.
				mHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						if (!isFirst) {
							requestMacInfo();
						}
					}
				}, 3000);
			}
		}
	}

	/**
	 * Looks up this user's row for the connected pen. Single quotes in the login name are doubled
	 * for the SQL literal, so O'Neil becomes O''Neil. With no row, it marks a first connection,
	 * opens the naming dialog and inserts the pen with default flag 1; the fallback login name is
	 * used when none is saved.
	 */
	private void firstName() {
		String selectSql = "select * from SP_BT where Username = '"
				+ Constant.preferences.getString("login_name", "小明").replace("'", "''") + "' and BTID = '"
				+ mDeviceAddress + "'";
		Cursor mCursor = mSqlHandler.search(selectSql);

		if (mCursor.getCount() == 0) {
			isFirst = true;
			mConnectFragment.popNameDialog();
			// 插入
			mSqlHandler.insertBT2Sql(mDeviceAddress, mDeviceName,
					Constant.preferences.getString("login_name", "小明"), mDeviceName, 1);
		}
		mCursor.close();
	}

	/**
	 * Queued in order: notifications on the big-data characteristic, then reads of the serial
	 * number and the firmware revision. Their values come back as ACTION_DATA_AVAILABLE
	 * broadcasts.
	 */
	private void onServicesDiscovered() {
		ICommand notifySettingsCommand = new NotifyCommand(
				mBluetoothLeService.getCharacteristic(SmartPenGattAttributes.SERVICE_COMPREHENSIVE,
						SmartPenGattAttributes.CHARACTERISTIC_BIGDATA),
				true);
		mBluetoothLeService.queueCommand(notifySettingsCommand);
		ICommand snCom = new ReadCommand(mBluetoothLeService.getCharacteristic(
				SmartPenGattAttributes.SERVICE_DEVICE_INFORMATION, SmartPenGattAttributes.CHARACTERISTIC_SERIAL_NUMBER));
		if (snCom != null) {
			mBluetoothLeService.queueCommand(snCom);
		}
		ICommand sftCom = new ReadCommand(mBluetoothLeService.getCharacteristic(
				SmartPenGattAttributes.SERVICE_DEVICE_INFORMATION,
				SmartPenGattAttributes.CHARACTERISTIC_FIRMWARE_REVISION));
		if (sftCom != null) {
			mBluetoothLeService.queueCommand(sftCom);
		}
	}

	/**
	 * isSet is true only while the settings screen is being filled from the pen's report, so
	 * onCommandSend drops any write that this update would trigger. Errors in firstName are caught
	 * so that the database, preference and UI updates after it still run.
	 */
	private void onSetting(String data) {
		isSet = true;
		mSettingsFragment.updateSettings(data);

		isSet = false;
		try {
			firstName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		updateDB();
		mPersonalCenterFragment.updateNameList();

		updatePreference();
		mConnectFragment.updateUI();

		mConnectFragment.dismissDialog();
	}

	/**
	 * On connect this clears isFirst, marks the pen as default in SP_BT and saves it as the
	 * current pen. On disconnect it closes the service's connection and dismisses any open
	 * settings dialog.
	 */
	private void onConnectionStateChange() {
		if (mConnected) {
			Constant.isConnected = true;
			isFirst = false;
			mSettingsFragment.setMyScreen(true);
			mSettingsFragment.setPenName(mDeviceName);
			mConnectFragment.onStateConnected();

			// The same database and preference refresh also runs in onSetting after firstName may
			// have inserted the row.
			updateDB();
			mPersonalCenterFragment.updateNameList();
			updatePreference();
			// once connected,it needs to make sure when connect again to
			// require the dfu version
			isManuDfu = false;
		} else {
			Constant.isConnected = false;
			// Notify the UI
			mSettingsFragment.setMyScreen(false);
			mConnectFragment.onStateDisconnected();
			// Release the resources
			if (mBluetoothLeService != null) {
				mBluetoothLeService.close();
			}
			mSettingsFragment.dismissDialog();
		}
	}

	/**
	 * All three calls are keyed by the pen address; the middle one sets this pen's default flag to
	 * 1 for the logged-in user, and the last stores the current pen name.
	 */
	private void updateDB() {
		mSqlHandler.setOtherPenDefault(Constant.preferences.getString("login_name", "小明"), mDeviceAddress);
		mSqlHandler.updatePenDefault(1, Constant.preferences.getString("login_name", "小明"), mDeviceAddress);
		mSqlHandler.updateNameById(mDeviceName, mDeviceAddress);
	}

	// Save default PenName and penId
	private void updatePreference() {
		// 更新全局变量penID和笔名
		Constant.penId = mDeviceAddress.replace(":", "");
		Constant.bt_name = mDeviceName;
		Constant.editor.putString("PenName", Constant.bt_name);
		Constant.editor.putString("PenId", Constant.penId);
		Constant.editor.commit();
		// 调用Preference的penId和笔名
		Constant.penId = Constant.preferences.getString("PenId", "1");
		Constant.bt_name = Constant.preferences.getString("PenName", "");
		// When penId and penName change,Data fragment must refresh its data
		onPenChange();
	}

	private void init() {
		setStatusBarColor(R.color.primary_dark);
		// initialise
		mSwitcher = (RadioGroup) findViewById(R.id.navi_switcher);
		mSearchVp = (CustomViewPager) findViewById(R.id.navi_view_pager);
		mFragmentManager = getFragmentManager();
		mFragmentAdapter = new MyFragmentAdpater(mFragmentManager);
		mSearchVp.setAdapter(mFragmentAdapter);
		// A limit of ITEM_NUMBER - 1 = 4 keeps all five fragments alive, so the fragment fields
		// set in instantiateItem stay assigned.
		mSearchVp.setOffscreenPageLimit(ITEM_NUMBER - 1);
		mSwitcher.setOnCheckedChangeListener(mCheckedChgLitener);
		// Checking the home button fires mCheckedChgLitener, which keeps the pager on page 0.
		mSwitcher.check(R.id.navi_switcher_item_home);
		// Swiping is off, so pages change only through the radio group.
		mSearchVp.setCanScroll(false);
		helper = new NetworkHelper(this);
		vm = new VersionManager(this);
		isManuDfu = false;
		isManuOta = false;
		mSqlHandler = new SqlHandle(this);
		mSqlHandler.create();
		// Constant.preferences and Constant.editor are shared app-wide and must be set here,
		// before any handler reads the login name or pen id.
		Constant.preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		Constant.editor = Constant.preferences.edit();
		Constant.penId = Constant.preferences.getString("PenId", "");
		Constant.bt_name = Constant.preferences.getString("PenName", "");
		// indicating whether it is connected
		Constant.isConnected = false;
		Constant.myClipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
		// The upload service starts only when a pen id was saved in an earlier session.
		if (!Constant.penId.equals("")) {
			// 如果已有笔ID,就启动上传服务
			Intent intent_uploading = new Intent(MainActivity.this, UpLoadingService.class);
			startService(intent_uploading);
		}
		// check the app version after a short delay
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				requesetAppVersion();
			}
		}, 500);
	}

	/**
	 * getItem runs only when the FragmentManager holds no fragment for a position, but
	 * instantiateItem runs every time, restored fragments included, so references are captured
	 * there.
	 */
	private class MyFragmentAdpater extends FragmentPagerAdapter {
		public MyFragmentAdpater(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return ITEM_NUMBER;
		}

		@Override
		public Fragment getItem(int position) {
			Fragment fragment = null;
			Log.i(TAG, "getItem " + position);
			switch (position) {
			case CB_INDEX_HOME:
				fragment = new ConnectFragment();
				break;
			case CB_INDEX_DATA:
				fragment = new BigDataFragment();
				break;
			case CB_INDEX_SETTINGS:
				fragment = new SettingsFragment();
				break;
			case CB_INDEX_PERSON:
				fragment = new PersonalCenterFragment();
				break;
			case CB_INDEX_CONTACT:
				fragment = new ContactFragment();
				break;
			default:
				fragment = new ConnectFragment();
				break;
			}
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment createdFragment = (Fragment) super.instantiateItem(container, position);
			switch (position) {
			case CB_INDEX_HOME:
				mConnectFragment = (ConnectFragment) createdFragment;
				break;
			case CB_INDEX_DATA:
				mBigDataFragment = (BigDataFragment) createdFragment;
				break;
			case CB_INDEX_SETTINGS:
				mSettingsFragment = (SettingsFragment) createdFragment;
				break;
			case CB_INDEX_PERSON:
				mPersonalCenterFragment = (PersonalCenterFragment) createdFragment;
				break;
			case CB_INDEX_CONTACT:
				mContactFragment = (ContactFragment) createdFragment;
				break;
			default:
				break;
			}
			Log.i(TAG, "instantiateItem " + position);
			return createdFragment;
		}
	}

	/**
	 * Maps the checked button to a page; an unknown id leaves cur at 0, the home page. The page
	 * switch has no animation and is skipped when already on that page.
	 */
	RadioGroup.OnCheckedChangeListener mCheckedChgLitener = new RadioGroup.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			int cur = 0;
			switch (checkedId) {
			case R.id.navi_switcher_item_home:
				cur = CB_INDEX_HOME;
				break;
			case R.id.navi_switcher_item_data:
				cur = CB_INDEX_DATA;
				break;
			case R.id.navi_switcher_item_settings:
				cur = CB_INDEX_SETTINGS;
				break;
			case R.id.navi_switcher_item_person:
				cur = CB_INDEX_PERSON;
				break;
			case R.id.navi_switcher_item_contact:
				cur = CB_INDEX_CONTACT;
				break;
			}
			if (mSearchVp.getCurrentItem() != cur) {
				mSearchVp.setCurrentItem(cur, false);
			}
		}
	};

	// get current device object and connect to it
	@Override
	public void onDeviceSelected(BluetoothDevice device, String name) {
		// The device's own name is used; the name argument is not read. The dialog shown here is
		// dismissed by onSetting once the pen reports its settings.
		mBluetoothDevice = device;
		mDeviceAddress = mBluetoothDevice.getAddress();
		mDeviceName = mBluetoothDevice.getName();
		mBluetoothLeService.connect(mDeviceAddress);
		mConnectFragment.popDialog();
	}

	@Override
	public void onDialogCanceled() {
	}

	private void requesetDfuVersion() {
		// The three request methods share the MainVolley queue and errorListener, so a failed
		// request is only logged.
		RequestQueue requestQueue = MainVolley.getRequestQueue();
		JsonObjectRequest checkUser = new JsonObjectRequest(Method.GET, Constant.VERURLDFU, listener_Dfuversion,
				errorListener);
		requestQueue.add(checkUser);
	}

	private void requestMacInfo() {
		// Example: address "aa:bb:cc:dd:ee:ff" gives Constant.URLMAC followed by
		// "AABBCCDDEEFF.json".
		String url = new StringBuilder(Constant.URLMAC)
				.append(String.format("%s.json", mDeviceAddress.toUpperCase().replace(":", ""))).toString();
		Log.i(TAG, "url :" + url);
		RequestQueue requestQueue = MainVolley.getRequestQueue();
		JsonObjectRequest checkUser = new JsonObjectRequest(Method.GET, url, listener_MacInfo, errorListener);
		requestQueue.add(checkUser);
	}

	private void requesetAppVersion() {
		RequestQueue requestQueue = MainVolley.getRequestQueue();
		JsonObjectRequest checkUser = new JsonObjectRequest(Method.GET, Constant.VERURLAPP, listener_Appversion,
				errorListener);
		requestQueue.add(checkUser);
	}

	private static IntentFilter makeGattUpdateIntentFilter() {
		final IntentFilter intentfilter = new IntentFilter();
		intentfilter.addAction(BluetoothLeService.ACTION_GATT_CONNECTED);
		intentfilter.addAction(BluetoothLeService.ACTION_GATT_DISCONNECTED);
		intentfilter.addAction(BluetoothLeService.ACTION_GATT_SERVICES_DISCOVERED);
		intentfilter.addAction(BluetoothLeService.ACTION_DATA_AVAILABLE);
		intentfilter.addAction(BluetoothLeService.ACTION_GATT_WRITE_COMPLETED);
		return intentfilter;
	}

	private void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCommandSend(final byte[] command) {
		// Writes only when connected, with a command, and outside an onSetting pass. Clearing
		// isReset lets the next write-completed broadcast dismiss the settings dialog. The write
		// is queued from a new thread.
		if (mConnected && command != null && !isSet) {
			isReset = false;
			mSettingsFragment.popDialog();
			mConnectFragment.updateUI();
			new Thread(new Runnable() {
				@Override
				public void run() {
					ICommand writeSettings = new WriteCommand(
							mBluetoothLeService.getCharacteristic(SmartPenGattAttributes.SERVICE_COMPREHENSIVE,
									SmartPenGattAttributes.CHARACTERISTIC_COMPREHENSIVE),
							command);
					mBluetoothLeService.queueCommand(writeSettings);
				}
			}).start();
		}
	}

	// reset all the settings of bluetooth peripheral ,including peripheral name
	@Override
	public void onFactoryReset() {
		// isReset keeps the write-completed broadcast from dismissing the dialog opened below. The
		// reset write is queued first, then a name write of "Smart Pen" through onModifyName.
		if (mConnected) {
			isReset = true;
			ICommand writeSettings = new WriteCommand(
					mBluetoothLeService.getCharacteristic(SmartPenGattAttributes.SERVICE_COMPREHENSIVE,
							SmartPenGattAttributes.CHARACTERISTIC_COMPREHENSIVE),
					SmartPenSettings.lookup(SmartPenSettings.FACTORY_RESET));
			mBluetoothLeService.queueCommand(writeSettings);
			mDeviceName = "Smart Pen";
			onModifyName(mDeviceName.getBytes());
			mSettingsFragment.popDialog();
		}
	}

	@Override
	public void onModifyName(byte[] command) {
		// Writes the new name to the device-name characteristic, takes mDeviceName from those
		// bytes in the platform charset, and updates local records only if this user already has a
		// row for the pen.
		if (mConnected && command != null) {
			ICommand writeName = new WriteCommand(
					mBluetoothLeService.getCharacteristic(SmartPenGattAttributes.SERVICE_GENERIC_ACCESS,
							SmartPenGattAttributes.CHARACTERISTIC_DEVICE_NAME),
					command);
			mBluetoothLeService.queueCommand(writeName);
			mDeviceName = new String(command);
			// 仅在本地存在该笔记录时更新名字
			String selectSql = "select * from SP_BT where Username = '"
					+ Constant.preferences.getString("login_name", "小明").replace("'", "''") + "' and BTID = '"
					+ mDeviceAddress + "'";
			Cursor mCursor = mSqlHandler.search(selectSql);
			if (mCursor.getCount() != 0) {
				updateName();
			}
			mCursor.close();

		}
	}

	/**
	 * Also calls updatePreference, which refreshes the data page through onPenChange.
	 */
	public void updateName() {
		mSqlHandler.updateNameById(mDeviceName, mDeviceAddress);
		mSettingsFragment.setPenName(mDeviceName);
		updatePreference();
		mPersonalCenterFragment.updateNameList();
	}

	@Override
	public void onAppVersionClicked() {
		// Without a network only a toast is shown; otherwise the manual flag makes an up-to-date
		// result visible.
		if (!helper.isOnline()) {
			showToast("请开启网络");
		} else {
			isManuOta = true;
			requesetAppVersion();
		}
	}

	@Override
	public void onFirmVersionClicked() {
		if (!helper.isOnline()) {
			showToast("请开启网络");
		} else {
			// Starts the same chain as the automatic check: MAC lookup, then firmware version,
			// then the dialog; isManuDfu also enables the lookup-failure toast.
			isManuDfu = true;
			requestMacInfo();
		}
	}

	@Override
	public void onExit() {
		// The disconnect is reported later as ACTION_GATT_DISCONNECTED, which runs the
		// disconnected branch of onConnectionStateChange.
		if (mBluetoothLeService != null) {
			mBluetoothLeService.disconnect();
		}
	}

	@Override
	public void onDeviceDeviceDisconnected() {
		mBluetoothLeService.disconnect();

	}

	private Response.Listener<JSONObject> listener_MacInfo = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// A code of "1" continues to the firmware version request; any other code ends the
			// chain, with a toast only for a manual check.
			Mac mac = JSON.parseObject(response.toString(), Mac.class);
			String code = mac.getCode();
			Log.i(TAG, "code :" + code);
			if (code.equals("1")) {
				requesetDfuVersion();
			} else {
				if (isManuDfu) {
					showToast(String.format("智能笔升级失败，未能找到该笔的信息", code, mDeviceAddress));
				}
			}
		}
	};

	private Response.Listener<JSONObject> listener_Dfuversion = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			VersionDFU ver = JSON.parseObject(response.toString(), VersionDFU.class);
			Log.i(TAG, "getUpdateContent" + ver.getUpdateContent());
			Log.i(TAG, "getVersionCode" + ver.getVersionCode());
			Log.i(TAG, "getVerisonName" + ver.getVersionName());

			Log.i(TAG, "firmwaveVersion" + firmwaveVersion);
			// Continues only when the pen's revision has been read and the server version name has
			// a dot. compareDfuVersion returning true opens the update dialog, whose confirm
			// button starts StartDfuService with the download URL, destination path, pen address
			// and name.
			if (firmwaveVersion != null && ver.getVersionName().contains(".")) {
				if (vm.compareDfuVersion(firmwaveVersion, ver.getVersionName())) {
					AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
					builder.setPositiveButton("现在升级", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
							Intent startDfuIntent = new Intent(MainActivity.this, StartDfuService.class);
							startDfuIntent.putExtra(StartDfuService.EXTRA_URL, Constant.URLDFU);
							startDfuIntent.putExtra(StartDfuService.EXTRA_URL_FILEPATH, Constant.DESTDFU);
							startDfuIntent.putExtra(StartDfuService.EXTRA_DEVICE_ADDRESS, mDeviceAddress);
							startDfuIntent.putExtra(StartDfuService.EXTRA_DEVICE_NAME, mDeviceName);
							startService(startDfuIntent);
						}
					});

					builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int id) {
						}
					});
					builder.setTitle("智能笔固件升级");
					// The message adds a note when the device is online but not on Wi-Fi.
					if (helper.isOnline() && !helper.isWifiConnected()) {
						builder.setMessage(String.format("智能笔固件%s来了，%s更多精彩等你体验,当前网络环境为非WIFI！",
								ver.getVersionName(), ver.getUpdateContent()));
					} else {
						builder.setMessage(
								String.format("智能笔固件%s来了，%s更多精彩等你体验！", ver.getVersionName(), ver.getUpdateContent()));
					}
					AlertDialog mdialog = builder.create();
					mdialog.show();
				} else {
					if (isManuDfu)
						showToast("当前已是最新版本");
				}
			}
		}
	};

	private Response.Listener<JSONObject> listener_Appversion = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			// The server's version code is saved to Constant.versionCode and parsed as an int.
			// Example: local code 5 and remote "6" open the dialog; remote "5" only shows a toast
			// after a manual check. The confirm button starts AppUpdateService with the app URL
			// and destination.
			Version ver = JSON.parseObject(response.toString(), Version.class);
			Constant.versionCode = ver.getVersionCode();
			System.out.println("当前版本号：" + Constant.versionCode);
			Log.e(TAG, "getUpdateContent " + ver.getUpdateConten());
			int remoteAppVersionCode = Integer.parseInt(Constant.versionCode);
			if (vm.getVersionCode() < remoteAppVersionCode) {
				AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
				builder.setPositiveButton("现在升级", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						Intent downloadIntent = new Intent(MainActivity.this, AppUpdateService.class);
						downloadIntent.putExtra(AppUpdateService.EXTRA_URL, Constant.URLAPP);
						downloadIntent.putExtra(AppUpdateService.EXTRA_DEST, Constant.DESTAPP);
						startService(downloadIntent);
					}
				});

				builder.setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
					}
				});
				builder.setTitle("唯赐宝更新");
				if (helper.isOnline() && !helper.isWifiConnected()) {
					builder.setMessage(String.format("唯赐宝有更新,%s当前网络为非WIFI,更多精彩等你体验!", ver.getUpdateConten()));
				} else {
					builder.setMessage(String.format("唯赐宝有更新,%s更多精彩等你体验!", ver.getUpdateConten()));
				}
				AlertDialog dialog = builder.create();
				dialog.show();
			} else {
				if (isManuOta)
					showToast("当前已是最新版本");
			}
		}
	};

	// 新姓名
	@Override
	public void onNameConfirm() {
		Log.e(TAG, "onNameConfirm");
		// The name comes from the naming dialog; a null or empty name returns without any write.
		mDeviceName = mConnectFragment.getName();
		if (mDeviceName == null || mDeviceName.length() == 0) {
			return;
		}
		onModifyName(mDeviceName.getBytes());
	}

	/**
	 * Shared by all three version requests; String.valueOf turns a null message into "null" so
	 * logging never fails.
	 */
	Response.ErrorListener errorListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			if (error != null)
				Log.e(TAG, String.valueOf(error.getMessage()));
		}

	};

	@Override
	public void onDfuSucceed() {
		// The name goes back to "Smart Pen" in the database, settings screen and preferences only;
		// no Bluetooth write is queued here.
		mSettingsFragment.reset();
		mDeviceName = "Smart Pen";
		updateName();
	}

	// Refresh the data fragment when the pen changes
	@Override
	public void onPenChange() {
		// Exceptions are caught so that a failed refresh does not stop updatePreference or other
		// callers.
		try {
			mBigDataFragment.refreshData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// When the back keys are pressed, some warning information show out
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// The back key is not passed to super, so the activity finishes only through the dialog's
		// confirm button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// exit
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("退出提示");
			builder.setMessage("确定要退出吗？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

				}
			});
			builder.create();
			builder.show();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void setStatusBarColor(int id) {
		// The tint runs only on API 19 (KITKAT) and later, where a translucent status bar can be
		// requested.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			setTranslucentStatus(true);
			SystemBarTintManager tintManager = new SystemBarTintManager(this);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintResource(id);
		}
	}

	private void setTranslucentStatus(boolean on) {
		Window win = getWindow();
		WindowManager.LayoutParams winParams = win.getAttributes();
		final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		// OR sets the translucent-status bit and AND-NOT clears it, leaving all other window flags
		// unchanged.
		if (on) {
			winParams.flags |= bits;
		} else {
			winParams.flags &= ~bits;
		}
		win.setAttributes(winParams);
	}

}
