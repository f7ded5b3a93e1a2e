/*
 * Drives the record pipeline end to end under Robolectric. A PenStandIn connected through the main
 * screen sends timed records, and the tests read the resulting SP_DATA and SP_STATISTICS rows back
 * through the app's SQL helper. Other tests feed the byte cache directly, check the usage pie and
 * trend charts built from those rows or from server statistics, and run the upload and download
 * services against the test server. The static pen field is replaced by each sendRecords call, so
 * any record sent afterwards goes to the pen connected last.
 */
package com.miravan.smartpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.miravan.smartpen.network.DownLoadFileService;
import com.miravan.smartpen.network.DownLoadService;
import com.miravan.smartpen.network.UpLoadingService;
import com.miravan.smartpen.utility.CacheHelper;
import com.miravan.smartpen.utility.Constant;
import com.miravan.smartpen.utility.DateUtils;
import com.miravan.smartpen.utility.SqlHandle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import stubs.Host;
import stubs.PenStandIn;

public class DataTest extends AppTest {
	/**
	 * Set by every sendRecords call; later direct sends, such as the single earlier-day record,
	 * reach this pen.
	 */
	private static PenStandIn pen;
	/**
	 * Each differs from CORRECT by one zeroed slot. The tests expect LIGHT records to count as
	 * light error time and ANGLE records as angle error time.
	 */
	private static final int[] CORRECT = { 1, 1, 1 }, LIGHT = { 0, 1, 1 }, ANGLE = { 1, 0, 1 };

	/** Connects the pen and has it send records 5 s apart, from 10:00:00 on the day daysAgo, with these L/G/P states. */
	private static MainActivity sendRecords(int daysAgo, int[]... states) throws Exception {
		return sendRecords(mainScreen(), daysAgo, states);
	}

	/**
	 * Takes a given screen so a test can pause and resume it first. Every record carries the same
	 * remaining fields, and time moves 5 s after each one, so n records span 5·(n−1) seconds.
	 */
	private static MainActivity sendRecords(MainActivity main, int daysAgo, int[]... states) throws Exception {
		pen = Host.penInRange("Smart Pen", "1.0.0");
		connect(main, pen);
		DateUtils dates = new DateUtils();
		// Builds a calendar for 10:00:00 on the date daysAgo days before today.
		Calendar time = dates.StringToCalendar(dates.getAssignDate(dates.getTodayDate(), daysAgo) + " 10:00:00", true);
		for (int[] s : states) {
			pen.sendRecord(time, true, false, s[0], s[1], s[2], 300, 513, 42);
			time.add(Calendar.SECOND, 5);
		}
		// Lets the main looper handle the packets before the caller queries the database.
		idle();
		return main;
	}

	/**
	 * Collects the first column of every row as strings, in cursor order; a query with no rows
	 * gives an empty list.
	 */
	private static List<String> column(Context context, String sql) {
		Cursor c = sql(context).search(sql);
		List<String> values = new ArrayList<>();
		while (c.moveToNext()) {
			values.add(c.getString(0));
		}
		return values;
	}

	@Test
	public void eachValidRecordThePenSendsBecomesOneRow() throws Exception {
		MainActivity main = mainScreen();
		// the user leaves the app and comes back
		new Instrumentation().callActivityOnPause(main);
		new Instrumentation().callActivityOnResume(main);
		sendRecords(main, 0, new int[] { 1, 2, 1 });
		Cursor row = sql(main).search("select * from SP_DATA");
		assertEquals(1, row.getCount());
		row.moveToFirst();
		String today = new DateUtils().getTodayDate();
		String[] expected = { "小明", "C0FFEE000001", today + " 10:00:00", "36000", "1", "0", "1", "2", "1", "300", "513", "42", today, "0", "0" };
		for (int i = 0; i < expected.length; i++) {
			// Column 0 is skipped, so expected[i] is compared with column i + 1.
			assertEquals("column " + i, expected[i], row.getString(i + 1));
		}
		// a record whose month is out of range is not stored
		pen.send(new byte[] { (byte) 0xAA, 26, 13, 1, 10, 0, 0, 1, 1, 1, 1, 0, 0, 0, 0, 0 });
		idle();
		assertEquals(1, sql(main).search("select * from SP_DATA").getCount());
	}

