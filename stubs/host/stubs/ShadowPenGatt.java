/*
 * Part of the pen stand-in: a Robolectric shadow of BluetoothGatt that hands the app's reads,
 * writes and notification requests to the PenStandIn it is connected to. Robolectric's own
 * ShadowBluetoothGatt does the rest (connection, discovery, the write and descriptor callbacks).
 */
package stubs;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.Arrays;

@Implements(BluetoothGatt.class)
public class ShadowPenGatt extends ShadowBluetoothGatt {
	@RealObject
	private BluetoothGatt gatt;

	@Implementation
	protected boolean readCharacteristic(BluetoothGattCharacteristic characteristic) {
		PenStandIn pen = PenStandIn.of(gatt.getDevice());
		return pen != null && pen.onRead(characteristic) && readIncomingCharacteristic(characteristic);
	}

	@Override
	@Implementation
	protected boolean writeCharacteristic(BluetoothGattCharacteristic characteristic) {
		PenStandIn pen = PenStandIn.of(gatt.getDevice());
		if (pen == null || !pen.onWrite(characteristic.getUuid(), characteristic.getValue())) {
			return false;
		}
		boolean confirmed = super.writeCharacteristic(characteristic);
		pen.afterWrite(characteristic.getUuid());
		return confirmed;
	}

	@Override
	@Implementation
	protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
		boolean written = super.writeDescriptor(descriptor);
		PenStandIn pen = PenStandIn.of(gatt.getDevice());
		if (written && pen != null) {
			pen.onNotification(descriptor.getCharacteristic().getUuid(),
					Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE));
		}
		return written;
	}
}
