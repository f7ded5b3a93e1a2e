/*
 * The host's part, shared by the start and the tests: makes Robolectric's phone one with BLE and
 * Bluetooth on, grants the permissions the app asks for, brings up the SmartPen server stand-in
 * with a release, and puts a pen stand-in in range.
 */
package stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageManager;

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
