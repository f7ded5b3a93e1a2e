/*
 * A queued command that starts a read of one characteristic; the service's onCharacteristicRead
 * gets the result and releases the command lock.
 */
package com.frank.ble.communication;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class ReadCommand implements ICommand {
	BluetoothGattCharacteristic character;

	public ReadCommand(BluetoothGattCharacteristic character) {
		this.character = character;
	}

	@Override
	public boolean execute(BluetoothGatt bluetoothGatt) {
		if (character != null){
			try {
				return bluetoothGatt.readCharacteristic(character);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return false;
	}

}
