/*
 * A single operation that the service's serialized command executor runs against the GATT
 * connection.
 */
package com.frank.ble.communication;

import android.bluetooth.BluetoothGatt;

public interface ICommand {
	/** @return whether a GATT operation was started, that is whether a completion callback will follow */
	public boolean execute(BluetoothGatt bluetoothGatt);
}
