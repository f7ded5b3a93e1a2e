/*
 * A single operation that the service's serialized command executor runs against the GATT
 * connection.
 */
package com.frank.ble.communication;

import android.bluetooth.BluetoothGatt;

public interface ICommand {
	public void execute(BluetoothGatt bluetoothGatt);
}
