/*
 * A queued command that writes either a byte array or a string to one characteristic; the
 * service's onCharacteristicWrite callback then releases the command lock.
 */
package com.frank.ble.communication;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;

public class WriteCommand implements ICommand {
	byte[] byteCommand = null;
	String stringCommand = null;
	BluetoothGattCharacteristic character;

	public WriteCommand(BluetoothGattCharacteristic character, String command) {
		this.character = character;
		this.stringCommand = command;
	}

	public WriteCommand(BluetoothGattCharacteristic character, byte[] command) {
		this.character = character;
		this.byteCommand = command;
	}

	@Override
	public boolean execute(BluetoothGatt bluetoothGatt) {
		if (character != null) {
			// Each constructor sets only one of the two payloads; a null payload leaves the
			// characteristic's current value to be written.
			if (byteCommand != null) {
				character.setValue(byteCommand);
			}
			if (stringCommand != null){
				character.setValue(stringCommand);
			}
			try {
				return bluetoothGatt.writeCharacteristic(character);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		return false;
	}

}
