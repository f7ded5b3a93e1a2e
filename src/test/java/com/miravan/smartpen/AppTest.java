package com.miravan.smartpen;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.miravan.smartpen.account.LoginActivity;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import com.frank.ble.scanner.MyScanResult;
import com.miravan.smartpen.settings.SettingsFragment;

import stubs.Host;
import stubs.PenStandIn;
import stubs.ShadowPenGatt;
import stubs.SmartPenServer;

/** The host for every test: phone, server stand-in (one a sandbox) and helpers to drive the screens. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowPenGatt.class)
public abstract class AppTest {
	protected static SmartPenServer server;
	protected static File release;

	@Before
	public void setUpHost() throws IOException {
		Host.preparePhone();
		if (server == null) {
			release = Files.createTempDirectory("release").toFile();
			server = Host.startServer(release);
		}
		com.miravan.smartpen.utility.Constant.Ip = server.url();
		writeRelease("1", "1.0.0", "");
	}

	/** The release the server stand-in serves: app versionCode, firmware version, known pens. */
	protected static void writeRelease(String appVersion, String firmware, String pens) throws IOException {
		Files.writeString(new File(release, "release.properties").toPath(), "app.versionCode=" + appVersion
				+ "\napp.updateContent=新版本\ndfu.versionCode=2\ndfu.versionName=" + firmware + "\ndfu.updateContent=新固件\npens=" + pens + "\n",
				StandardCharsets.UTF_8);
	}

	/** An account on the server stand-in, made as the register screen makes it. */
	protected static void account(String name, String pwd) throws IOException {
		post("/SmartPen/user.json", "{\"username\":\"" + name + "\",\"pwd\":\"" + pwd + "\"}");
	}

	/** POSTs a JSON body to the server stand-in, as the app's uploads do. */
	protected static void post(String path, String json) throws IOException {
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + path).openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write(json.getBytes(StandardCharsets.UTF_8));
		c.getInputStream().readAllBytes();
	}

	/** Presses the button of the dialog shown last. */
	protected static void answerDialog(int which) {
		android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		dialog.getButton(which).performClick();
		idle();
	}

	protected static com.miravan.smartpen.utility.SqlHandle sql(android.content.Context context) {
		com.miravan.smartpen.utility.SqlHandle sql = new com.miravan.smartpen.utility.SqlHandle(context);
		sql.create();
		return sql;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void idleFor(long millis) {
		ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	/** Runs the main looper until the condition holds (network and BLE answers come from other threads). */
	protected static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.nanoTime() + Duration.ofSeconds(15).toNanos();
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				fail("timed out waiting for " + what);
			}
			idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	protected static String waitForToast(String text) {
		waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
		return ShadowToast.getTextOfLatestToast();
	}

	protected static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	protected static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	/** Builds the activity that the given one started, as the phone would open it. */
	protected static <T extends Activity> T next(Activity from, Class<T> expected) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no activity started", intent);
		if (!intent.getComponent().getClassName().equals(expected.getName())) {
			fail("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(expected, intent).setup().get();
	}

	protected static LoginActivity login() {
		return Robolectric.buildActivity(LoginActivity.class).setup().get();
	}

	/** The main screen reached the way the app reaches it without logging in. */
	protected static MainActivity mainScreen() {
		LoginActivity login = login();
		click(login, R.id.tx_UnRegister);
		MainActivity main = next(login, MainActivity.class);
		idle();
		return main;
	}

	@SuppressWarnings("unchecked")
	protected static <T extends android.app.Fragment> T fragment(Activity activity, Class<T> type) {
		for (android.app.Fragment f : activity.getFragmentManager().getFragments()) {
			if (type.isInstance(f)) {
				return (T) f;
			}
		}
		throw new AssertionError("no " + type.getSimpleName());
	}

	protected static android.app.Dialog latestDialog() {
		return org.robolectric.shadows.ShadowDialog.getLatestDialog();
	}

	/** Opens the scanner from the first tab and lets the pen advertise. */
	protected static android.widget.ListView scan(MainActivity main) {
		click(main, R.id.image_connct);
		idleFor(1100);
		return (android.widget.ListView) latestDialog().findViewById(android.R.id.list);
	}

	/** Taps the pen in the scanner and waits until the pen's settings and serial number are shown. */
	protected static void connect(MainActivity main, PenStandIn pen) {
		android.widget.ListView devices = scan(main);
		for (int i = 0; i < devices.getAdapter().getCount(); i++) {
			Object item = devices.getAdapter().getItem(i);
			if (item instanceof MyScanResult && ((MyScanResult) item).getDevice().getAddress().equals(pen.device().getAddress())) {
				devices.performItemClick(null, i, i);
				break;
			}
		}
		idleFor(600);
		waitUntil("the pen's serial number", () -> fragment(main, SettingsFragment.class).mSnPref.getSummary() != null);
		idle();
	}

	/** Whether a shown view under root has exactly this text. */
	protected static boolean shows(View root, String text) {
		if (root == null || !root.isShown()) {
			return false;
		}
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
			return true;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				if (shows(((ViewGroup) root).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}
}
