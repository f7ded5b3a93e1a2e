/*
 * Runs one BLE GATT connection for clients bound in the same process: a client gets the instance
 * through LocalBinder, calls initialize(), then connect(), and learns of connection, discovery and
 * data events only through broadcasts built from the GATT callback. Queued commands are
 * serialized: queueCommand appends to mCommandQueue and submits a runnable to a one-thread
 * executor, and each runnable takes the single permit of mCommandLock before issuing its GATT
 * call. The read, descriptor-write and characteristic-write callbacks call dequeueCommand, which
 * pops the head and returns the permit, so only one queued operation is in flight at a time. The
 * queue, executor and lock are rebuilt on every connection and cleared on disconnect and unbind.
 */
package com.frank.ble.communication;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.miravan.smartpen.utility.CacheHelper;

import java.util.LinkedList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class BluetoothLeService extends Service {

	public final static String ACTION_GATT_CONNECTED = "com.pafhost.bletool.ACTION_GATT_CONNECTED";
	public final static String ACTION_GATT_DISCONNECTED = "com.pafhost.bletool.ACTION_GATT_DISCONNECTED";
	public final static String ACTION_GATT_SERVICES_DISCOVERED = "com.pafhost.bletool.ACTION_GATT_SERVICES_DISCOVERED";
	public final static String ACTION_DATA_AVAILABLE = "com.pafhost.bletool.ACTION_DATA_AVAILABLE";
	public final static String EXTRA_DATA_ID = "com.pafhost.bletool.EXTRA_DATA_ID";
	public final static String EXTRA_DATA_BATTERY = "com.pafhost.bletool.EXTRA_DATA_BATTERY";
	public final static String EXTRA_DATA_BIG = "com.pafhost.bletool.EXTRA_DATA_BIG";
	public final static String EXTRA_DATA_MANUFACTURER_NAME = "com.pafhost.bletool.EXTRA_DATA_MANUFACTURER_NAME";
	public final static String EXTRA_DATA_SERIAL_NUMBER = "com.pafhost.bletool.EXTRA_DATA_SERIAL_NUMBER";
	public final static String EXTRA_DATA_FIRMWARE_REVISION = "com.pafhost.bletool.EXTRA_DATA_SOFTWARE_VERSION";
	public final static String ACTION_GATT_WRITE_COMPLETED = "com.pafhost.bletool.ACTION_GATT_WRITE_COMPLETED";
	private final static String TAG = BluetoothLeService.class.getSimpleName();
	/**
	 * mConnectionState takes these values; connect() sets CONNECTING and the GATT callback sets
	 * CONNECTED or DISCONNECTED.
	 */
	private static final int STATE_DISCONNECTED = 0;
	private static final int STATE_CONNECTING = 1;
	private static final int STATE_CONNECTED = 2;
	private BluetoothManager mBluetoothManager;
	private BluetoothAdapter mBluetoothAdapter;
	private String mBluetoothDeviceAddress;
	private BluetoothGatt mBluetoothGatt;
	private int mConnectionState = STATE_DISCONNECTED;
	/**
	 * Queue, executor and one-permit fair semaphore together serialize commands; these first
	 * instances are replaced on every connection.
	 */
	LinkedList<ICommand> mCommandQueue = new LinkedList<ICommand>();
	ExecutorService mCommandExecutor = Executors.newSingleThreadExecutor();
	Semaphore mCommandLock = new Semaphore(1, true);

	/**
	 * Created with the looper of the thread that constructs the service, so delayed discovery runs
	 * on that thread rather than the binder callback thread.
	 */
	private Handler mHandler = new Handler();

	// Implements callback methods for BLE event.
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

			String intentAction;

			// Initialize the command message queue, executor and lock when connection is established.
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				intentAction = ACTION_GATT_CONNECTED;
				mConnectionState = STATE_CONNECTED;
				// New objects here drop any commands or a held permit left over from an earlier
				// connection.
				mCommandQueue = new LinkedList<ICommand>();
				mCommandExecutor = Executors.newSingleThreadExecutor();
				mCommandLock = new Semaphore(1, true);
				Log.i(TAG, "Connected to GATT server.");
				// discover the service when connection is established.
				broadcastUpdate(intentAction);
				// Service discovery starts 500 ms after the connected broadcast and uses the
				// mBluetoothGatt field; the catch also absorbs the NullPointerException if close()
				// has cleared that field in the meantime.
				mHandler.postDelayed(new Runnable() {

					@Override
					public void run() {
						try {
							Log.i(TAG,
									"Attempting to start service discovery:"
											+ mBluetoothGatt.discoverServices());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, 500);

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				intentAction = ACTION_GATT_DISCONNECTED;
				mConnectionState = STATE_DISCONNECTED;
				// Until the next connection, queueCommand and dequeueCommand must not run, because
				// both dereference these fields. The BluetoothGatt itself stays open until
				// close().
				mCommandQueue = null;
				if (mCommandExecutor != null) {
					mCommandExecutor.shutdownNow();
				}
				mCommandExecutor = null;
				mCommandLock = null;
				Log.i(TAG, "Disconnected from GATT server.");
				// notify receivers when disconnected from the GATT server.
				broadcastUpdate(intentAction);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Receivers only hear of successful discovery; a failed discovery is logged and
			// nothing is broadcast.
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.i(TAG, "Services Discovered");
				broadcastUpdate(ACTION_GATT_SERVICES_DISCOVERED);
			} else {
				Log.i(TAG, "Services Not Found ");
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			// Dequeues before checking status, so a failed read still frees the lock; without this
			// the executor thread would block on the next acquire forever.
			dequeueCommand();
			if (status == BluetoothGatt.GATT_SUCCESS) {

				broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
			}

			Log.i(TAG, "Read: "
					+ CacheHelper.convertByteArray2String(characteristic.getValue()));
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {
			// Completes a NotifyCommand or a direct setCharacteristicNotification call the same
			// way a read completes.
			dequeueCommand();
			Log.i(TAG, "onDescriptorWrite");

		}

		@Override
		public void onReliableWriteCompleted(BluetoothGatt gatt, int status) {

		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {
			// Notifications are not queued commands, so no dequeue happens here; the value goes
			// out under the same action as a read result.
			broadcastUpdate(ACTION_DATA_AVAILABLE, characteristic);
			Log.i(TAG, "Notify: "
					+ CacheHelper.convertByteArray2String(characteristic.getValue()));
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

			// Releases the lock first, then broadcasts write completion for both success and
			// failure, with no status in the intent.
			dequeueCommand();
			// notify receivers that the write has completed.
			broadcastUpdate(ACTION_GATT_WRITE_COMPLETED);
			String wdata = CacheHelper.convertByteArray2String(characteristic.getValue());
			if (status == BluetoothGatt.GATT_SUCCESS) {
				Log.i(TAG, "Write Success " + wdata);
			} else {
				Log.i(TAG, "Write Fail " + wdata);
			}

		}

	};

	/**
	 * Broadcast an action which has no data attached.
	 */
	private void broadcastUpdate(final String action) {

		final Intent intent = new Intent(action);
		sendBroadcast(intent);
	}

	/**
	 * Broadcast action which has attached data.
	 */
	private void broadcastUpdate(final String action,
			final BluetoothGattCharacteristic characteristic) {
		// Picks the decoding by characteristic UUID; EXTRA_DATA_ID always names the extra key that
		// holds the payload. Example: a battery level read yields EXTRA_DATA_ID =
		// EXTRA_DATA_BATTERY plus an int under EXTRA_DATA_BATTERY.
		final Intent intent = new Intent(action);
		final UUID uuid = characteristic.getUuid();
		if (SmartPenGattAttributes.CHARACTERISTIC_BATTERY_LEVEL.equals(uuid)) {
			// The level is one unsigned byte at offset 0, whatever the properties say (bit 0x01 is
			// the broadcast property, not a format flag). For example, the byte 0x5A gives 90.
			int format = BluetoothGattCharacteristic.FORMAT_UINT8;
			int battryLevel = characteristic.getIntValue(format, 0);
			Log.i(TAG, String.format("Received battery level: %d", battryLevel));
			intent.putExtra(EXTRA_DATA_ID, EXTRA_DATA_BATTERY);
			intent.putExtra(EXTRA_DATA_BATTERY, battryLevel);
		}else if (SmartPenGattAttributes.CHARACTERISTIC_MANUFACTURE_NAME.equals(uuid)) {
			String manufacturerName = characteristic.getStringValue(0);
			Log.i(TAG, "manufacturerName: "+manufacturerName);
			intent.putExtra(EXTRA_DATA_ID, EXTRA_DATA_MANUFACTURER_NAME);
			intent.putExtra(EXTRA_DATA_MANUFACTURER_NAME, manufacturerName);
		}else if (SmartPenGattAttributes.CHARACTERISTIC_SERIAL_NUMBER.equals(uuid)) {
			String sn = characteristic.getStringValue(0);
			Log.i(TAG, "sn: "+sn);
			intent.putExtra(EXTRA_DATA_ID, EXTRA_DATA_SERIAL_NUMBER);
			intent.putExtra(EXTRA_DATA_SERIAL_NUMBER, sn);
		}else if (SmartPenGattAttributes.CHARACTERISTIC_FIRMWARE_REVISION.equals(uuid)) {
			String softVer = characteristic.getStringValue(0);
			Log.i(TAG, "softVer: "+softVer);
			intent.putExtra(EXTRA_DATA_ID, EXTRA_DATA_FIRMWARE_REVISION);
			intent.putExtra(EXTRA_DATA_FIRMWARE_REVISION, softVer);
			// The firmware string is also stored under the characteristic UUID's string form as
			// the key.
			intent.putExtra(characteristic.getUuid().toString(), softVer);
		}else {
			// For all other Characteristics, parse the raw data.
			byte[] data = characteristic.getValue();
			// A null or empty raw value adds no extras, so receivers get ACTION_DATA_AVAILABLE
			// without EXTRA_DATA_ID.
			if (data != null && data.length > 0) {
				Log.i(TAG, CacheHelper.convertByteArray2String(data));
				intent.putExtra(EXTRA_DATA_ID, EXTRA_DATA_BIG);
				intent.putExtra(EXTRA_DATA_BIG, data);
			}
		}
		// Sent in every branch, even when no extra was attached.
		sendBroadcast(intent);
	}

	@Override
	public void onCreate() {
		Log.i(TAG, "onCreate");
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent) {
		Log.i(TAG, "onCreate");

		// Every bind receives the same LocalBinder instance.
		return mBinder;
	}

	/**
	 * When a activity unbind from the service, close the connection to release
	 * the resource.
	 * 
	 * @see android.app.Service#onUnbind(android.content.Intent)
	 */
	@Override
	public boolean onUnbind(Intent intent) {
		Log.i(TAG, "onUnbind");

		// Drops the queue, executor and lock, then closes the GATT, so any later command or GATT
		// call sees null fields.
		if (mCommandExecutor != null) {
			mCommandExecutor.shutdownNow();
		}
		mCommandExecutor = null;
		mCommandQueue = null;
		mCommandLock = null;
		close();
		return super.onUnbind(intent);
	}

	@Override
	public void onDestroy() {
		Log.i(TAG, "onDestroy");
		super.onDestroy();
	}

	// Interact with BLE service.
	/**
	 * Class for clients to access the service instance.
	 */
	public class LocalBinder extends Binder {
		public BluetoothLeService getService() {
			// Hands out the service object itself, so clients call its public methods directly
			// in-process.
			return BluetoothLeService.this;
		}
	}

	private final IBinder mBinder = new LocalBinder();

	/**
	 * Obtains the BluetoothManager and BluetoothAdapter.
	 * 
	 * @return false if either of them is unavailable
	 */
	public boolean initialize() {

		// The manager is cached after the first success, while the adapter is fetched again on
		// every call.
		if (mBluetoothManager == null) {
			mBluetoothManager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
			if (mBluetoothManager == null) {
				Log.w(TAG, "Unable to initialize BluetoothManager.");
				return false;
			}
		}

		mBluetoothAdapter = mBluetoothManager.getAdapter();
		if (mBluetoothAdapter == null) {
			Log.w(TAG, "Unable to obtain a BluetoothAdapter.");
			return false;
		}

		return true;
	}

	/**
	 * Connect to remote device.
	 * 
	 * @param address
	 *            is remote device address.
	 * @return true if a connection attempt was started
	 */
	public boolean connect(final String address) {
		// True means only that connectGatt was called with autoConnect false; the actual link is
		// reported later through onConnectionStateChange and ACTION_GATT_CONNECTED. Each
		// successful call closes the previous handle and puts the new one into mBluetoothGatt.
		boolean connected = false;
		if (mBluetoothAdapter == null || address == null) {
			Log.w(TAG, "BluetoothAdapter not initialized or unspecified address.");
		} else {
			final BluetoothDevice device = mBluetoothAdapter.getRemoteDevice(address);
			if (device == null) {
				Log.w(TAG, "Device not found.  Unable to connect.");
			} else {
				if (mBluetoothGatt != null) {
					mBluetoothGatt.close();
				}
				mBluetoothGatt = device.connectGatt(this, false, mGattCallback);
				Log.i(TAG, "Trying to create a new connection.");
				mBluetoothDeviceAddress = address;
				mConnectionState = STATE_CONNECTING;
				connected = true;
			}
		}
		return connected;
	}

	/**
	 * Disconnect from gatt server.
	 */
	public void disconnect() {
		// Asynchronous: the result arrives as STATE_DISCONNECTED in the callback, and the handle
		// must still be closed with close().
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
		} else
			mBluetoothGatt.disconnect();
	}

	/**
	 * Close bluetooth connection.
	 */
	public void close() {
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			// Clearing the field makes later calls take their not-initialized early returns.
			mBluetoothGatt = null;
		}
	}

	/**
	 * Read bluetooth characteristic information.
	 */
	public void readCharacteristic(BluetoothGattCharacteristic characteristic) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		// Bypasses the queue and semaphore, yet its onCharacteristicRead still calls
		// dequeueCommand, which pops and releases whenever a queued command is pending.
		mBluetoothGatt.readCharacteristic(characteristic);
	}

	/**
	 * Write to Characteristic
	 */
	public void writeCharacteristic(
			BluetoothGattCharacteristic characteristic, byte[] command) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		} else if (command == null || command.length < 0) {
			// A null command is only logged; nothing is written.
			Log.w(TAG, "Unaviable command.");
		} else {
			Log.i(TAG, "send command: "
					+ CacheHelper.convertByteArray2String(command));
			// writeCharacteristic sends whatever value the characteristic object holds, so the
			// value must be set first.
			characteristic.setValue(command);
			mBluetoothGatt.writeCharacteristic(characteristic);
		}

	}

	public void writeCharacteristic(
			BluetoothGattCharacteristic characteristic, String command) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
		} else if (command == null || command.length() < 0) {
			Log.w(TAG, "Unaviable command");
		} else {
			Log.i(TAG, "send command: " + command);
			characteristic.setValue(command);

			mBluetoothGatt.writeCharacteristic(characteristic);
		}

	}

	/**
	 * Enables or disables notification on a give characteristic.
	 * 
	 * @param characteristic
	 *            Characteristic to act on.
	 * @param enabled
	 *            If true, enable notification. False otherwise.
	 */
	public void setCharacteristicNotification(
			BluetoothGattCharacteristic characteristic, boolean enabled) {
		if (mBluetoothAdapter == null || mBluetoothGatt == null) {
			Log.w(TAG, "BluetoothAdapter not initialized");
			return;
		}
		// The local flag makes Android deliver notifications to onCharacteristicChanged, and the
		// descriptor write makes the peripheral send them; completion lands in onDescriptorWrite,
		// which dequeues even though this path was not queued.
		mBluetoothGatt.setCharacteristicNotification(characteristic, enabled);
		BluetoothGattDescriptor descriptor = characteristic.getDescriptor(SmartPenGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
		descriptor.setValue(enabled ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
				: BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
		mBluetoothGatt.writeDescriptor(descriptor);

	}

	/**
	 * Retrieves the supported GATT service with the given uuid on the connected
	 * device. This should be invoked only after
	 * {@code BluetoothGatt#discoverServices()} completes successfully.
	 * 
	 * @return A {@code BluetoothGattService} object
	 */
	public BluetoothGattService getSupportedGattService(UUID uuid) {
		if (uuid == null || mBluetoothGatt == null) {
			return null;
		}
		// Only meaningful after discovery has completed; before that the GATT reports no services.
		return mBluetoothGatt.getService(uuid);

	}

	/**
	 * Retrieves a list of supported GATT services on the connected device.
	 * This should be invoked only after {@code BluetoothGatt#discoverServices()}
	 * complete successfully.
	 * 
	 * @return A {@code List} of supported Services
	 */
	public List<BluetoothGattService> getSupportedGattServices() {
		// Callers must handle null when there is no GATT handle, as well as an empty list before
		// discovery.
		if (mBluetoothGatt == null)
			return null;
		return mBluetoothGatt.getServices();
	}

	/**
	 * Retrieves a list of Characteristics of the given service.
	 * This should be invoked only after {@code BluetoothGatt#discoverServices()}
	 * complete successfully.
	 * 
	 * @return A {@code List} of supported Characteristics
	 */
	public List<BluetoothGattCharacteristic> getSupportedCharacteristics(
			BluetoothGattService service) {
		if (service == null)
			return null;
		List<BluetoothGattCharacteristic> ch = service.getCharacteristics();
		return ch;
	}

	/**
	 * Retrieves the characteristic of the service whose uuid is given. This
	 * should be invoked only after {@code BluetoothGatt#discoverServices()}
	 * complete successfully.
	 * 
	 * @return The supported {@code BluetoothGattCharacteristic}
	 */
	public BluetoothGattCharacteristic getCharacteristic(UUID serviceuuid,
			UUID cheuuid) {
		// Null is returned when either UUID is null, the service is absent, or the service lacks
		// that characteristic.
		if (serviceuuid == null || cheuuid == null) {
			return null;
		}

		BluetoothGattService mService = getSupportedGattService(serviceuuid);
		if (mService != null) {
			return mService.getCharacteristic(cheuuid);
		}

		return null;
	}

	/**
	 * Add new ICommand of message to command queue
	 */
	public void queueCommand(ICommand ch) {
		// With Bluetooth off the command is dropped silently and no runnable is submitted.
		if (mBluetoothAdapter.isEnabled()) {
			// Adds under the queue's monitor; the one-thread executor runs runnables in submission
			// order, matching the queue's FIFO order, so the head is always the command currently
			// in flight.
			synchronized (mCommandQueue) {
				mCommandQueue.add(ch);
			}
			Log.i(TAG,
					String.format("Commands in queue: %d", mCommandQueue.size()));

			ExecuteCommandRunnable executor = new ExecuteCommandRunnable(ch);
			mCommandExecutor.execute(executor);
		}
	}

	/**
	 * Remove the finished message in command queue.
	 * 
	 */
	public void dequeueCommand() {
		// On an empty queue nothing is released, so the semaphore never exceeds one permit.
		// Example: two reads queued; the first runnable takes the permit while the second blocks,
		// and onCharacteristicRead pops the first and releases, letting the second run.
		synchronized (mCommandQueue) {
			if (mCommandQueue.size() > 0) {
				Log.i(TAG,
						String.format("Commands in queue: %d", mCommandQueue.size()));
				mCommandQueue.pop();
				mCommandLock.release();
			}
		}
	}

	/**
	 * Acquire command lock and excute Command in command queue.
	 */
	class ExecuteCommandRunnable implements Runnable {
		ICommand mCommand;

		public ExecuteCommandRunnable(ICommand command) {
			mCommand = command;
		}

		@Override
		public void run() {
			try {
				// Blocks the executor's only thread until the previous command's callback returns
				// the permit through dequeueCommand.
				mCommandLock.acquireUninterruptibly();
				// The permit is given back by the completion callback, so the next command waits
				// until the device answers; a command that started no GATT operation gets no
				// callback and is dequeued here.
				if (!mCommand.execute(mBluetoothGatt)) {
					dequeueCommand();
				}
			} catch (Exception e) {
				e.printStackTrace();
				dequeueCommand();
			}
		}

	}

}
