/*
 * Stand-in for the MPAndroidChart library (not served): only the members BigDataFragment calls.
 * The charts draw the data they were given plainly; settings the plain drawing does not use are kept
 * or ignored.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;

import java.util.ArrayList;
import java.util.List;

/** Slices in proportion to the entries, in the data set's colours, with a legend of labels and values. */
public class PieChart extends Chart<PieData> {

	public PieChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDrawCenterText(boolean draw) {
	}

	public void setDrawHoleEnabled(boolean enabled) {
	}

	public void setUsePercentValues(boolean enabled) {
	}

	public void setDrawSliceText(boolean draw) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mData == null) {
			return;
		}
		PieDataSet set = mData.getDataSets().get(0);
		List<Entry> entries = set.getEntries();
		List<String> labels = new ArrayList<String>();
		float total = 0;
		for (int i = 0; i < entries.size(); i++) {
			total += entries.get(i).getVal();
			String value = set.getValueFormatter() == null ? String.valueOf(entries.get(i).getVal())
					: set.getValueFormatter().getFormattedValue(entries.get(i).getVal());
			labels.add(mData.getXVals().get(i) + "  " + value);
		}
		float legend = drawLegend(canvas, labels, mData.getDataSets(), true);
		float size = Math.min(getWidth(), getHeight() - legend) * 0.9f;
		RectF oval = new RectF((getWidth() - size) / 2, (getHeight() - legend - size) / 2,
				(getWidth() + size) / 2, (getHeight() - legend + size) / 2);
		float start = -90;
		mPaint.setStyle(Paint.Style.FILL);
		for (int i = 0; i < entries.size() && total > 0; i++) {
			float sweep = entries.get(i).getVal() / total * 360;
			mPaint.setColor(set.getColor(i));
			canvas.drawArc(oval, start, sweep, true, mPaint);
			start += sweep;
		}
	}
}
