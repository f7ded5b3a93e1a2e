/*
 * Covers app and firmware updates. Release descriptions written for the test server decide what is
 * offered; dialogs and toasts are checked, and the services the app starts are run directly from
 * their captured intents. Downloaded files are checked on disk, and the upgrade progress dialog is
 * driven with local broadcasts carrying the pen's address. startedService drains Robolectric's
 * queue of started services, so an intent it passes over cannot be fetched again.
 */
package com.miravan.smartpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.frank.ble.dfu.DfuHelper;
import com.frank.ble.dfu.DfuService;
import com.frank.ble.dfu.StartDfuService;
import com.miravan.smartpen.network.AppUpdateService;
import com.miravan.smartpen.settings.SettingsFragment;
import com.miravan.smartpen.utility.Constant;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;

import no.nordicsemi.android.dfu.DfuBaseService;
import stubs.Host;
import stubs.PenStandIn;

public class UpdateTest extends AppTest {

	/**
	 * Pops started-service intents until one for the given class turns up. Earlier ones are
	 * dropped, and an empty queue fails the test.
	 */
	private static Intent startedService(Class<?> type) {
		Application app = RuntimeEnvironment.getApplication();
		for (Intent i = shadowOf(app).getNextStartedService(); i != null; i = shadowOf(app).getNextStartedService()) {
			if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
				return i;
			}
		}
		throw new AssertionError("not started: " + type.getSimpleName());
	}

	/**
	 * Waits until the newest dialog is a showing AlertDialog with exactly this title, then returns
	 * it.
	 */
	private static AlertDialog waitForDialog(String title) {
		waitUntil(title, () -> latestDialog() instanceof AlertDialog && latestDialog().isShowing()
				&& title.equals(String.valueOf(shadowOf((AlertDialog) latestDialog()).getTitle())));
		return (AlertDialog) latestDialog();
	}

	@Test
	public void newerAppIsOfferedOnStartAndItsDownloadIsCheckedBeforeInstalling() throws Exception {
		// The served package is not a real one, so the download check below refuses it.
		writeRelease("2", "1.0.0", "");
		Files.writeString(new File(release, "SmartPen.apk").toPath(), "not a package");
		MainActivity main = mainScreen();
		// No offer is showing right after the screen opens.
		assertFalse(latestDialog() != null && latestDialog().isShowing());
		// With no Wi-Fi info, the offer's message says the network is not Wi-Fi.
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		idleFor(500);
		AlertDialog offer = waitForDialog("唯赐宝更新");
		assertEquals("唯赐宝有更新,新版本当前网络为非WIFI,更多精彩等你体验!", String.valueOf(shadowOf(offer).getMessage()));
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Accepting starts the update service with the app download URL.
		Intent download = startedService(AppUpdateService.class);
		assertEquals(Constant.URLAPP, download.getStringExtra(AppUpdateService.EXTRA_URL));

		File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "SmartPen.apk");
		download.putExtra(AppUpdateService.EXTRA_DEST, dest.getPath());
		Robolectric.buildService(AppUpdateService.class, download).create().startCommand(0, 1);
		// The file does not match, so it stays as downloaded and no install activity is started.
		waitUntil("the refusal logged", () -> ShadowLog.getLogsForTag(AppUpdateService.TAG).stream()
				.anyMatch(l -> l.msg.contains("does not match")));
		assertEquals("not a package", Files.readString(dest.toPath()));
		assertNull(shadowOf(main).getNextStartedActivity());
	}

	@Test
	public void manualAppCheckSaysUpToDateOrAsksForTheNetwork() {
		MainActivity main = mainScreen();
		idleFor(500);
		SettingsFragment settings = fragment(main, SettingsFragment.class);
		// The first check reports up to date without a dialog. With no active network, the same
		// click asks for the network instead.
		settings.onPreferenceTreeClick(settings.mPrefScreen, settings.mOtaPref);
		waitForToast("当前已是最新版本");
		assertFalse(latestDialog() != null && latestDialog().isShowing());
		shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		settings.onPreferenceTreeClick(settings.mPrefScreen, settings.mOtaPref);
		waitForToast("请开启网络");
	}

	@Test
	public void newerFirmwareForAKnownPenIsOfferedAndHandedToTheDfuService() throws Exception {
		writeRelease("1", "1.0.0.1", "C0FFEE000001");
		MainActivity main = mainScreen();
		PenStandIn pen = Host.penInRange("Smart Pen", "1.0.0");
		connect(main, pen);
		// No offer appears within 3 s of the first connection. The offer is expected after a
		// disconnect and reconnect.
		idleFor(3000);
		assertFalse(latestDialog() instanceof AlertDialog && latestDialog().isShowing());
		click(main, R.id.text_disconnect);
		answerDialog(DialogInterface.BUTTON_POSITIVE);
		connect(main, pen);
		// Polls up to 100 times, 100 ms apart, for the offer to show.
		for (int i = 0; i < 100 && !(latestDialog() instanceof AlertDialog && latestDialog().isShowing()); i++) {
			idleFor(100);
		}
		AlertDialog offer = waitForDialog("智能笔固件升级");
		offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		// Accepting starts StartDfuService for the pen's address.
		Intent start = startedService(StartDfuService.class);
		assertEquals(Host.PEN_ADDRESS, start.getStringExtra(StartDfuService.EXTRA_DEVICE_ADDRESS));

		File zip = new File(RuntimeEnvironment.getApplication().getFilesDir(), "SPO1.zip");
		start.putExtra(StartDfuService.EXTRA_URL_FILEPATH, zip.getPath());
		// while the server has no firmware file, nothing is handed to the DFU service
		Robolectric.buildService(StartDfuService.class, start).create().startCommand(0, 1);
		// With no file on the server, one error is logged, its notification is removed and no
		// further service is started.
		waitUntil("the failed download", () -> ShadowLog.getLogsForTag("Error: ").size() == 1);
		waitUntil("its notification gone", () -> shadowOf((android.app.NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE)).size() == 0);
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService());
		// Once the file is served, the same intent leads to DfuService.
		Files.writeString(new File(release, "SP01.zip").toPath(), "firmware");
		Robolectric.buildService(StartDfuService.class, start).create().startCommand(0, 1);
		waitUntil("the DFU service started", () -> {
			Intent dfu = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedService();
			return dfu != null && dfu.getComponent().getClassName().equals(DfuService.class.getName());
		});
		// DfuService gets the pen's address and the downloaded path, and the file holds the served
		// bytes.
		Intent dfu = startedService(DfuService.class);
		assertEquals(Host.PEN_ADDRESS, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
		assertEquals(zip.getPath(), dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
		assertEquals("firmware", Files.readString(zip.toPath()));
	}

	@Test
	public void manualFirmwareCheckForAnUnknownOrUpToDatePen() throws Exception {
		writeRelease("1", "1.0.0", "");
		MainActivity main = mainScreen();
		PenStandIn pen = Host.penInRange("Smart Pen", "1.0.0");
		connect(main, pen);
		SettingsFragment settings = fragment(main, SettingsFragment.class);
		settings.onPreferenceTreeClick(settings.mPrefScreen, settings.mDfuPrfe);
		// The release has no pen id, so the pen is reported as unknown.
		waitForToast("智能笔升级失败，未能找到该笔的信息");
		// With this pen's id and version 1.0 listed, the pen is reported as up to date.
		writeRelease("1", "1.0", "C0FFEE000001");
		settings.onPreferenceTreeClick(settings.mPrefScreen, settings.mDfuPrfe);
		waitForToast("当前已是最新版本");
	}

	@Test
	public void upgradeProgressIsShownOnTheFirstTabFromTheDfuBroadcasts() {
		MainActivity main = mainScreen();
		// The pen starts as "Old Name", so the name restored after a completed upgrade is visible.
		PenStandIn pen = Host.penInRange("Old Name", "1.0.0");
		connect(main, pen);
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(main);
		broadcasts.sendBroadcast(progress(DfuBaseService.PROGRESS_CONNECTING));
		idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		broadcasts.sendBroadcast(progress(42));
		idle();
		// A numeric progress value is shown as a percentage in the dialog.
		assertEquals("42%", ((TextView) dialog.findViewById(R.id.tv2)).getText().toString());
		broadcasts.sendBroadcast(progress(DfuBaseService.PROGRESS_COMPLETED));
		idle();
		// After completion, the dialog closes after a short delay, a success toast appears and the
		// name shows as "Smart Pen" in settings and preferences.
		idleFor(300);
		assertFalse(dialog.isShowing());
		waitForToast("恭喜，固件升级成功");
		assertEquals("Smart Pen", fragment(main, SettingsFragment.class).mNamePref.getSummary());
		assertEquals("Smart Pen", Constant.preferences.getString("PenName", ""));

		// A second run that is aborted closes its own dialog and shows the cancel toast.
		broadcasts.sendBroadcast(progress(DfuBaseService.PROGRESS_CONNECTING));
		idle();
		AlertDialog second = (AlertDialog) ShadowDialog.getLatestDialog();
		broadcasts.sendBroadcast(progress(DfuBaseService.PROGRESS_ABORTED));
		idle();
		idleFor(300);
		assertFalse(second.isShowing());
		waitForToast("升级取消");
	}

	/**
	 * Builds a DFU progress broadcast carrying the value and the pen's address.
	 */
	private static Intent progress(int value) {
		return new Intent(DfuBaseService.BROADCAST_PROGRESS).putExtra(DfuBaseService.EXTRA_DATA, value)
				.putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, Host.PEN_ADDRESS);
	}

	@Test
	public void dfuHelperComparesVersionsAndStartsTheDfuService() {
		DfuHelper helper = new DfuHelper(RuntimeEnvironment.getApplication());
		// True only when the second version is newer; equal or older versions give false.
		assertTrue(helper.compareDfuVersion("1.0.0", "1.0.1"));
		assertTrue(helper.compareDfuVersion("1.9.9", "2.0.0"));
		assertFalse(helper.compareDfuVersion("1.2.0", "1.1.9"));
		assertFalse(helper.compareDfuVersion("1.0.1", "1.0.1"));
		// startDfu passes the address, name and zip path set here to DfuService.
		helper.setAddress(Host.PEN_ADDRESS);
		helper.setName("Smart Pen");
		helper.setZip("/data/SP01.zip");
		helper.startDfu();
		Intent dfu = startedService(DfuService.class);
		assertEquals(Host.PEN_ADDRESS, dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS));
		assertEquals("Smart Pen", dfu.getStringExtra(DfuBaseService.EXTRA_DEVICE_NAME));
		assertEquals("/data/SP01.zip", dfu.getStringExtra(DfuBaseService.EXTRA_FILE_PATH));
	}
}
