/*
 * Stand-in for the smart pen, a BLE device these machines lack. It plays the pen through
 * Robolectric's Bluetooth shadows and the protocol of shared/gaps.md: while in range it advertises
 * to every LE scan; it accepts a GATT connection and offers the SmartPenGattAttributes services the
 * app uses; it answers reads of its serial number and firmware revision (a pen made with no firmware
 * version has no such characteristic), applies command and name
 * writes and confirms each, sends its 16-byte settings packet when notifications are enabled and
 * after each command, and sends data records when told to. It keeps its own settings and name.
 * Tests and the start register ShadowPenGatt so that the pen sees the app's GATT calls.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.os.Handler;
import android.os.Looper;

import com.frank.ble.communication.SmartPenGattAttributes;

import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PenStandIn {
	public static final int RSSI = -60;
	private static final Map<String, PenStandIn> PENS = new HashMap<>();
	private static final int MODE = 0, LED = 1, USAGE = 2, SOUND = 3, DELAY = 4, IR = 5, ANGLE = 6, DISTANCE = 7, LIGHT = 8;
	private static final int[] DEFAULTS = { 1, 1, 2, 1, 1, 0, 2, 2, 1 };

	private final BluetoothDevice device;
	private final String firmware;
	private final int[] settings = DEFAULTS.clone();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private BluetoothGatt gatt;
	private BluetoothGattCharacteristic bigData;
	private boolean notifying;
	private boolean inRange;
	private int lastCommand = -1;

	public PenStandIn(String address, String name, String firmware) {
		device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
		shadowOf(device).setName(name);
		shadowOf(device).setGattConnectionInterceptor(this::accept);
		this.firmware = firmware;
		PENS.put(address, this);
	}

	static PenStandIn of(BluetoothDevice device) {
		return PENS.get(device.getAddress());
	}

	public BluetoothDevice device() {
		return device;
	}

	public String name() {
		return device.getName();
	}

	public int lastCommand() {
		return lastCommand;
	}

	/** The settings packet the pen would send now, as hex. */
	public String settingsHex() {
		StringBuilder hex = new StringBuilder();
		for (byte b : settingsPacket()) {
			hex.append(String.format("%02X", b));
		}
		return hex.toString();
	}

	public boolean isConnected() {
		return gatt != null && ((ShadowBluetoothGatt) Shadow.extract(gatt)).isConnected();
	}

	/** Starts advertising once a second to every LE scan until taken out of range. */
	public void putInRange() {
		inRange = true;
		handler.post(advertise);
	}

	public void takeOutOfRange() {
		inRange = false;
		handler.removeCallbacks(advertise);
	}

	private final Runnable advertise = new Runnable() {
		@Override
		public void run() {
			byte[] nameBytes = name().getBytes(StandardCharsets.UTF_8);
			byte[] record = new byte[nameBytes.length + 2];
			record[0] = (byte) (nameBytes.length + 1);
			record[1] = 0x09;
			System.arraycopy(nameBytes, 0, record, 2, nameBytes.length);
			for (BluetoothAdapter.LeScanCallback scan : new ArrayList<>(shadowOf(BluetoothAdapter.getDefaultAdapter()).getLeScanCallbacks())) {
				scan.onLeScan(device, RSSI, record);
			}
			if (inRange) {
				handler.postDelayed(this, 1000);
			}
		}
	};

	private void accept(BluetoothGatt newGatt) {
		gatt = newGatt;
		notifying = false;
		ShadowBluetoothGatt shadow = Shadow.extract(newGatt);
		BluetoothGattService access = new BluetoothGattService(SmartPenGattAttributes.SERVICE_GENERIC_ACCESS, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		access.addCharacteristic(characteristic(SmartPenGattAttributes.CHARACTERISTIC_DEVICE_NAME, BluetoothGattCharacteristic.PROPERTY_READ | BluetoothGattCharacteristic.PROPERTY_WRITE));
		BluetoothGattService info = new BluetoothGattService(SmartPenGattAttributes.SERVICE_DEVICE_INFORMATION, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		info.addCharacteristic(characteristic(SmartPenGattAttributes.CHARACTERISTIC_SERIAL_NUMBER, BluetoothGattCharacteristic.PROPERTY_READ));
		if (firmware != null) {
			info.addCharacteristic(characteristic(SmartPenGattAttributes.CHARACTERISTIC_FIRMWARE_REVISION, BluetoothGattCharacteristic.PROPERTY_READ));
		}
		BluetoothGattService comprehensive = new BluetoothGattService(SmartPenGattAttributes.SERVICE_COMPREHENSIVE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		comprehensive.addCharacteristic(characteristic(SmartPenGattAttributes.CHARACTERISTIC_COMPREHENSIVE, BluetoothGattCharacteristic.PROPERTY_WRITE));
		bigData = characteristic(SmartPenGattAttributes.CHARACTERISTIC_BIGDATA, BluetoothGattCharacteristic.PROPERTY_NOTIFY);
		bigData.addDescriptor(new BluetoothGattDescriptor(SmartPenGattAttributes.CLIENT_CHARACTERISTIC_CONFIG,
				BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
		comprehensive.addCharacteristic(bigData);
		shadow.addDiscoverableService(access);
		shadow.addDiscoverableService(info);
		shadow.addDiscoverableService(comprehensive);
		shadow.allowCharacteristicNotification(bigData);
		handler.post(() -> shadow.notifyConnection(device.getAddress()));
	}

	private static BluetoothGattCharacteristic characteristic(UUID uuid, int properties) {
		return new BluetoothGattCharacteristic(uuid, properties, BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
	}

	boolean onRead(BluetoothGattCharacteristic characteristic) {
		if (SmartPenGattAttributes.CHARACTERISTIC_SERIAL_NUMBER.equals(characteristic.getUuid())) {
			characteristic.setValue("SP01-" + device.getAddress().replace(":", ""));
		} else if (SmartPenGattAttributes.CHARACTERISTIC_FIRMWARE_REVISION.equals(characteristic.getUuid())) {
			characteristic.setValue(firmware);
		} else if (SmartPenGattAttributes.CHARACTERISTIC_DEVICE_NAME.equals(characteristic.getUuid())) {
			characteristic.setValue(name());
		} else {
			return false;
		}
		return true;
	}

	boolean onWrite(UUID uuid, byte[] value) {
		if (SmartPenGattAttributes.CHARACTERISTIC_DEVICE_NAME.equals(uuid)) {
			shadowOf(device).setName(new String(value, StandardCharsets.UTF_8));
			return true;
		}
		if (SmartPenGattAttributes.CHARACTERISTIC_COMPREHENSIVE.equals(uuid) && value.length == 1) {
			apply(value[0] & 0xFF);
			return true;
		}
		return false;
	}

	void afterWrite(UUID uuid) {
		if (SmartPenGattAttributes.CHARACTERISTIC_COMPREHENSIVE.equals(uuid)) {
			sendSettings();
		}
	}

	void onNotification(UUID uuid, boolean enabled) {
		if (SmartPenGattAttributes.CHARACTERISTIC_BIGDATA.equals(uuid)) {
			notifying = enabled;
			sendSettings();
		}
	}

	private void apply(int command) {
		lastCommand = command;
		int high = command >> 4, low = command & 0x0F;
		switch (high) {
		case 0x0:
			settings[MODE] = low & 1;
			break;
		case 0x1:
			settings[IR] = Math.min(low, 2);
			break;
		case 0x2:
			settings[LED] = low == 0 ? 1 : 0;
			break;
		case 0x3:
			settings[USAGE] = low == 0 ? 4 : low;
			break;
		case 0x4:
			settings[DELAY] = low;
			break;
		case 0x5:
			settings[LIGHT] = low == 1 ? 2 : 1;
			break;
		case 0x6:
			settings[ANGLE] = low == 1 ? 4 : low - 1;
			break;
		case 0x7:
			if (low != 0) {
				settings[DISTANCE] = low == 1 ? 4 : low - 1;
			}
			break;
		case 0x8:
			settings[SOUND] = low == 0 ? 1 : 0;
			break;
		case 0xF:
			System.arraycopy(DEFAULTS, 0, settings, 0, DEFAULTS.length);
			break;
		default:
			// LCD (0x9_) and auto close (0xA_) are kept by the pen but not reported in its packet
			break;
		}
	}

	private byte[] settingsPacket() {
		byte[] packet = new byte[16];
		packet[0] = (byte) settings[MODE];
		packet[1] = (byte) (settings[LED] | settings[USAGE] << 2);
		packet[2] = (byte) settings[SOUND];
		packet[3] = (byte) settings[DELAY];
		packet[4] = (byte) settings[IR];
		packet[5] = (byte) settings[ANGLE];
		packet[6] = (byte) settings[DISTANCE];
		packet[7] = (byte) settings[LIGHT];
		return packet;
	}

	private void sendSettings() {
		send(settingsPacket());
	}

	/** Sends one data record: touch and motor flags, L/G/P states and data, at the given time. */
	public void sendRecord(Calendar time, boolean touch, boolean motor, int l, int g, int p, int lData, int gData, int pData) {
		send(new byte[] { (byte) 0xAA, (byte) (time.get(Calendar.YEAR) - 2000), (byte) (time.get(Calendar.MONTH) + 1),
				(byte) time.get(Calendar.DAY_OF_MONTH), (byte) time.get(Calendar.HOUR_OF_DAY), (byte) time.get(Calendar.MINUTE),
				(byte) time.get(Calendar.SECOND), (byte) ((touch ? 1 : 0) | (motor ? 2 : 0)), (byte) l, (byte) g, (byte) p,
				(byte) (lData >> 8), (byte) lData, (byte) (gData >> 8), (byte) gData, (byte) pData });
	}

	/** Sends a raw 16-byte packet on the big-data characteristic, if the app enabled notifications. */
	public void send(byte[] packet) {
		if (gatt == null || !notifying) {
			return;
		}
		bigData.setValue(packet);
		((ShadowBluetoothGatt) Shadow.extract(gatt)).getGattCallback().onCharacteristicChanged(gatt, bigData);
	}
}
