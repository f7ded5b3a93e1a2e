/*
 * Renders the chart and ring views into bitmaps on the native graphics backend and checks which
 * colors appear. The bar check first stores records through DataHandleUtil, so it also covers how
 * parsed rows are counted into bars.
 */
package com.miravan.smartpen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.miravan.smartpen.utility.Constant;
import com.miravan.smartpen.utility.DataArrayUtils;
import com.miravan.smartpen.utility.DataHandleUtil;
import com.miravan.smartpen.utility.DateUtils;
import com.miravan.smartpen.view.DataAnalysisChartView;
import com.miravan.smartpen.view.Tesing;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ChartViewTest extends AppTest {

	private static <T extends View> T place(T view) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		activity.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		idle();
		return view;
	}

	private static Bitmap render(View view) {
		idle();
		// Exact specs fix the size at 720 by 1000 whatever the activity laid out, so every render
		// is comparable.
		view.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY));
		view.layout(0, 0, 720, 1000);
		Bitmap bitmap = Bitmap.createBitmap(720, 1000, Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}

	private static boolean has(Bitmap bitmap, int color) {
		for (int y = 0; y < bitmap.getHeight(); y += 2) {
			for (int x = 0; x < bitmap.getWidth(); x += 2) {
				// Every second pixel in each direction is tested, a quarter of them in all; alpha
				// is masked off, so only RGB must match.
				if ((bitmap.getPixel(x, y) & 0xFFFFFF) == (color & 0xFFFFFF)) {
					return true;
				}
			}
		}
		return false;
	}

	@Test
	public void analysisChartShowsThePieGraphAndBarItIsGiven() throws Exception {
		DataAnalysisChartView chart = place(new DataAnalysisChartView(Robolectric.buildActivity(Activity.class).get()));
		chart.setPieView("使用情况", new String[] { "距离", "角度", "光线", "握姿" }, new double[] { 4, 3, 2, 1 }, DataAnalysisChartView.COLORS);
		Bitmap pie = render(chart);
		for (int color : DataAnalysisChartView.COLORS) {
			assertTrue(Integer.toHexString(color), has(pie, color));
		}
		double[] x = { 1, 2, 3 }, y = { 5, 9, 2 };
		chart.setGraphView("曲线", x, y, Color.rgb(200, 0, 0));
		Bitmap graph = render(chart);
		assertTrue(has(graph, Color.rgb(200, 0, 0)));
		// The first pie color is gone, so setting a graph replaces the pie rather than drawing
		// over it.
		assertFalse(has(graph, DataAnalysisChartView.COLORS[0]));
		// the day's bars, from the rows as DataArrayUtils counts them: rows with L set at 10 and 12 o'clock, none at 11
		Constant.preferences = chart.getContext().getSharedPreferences("login", 0);
		String today = new DateUtils().getTodayDate();
		Constant.penId = "CHART";
		// The header byte is followed by year minus 2000, month and day, each as two hex digits;
		// store reverses this by adding 2000.
		String day = String.format("AA%02X%02X%02X", Integer.parseInt(today.substring(2, 4)), Integer.parseInt(today.substring(5, 7)),
				Integer.parseInt(today.substring(8)));
		// After the date come hour 0A or 0C, minute and second 00, flag byte 01 with bit 0 set,
		// three status bytes 01, then zero data, for 32 characters in all.
		String at10 = day + "0A0000010101010000000000", at12 = day + "0C0000010101010000000000";
		// Each hour gets two identical records, so each bar should count 2.
		new DataHandleUtil(chart.getContext()).insertData(at10 + at10 + at12 + at12);
		Constant.list = new DataArrayUtils(chart.getContext()).getBarCountList(DataArrayUtils.LIGHT, today);
		assertEquals(2, Constant.list.size());
		assertEquals(Arrays.asList(11, 2, 13, 2), Arrays.asList(Constant.list.get(0).get("time"), Constant.list.get(0).get("data"),
				Constant.list.get(1).get("time"), Constant.list.get(1).get("data")));
		chart.setBarView("光线", DataArrayUtils.LIGHT, today, Color.rgb(0, 0, 200));
		assertTrue(has(render(chart), Color.rgb(0, 0, 200)));
	}

	@Test
	public void batteryRingShowsThePercentageItIsGiven() {
		Tesing ring = place(new Tesing(Robolectric.buildActivity(Activity.class).get()));
		ring.setProgress(65);
		Bitmap at65 = render(ring);
		assertTrue(has(at65, ring.getResources().getColor(R.color.primary)));
		ring.setProgress(20);
		// A lower percentage must change the picture.
		assertFalse(at65.sameAs(render(ring)));
	}
}
