/*
 * The host's part, shared by the start and the tests: makes Robolectric's phone one with BLE and
 * Bluetooth on, grants the permissions the app asks for, brings up the SmartPen server stand-in
 * with a release, puts a pen stand-in in range, and binds the app's BLE service when it asks.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.frank.ble.communication.BluetoothLeService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

public class Host {
	public static final String PEN_ADDRESS = "C0:FF:EE:00:00:01";

	/** Phone with BLE, Bluetooth on and the app's permissions granted. */
	public static void preparePhone() {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
		shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT",
				"android.permission.ACCESS_FINE_LOCATION");
		BluetoothAdapter.getDefaultAdapter().enable();
		// Robolectric binds no service by itself: the app's own BLE service is bound as a phone would
		BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, BluetoothLeService.class),
				service.onBind(new Intent(app, BluetoothLeService.class)));
	}

	public static SmartPenServer startServer(File release) throws IOException {
		return SmartPenServer.start(release);
	}

	public static PenStandIn penInRange(String name, String firmware) {
		PenStandIn pen = new PenStandIn(PEN_ADDRESS, name, firmware);
		pen.putInRange();
		return pen;
	}
}
