/*
 * Runs the device picker. The dialog first lists bonded devices, then an LE scan adds results as
 * they arrive; the scan is limited to the service UUID passed to getInstance when there is one.
 * Scan callbacks are posted onto mHandler so the adapter only changes on that handler's thread,
 * and a delayed mStopScan ends each scan after SCAN_DURATION. Choosing a row stops the scan,
 * dismisses the dialog and hands the device to the host activity, while cancelling calls
 * onDialogCanceled instead. The host must implement OnDeviceSelectedListener, and onCreate must
 * fetch the Bluetooth adapter before onCreateDialog lists devices.
 */
package com.frank.ble.scanner;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelUuid;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.miravan.smartpen.R;

import java.util.UUID;

/**
 * 扫描智能笔的对话框：先列出已配对的设备，再在限定时间内扫描，点击设备后交给宿主 Activity
 */
public class ScannerFragment extends DialogFragment {
	private static final String PARAM_UUID = "param_uuid";
	/**
	 * In milliseconds: 5000 ms after startScan, the posted mStopScan ends the scan.
	 */
	public static final long SCAN_DURATION = 5000;

	private BluetoothAdapter mBluetoothAdapter;
	private OnDeviceSelectedListener mListener;
	private DeviceListAdapter mAdapter;
	private final Handler mHandler = new Handler();
	private Button mScanButton;
	private UUID mUuid;
	/**
	 * Lets stopScan run from the timer, the button, a row click and onDestroyView in any order;
	 * only the first call made while scanning stops the radio.
	 */
	private boolean mIsScanning = false;

	public interface OnDeviceSelectedListener {
		void onDeviceSelected(BluetoothDevice device, String name);

		void onDialogCanceled();
	}

	public static ScannerFragment getInstance(UUID uuid) {
		final ScannerFragment fragment = new ScannerFragment();
		final Bundle args = new Bundle();
		// A null uuid stores no argument, so onCreate reads null and startScan uses the unfiltered
		// scan.
		if (uuid != null) {
			args.putParcelable(PARAM_UUID, new ParcelUuid(uuid));
		}
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The cast throws ClassCastException at attach time when the host does not implement the
		// listener.
		mListener = (OnDeviceSelectedListener) activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final ParcelUuid uuid = getArguments().getParcelable(PARAM_UUID);
		mUuid = uuid != null ? uuid.getUuid() : null;
		mBluetoothAdapter = ((BluetoothManager) getActivity().getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_device_selection, null);
		final ListView listView = (ListView) view.findViewById(android.R.id.list);
		listView.setAdapter(mAdapter = new DeviceListAdapter(getActivity()));
		mAdapter.addBondedDevices(mBluetoothAdapter.getBondedDevices());
		final AlertDialog dialog = new AlertDialog.Builder(getActivity()).setTitle(R.string.scanner_title).setView(view)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.cancel();
					}
				}).create();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// Stopping first means no further results reach the adapter after the choice.
				stopScan();
				dialog.dismiss();
				final BluetoothDevice device = ((MyScanResult) mAdapter.getItem(position)).getDevice();
				mListener.onDeviceSelected(device, device.getName());
			}
		});
		mScanButton = (Button) view.findViewById(R.id.action_scan);
		mScanButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsScanning) {
					stopScan();
				} else {
					startScan();
				}
			}
		});
		// Only the first creation scans by itself; after recreation the user restarts the scan
		// with the button.
		if (savedInstanceState == null) {
			startScan();
		}
		return dialog;
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		mListener.onDialogCanceled();
	}

	@Override
	public void onDestroyView() {
		stopScan();
		super.onDestroyView();
	}

	private void startScan() {
		mAdapter.clearDevices();
		mScanButton.setText(R.string.scanner_action_stop);
		if (mUuid != null) {
			mBluetoothAdapter.startLeScan(new UUID[] { mUuid }, mLeScanCallback);
		} else {
			mBluetoothAdapter.startLeScan(mLeScanCallback);
		}
		mIsScanning = true;
		// Each start posts its own timer and stopScan removes pending ones, so a stop followed by
		// a restart gets a fresh 5000 ms.
		mHandler.postDelayed(mStopScan, SCAN_DURATION);
	}

	private final Runnable mStopScan = new Runnable() {
		@Override
		public void run() {
			stopScan();
		}
	};

	private void stopScan() {
		// Removed even when not scanning, so a stale timer never fires after a manual stop.
		mHandler.removeCallbacks(mStopScan);
		if (mIsScanning) {
			mScanButton.setText(R.string.scanner_action_scan);
			mBluetoothAdapter.stopLeScan(mLeScanCallback);
			mIsScanning = false;
		}
	}

	private final BluetoothAdapter.LeScanCallback mLeScanCallback = new BluetoothAdapter.LeScanCallback() {
		@Override
		public void onLeScan(final BluetoothDevice device, final int rssi, final byte[] scanRecord) {
			// onLeScan may run off the main thread; posting keeps adapter updates on the thread
			// that created the handler.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mAdapter.update(new MyScanResult(device, rssi, scanRecord));
				}
			});
		}
	};
}
