/*
 * Pairs a Bluetooth device with its RSSI, raw scan record and bonded flag. Scan results take their
 * bond state from the device, while entries built from the bonded set get NO_RSSI and no record.
 */
package com.frank.ble.scanner;

import android.bluetooth.BluetoothDevice;

public class MyScanResult {
	private BluetoothDevice mDevice;
	private int mRssi;
	private byte[] mScanRecord;
	public boolean isBonded;
	/**
	 * Marker RSSI for entries not produced by a scan; the adapter hides the signal icon for it.
	 */
	static final int NO_RSSI = -1000;

	public MyScanResult(BluetoothDevice device, int rssi, byte[] scanRecord) {
		this.mDevice = device;
		this.mRssi = rssi;
		this.mScanRecord = scanRecord;
		this.isBonded = device.getBondState() == BluetoothDevice.BOND_BONDED;
	}
	
	public MyScanResult(BluetoothDevice device) {
		this.mDevice = device;
		this.mRssi = NO_RSSI;
		this.mScanRecord = null;
		this.isBonded = true;
	}

	public BluetoothDevice getDevice() {
		return mDevice;
	}

	public byte[] getScanRecord() {
		return mScanRecord;
	}

	public int getRssi() {
		return mRssi;
	}

	/**
	 * Convert a byte array to a hex string
	 * 
	 * @return
	 */
	public String convertByteArray2HexString(byte[] arrayBytes) {
		// bonded devices have no scan record
		if (arrayBytes == null)
			return "null";
		// Each byte becomes two uppercase hex digits, e.g. {0x0A, -1} gives "0AFF". The capacity
		// is only a starting size.
		StringBuilder stringBuilder = new StringBuilder(arrayBytes.length);
		for (byte byteChar : arrayBytes)
			stringBuilder.append(String.format("%02X", byteChar));
		return stringBuilder.toString();
	}

	@Override
	public String toString() {
		final StringBuilder builder = new StringBuilder();
		builder.append("ScanResult{");
		builder.append("mDevice= ").append(mDevice);
		builder.append(", mScanRecord= ").append(convertByteArray2HexString(mScanRecord));
		builder.append(", mRssi= ").append(mRssi);
		builder.append('}');
		return builder.toString();
	}
}