	@Test
	public void cacheStoresTheWholeValidRecordsAndKeepsTheRest() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		// Fixes the preferences and pen id and clears the shared instance, so getInstance builds a
		// new helper here instead of reusing one left by another test.
		Constant.preferences = app.getSharedPreferences("login", Context.MODE_PRIVATE);
		Constant.penId = "CACHE";
		CacheHelper.mCacheHelper = null;
		CacheHelper cache = CacheHelper.getInstance(app);
		// A full 16-byte record; bad differs from it only in its first byte.
		byte[] record = { (byte) 0xAA, 26, 12, 1, 8, 30, 0, 1, 1, 1, 1, 0, 5, 0, 6, 7 };
		byte[] bad = record.clone();
		bad[0] = 0x55;
		cache.write2Cache(record);
		// A single cached record yields no row on this flush, as the next assertion shows.
		cache.flushCache();
		assertEquals(0, sql(app).search("select * from SP_DATA").getCount());
		// Three more valid copies, one with the changed first byte, and one cut to 10 bytes.
		for (byte[] r : new byte[][] { record, record, bad, record, Arrays.copyOf(record, 10) }) {
			cache.write2Cache(r);
		}
		cache.flushCache();
		// Exactly three rows are stored, all with the record's time and under the pen id set
		// above.
		assertEquals(Arrays.asList("2026-12-01 08:30:00", "2026-12-01 08:30:00", "2026-12-01 08:30:00"),
				column(app, "select time from SP_DATA where penid = 'CACHE'"));
		// Worked count: the file received 5 × 16 + 10 = 90 bytes in all, and the three stored
		// records take 48 of them, leaving 42.
		assertEquals(90 - 48, new File(app.getFilesDir(), CacheHelper.FILENAME).length());
	}

	@Test
	public void usagePieShowsTheLastHourAndRefreshesByItself() throws Exception {
		MainActivity main = mainScreen();
		PieChart pie = (PieChart) main.findViewById(R.id.piechart);
		// With no records yet, the pie has only the correct-rate slice.
		assertEquals(Arrays.asList("正确率"), pie.getData().getXVals());
		sendRecords(main, 0, CORRECT, CORRECT, LIGHT, CORRECT);
		// One LIGHT record among three CORRECT ones adds a light error slice after the correct
		// one.
		assertEquals(Arrays.asList("正确率", "光线错误"), pie.getData().getXVals());
		PieDataSet slices = pie.getData().getDataSets().get(0);
		assertEquals(68.75f, slices.getEntries().get(0).getVal(), 0.01f);
		assertEquals(31.25f, slices.getEntries().get(1).getVal(), 0.01f);
		// Only the RGB parts are compared; the alpha byte is masked off on both sides.
		assertEquals(main.getResources().getColor(R.color.correct_rate) & 0xFFFFFF, slices.getColor(0) & 0xFFFFFF);
	}

	@Test
	public void earlierDaysAreSummedOnceAndTheTrendShowsThemOffline() throws Exception {
		// Five records a day back. The expected totals below, 20, 5 and 10 seconds, match four,
		// one and two of the 5 s gaps.
		sendRecords(1, CORRECT, ANGLE, LIGHT, LIGHT, CORRECT);
		// a sync of a single record two days ago: it lasts no time
		DateUtils dates = new DateUtils();
		pen.sendRecord(dates.StringToCalendar(dates.getAssignDate(dates.getTodayDate(), 2) + " 09:00:00", true), true, false, 1, 1, 1, 300, 513, 42);
		idle();
		// Opening the main screen three times must not sum the days again: only two statistics
		// rows are expected.
		MainActivity reopened = mainScreen();
		mainScreen();
		mainScreen();
		// Sorted ascending, so the single-record day with total 0 comes first.
		assertEquals(Arrays.asList("0", "20"), column(reopened, "select TotalTime from SP_STATISTICS order by TotalTime"));
		SqlHandle handle = sql(reopened);
		Cursor stats = handle.search("select TotalTime, AngleErrorTime, LigthErrorTime, UploadStatus from SP_STATISTICS where TotalTime > 0");
		stats.moveToFirst();
		// UploadStatus 0: these totals have not been sent to the server yet.
		assertEquals(Arrays.asList(20, 5, 10, 0), Arrays.asList(stats.getInt(0), stats.getInt(1), stats.getInt(2), stats.getInt(3)));
		// a failed query gives no cursor, not the one before it
		assertEquals(null, handle.search("select * from SP_USER"));
		// After summing, every stored record has isAnalyze 1.
		assertEquals(Arrays.asList("1"), column(reopened, "select distinct isAnalyze from SP_DATA"));

		// With no active network, the trend tab falls back to local statistics and shows the
		// offline toast.
		shadowOf((ConnectivityManager) reopened.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		click(reopened, R.id.navi_switcher_item_data);
		click(reopened, R.id.rb_trend);
		waitForToast("您尚未网络，只能查看本地数据");
		List<LineDataSet> lines = ((LineChart) reopened.findViewById(R.id.linechart)).getData().getDataSets();
		assertEquals("角度错误", lines.get(2).getLabel());
		assertEquals(1, lines.get(2).getEntries().size());
		// 25 is 5 s of angle error out of 20 s as a percentage. The light error entry below is 10
		// of 20, so 50.
		assertEquals(25f, lines.get(2).getEntries().get(0).getVal(), 0.01f);
		assertEquals("光线错误", lines.get(4).getLabel());
		assertEquals(50f, lines.get(4).getEntries().get(0).getVal(), 0.01f);
	}

	@Test
	public void trendOnlineShowsTheServersStatisticsForThePen() throws Exception {
		// The server returns two days for TRENDPEN. The day with total time 0 is left out of the x
		// axis, as the labels below show.
		post("/SmartPen/statistics.json", "[{\"penid\":\"TRENDPEN\",\"syncdate\":\"2026-11-30\",\"totaltime\":0,"
				+ "\"postureerrortime\":0,\"holdingerrortime\":0,\"angleerrortime\":0,\"lighterrortime\":0},"
				+ "{\"penid\":\"TRENDPEN\",\"syncdate\":\"2026-12-01\",\"totaltime\":200,"
				+ "\"postureerrortime\":20,\"holdingerrortime\":40,\"angleerrortime\":60,\"lighterrortime\":10}]");
		// commit writes synchronously, so the main screen created next reads this pen id.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit().putString("PenId", "TRENDPEN").commit();
		MainActivity main = mainScreen();
		click(main, R.id.navi_switcher_item_data);
		click(main, R.id.rb_trend);
		LineChart chart = (LineChart) main.findViewById(R.id.linechart);
		// The chart is filled once the server replies, so the test waits for its data.
		waitUntil("the server's statistics", () -> chart.getData() != null);
		assertEquals(Arrays.asList("12-01"), chart.getData().getXVals());
		// Worked: errors 20 + 40 + 60 + 10 = 130 of 200 leave 70, so 35 % correct. The rest are
		// posture 10 %, angle 30 %, holding 20 % and light 5 %, in data set order.
		float[] expected = { 35, 10, 30, 20, 5 };
		for (int i = 0; i < expected.length; i++) {
			assertEquals(expected[i], chart.getData().getDataSets().get(i).getEntries().get(0).getVal(), 0.01f);
		}
	}

	@Test
	public void uploadSendsAnalysedRowsInTensAndTheStatistics() throws Exception {
		// Twelve CORRECT records a day back, so reopening the screen sums them and starts an
		// upload.
		int[][] twelve = new int[12][];
		Arrays.fill(twelve, CORRECT);
		sendRecords(1, twelve);
		MainActivity reopened = mainScreen();
		// Skips other started services until the upload intent comes up.
		Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		while (!upload.getComponent().getClassName().equals(UpLoadingService.class.getName())) {
			upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		}
		// Rows already on the server, so the wait below counts only this test's twelve.
		int before = server.data().size();
		// while the server can't be reached nothing is marked as uploaded
		Constant.Ip = server.url() + "/unreachable";
		// Runs the service directly from the captured intent, since Robolectric only records the
		// start.
		Robolectric.buildService(UpLoadingService.class, upload).create().startCommand(0, 1);
		waitUntil("the failed uploads", () -> ShadowLog.getLogsForTag("UpLoadingService").stream()
				.filter(l -> l.msg.contains("UpLoadingFail")).count() == 3);
		// No row is marked as uploaded after the three logged failures.
		assertEquals(Arrays.asList("0"), column(reopened, "select distinct isUpLoad from SP_DATA"));
		Constant.Ip = server.url();
		Robolectric.buildService(UpLoadingService.class, upload).create().startCommand(0, 1);
		// Waits until all twelve rows reach the server and both the statistics row and every
		// record are marked 1.
		waitUntil("the upload", () -> server.data().size() == before + 12
				&& column(reopened, "select UploadStatus from SP_STATISTICS").equals(Arrays.asList("1"))
				&& column(reopened, "select distinct isUpLoad from SP_DATA").equals(Arrays.asList("1")));
		List<Integer> batches = server.dataBatches();
		// Rows go in batches of at most ten, so twelve arrive as 10 and then 2.
		assertEquals(Arrays.asList(10, 2), batches.subList(batches.size() - 2, batches.size()));
		// 55 is the span of twelve records: eleven gaps of 5 s.
		assertTrue(server.statistics().stream().anyMatch(s -> s.get("penid").getAsString().equals("C0FFEE000001")
				&& s.get("totaltime").getAsInt() == 55));
	}

	@Test
	public void downloadServicesFetchStatisticsAndFiles() throws Exception {
		post("/SmartPen/statistics.json", "[{\"penid\":\"LOGPEN\",\"syncdate\":\"2026-11-30\",\"totaltime\":80,"
				+ "\"postureerrortime\":1,\"holdingerrortime\":2,\"angleerrortime\":3,\"lighterrortime\":4}]");
		Constant.penId = "LOGPEN";
		// Started with an empty intent. The wait checks its log for the posted day and total.
		Robolectric.buildService(DownLoadService.class, new Intent()).create().startCommand(0, 1);
		waitUntil("the statistics logged", () -> ShadowLog.getLogsForTag("DownLoadService").stream()
				.anyMatch(l -> l.msg.contains("time:2026-11-30") && l.msg.contains("total:80")));

		File dest = new File(RuntimeEnvironment.getApplication().getFilesDir(), "dl/SP01.zip");
		// a file the server does not have is no completed download
		Robolectric.buildService(DownLoadFileService.class, new Intent().putExtra(DownLoadFileService.EXTRA_URL, server.url() + "/AppDownload/none.zip")
				.putExtra(DownLoadFileService.EXTRA_DEST, dest.getPath())).create().startCommand(0, 1);
		// Only now is the file placed where the server serves it.
		Files.writeString(new File(release, "SP01.zip").toPath(), "firmware image");
		Intent download = new Intent().putExtra(DownLoadFileService.EXTRA_URL, server.url() + "/AppDownload/SP01.zip")
				.putExtra(DownLoadFileService.EXTRA_DEST, dest.getPath());
		Robolectric.buildService(DownLoadFileService.class, download).create().startCommand(0, 1);
		waitUntil("the download complete broadcast", () -> shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.anyMatch(i -> DownLoadFileService.ACTION_DOWNLOAD_COMPLETE.equals(i.getAction())));
		// Exactly one completion broadcast: the attempt on the missing file sent none.
		assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
				.filter(i -> DownLoadFileService.ACTION_DOWNLOAD_COMPLETE.equals(i.getAction())).count());
		// The saved file holds the bytes the server served.
		assertEquals("firmware image", Files.readString(dest.toPath()));
	}
}
