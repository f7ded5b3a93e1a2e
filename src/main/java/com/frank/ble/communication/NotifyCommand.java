/*
 * A queued command that turns notifications for one characteristic on or off, and when enabling
 * also writes the enable value to its client configuration descriptor.
 */
package com.frank.ble.communication;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

public class NotifyCommand implements ICommand {
	BluetoothGattCharacteristic ch;
	boolean enable;

	public NotifyCommand(BluetoothGattCharacteristic ch, boolean enable) {
		this.ch = ch;
		this.enable = enable;
	}

	@Override
	public boolean execute(BluetoothGatt bluetoothGatt) {
		if (ch != null) {
			bluetoothGatt.setCharacteristicNotification(ch, enable);
			// Disabling writes no descriptor, so no onDescriptorWrite follows; execute returns
			// false and the service releases its command lock itself.
			if (enable) {
				BluetoothGattDescriptor descriptor = ch.getDescriptor(SmartPenGattAttributes.CLIENT_CHARACTERISTIC_CONFIG);
				descriptor
						.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);

				try {
					return bluetoothGatt.writeDescriptor(descriptor);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

}
