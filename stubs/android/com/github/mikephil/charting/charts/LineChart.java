/*
 * Stand-in for the MPAndroidChart library (not served): only the members BigDataFragment calls.
 * The charts draw the data they were given plainly; settings the plain drawing does not use are kept
 * or ignored.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.FillFormatter;

import java.util.ArrayList;
import java.util.List;

/** One line a data set, in its colour, over the x labels, with a legend of the data set labels. */
public class LineChart extends Chart<LineData> {
	private final XAxis mXAxis = new XAxis();
	private final YAxis mLeftAxis = new YAxis();
	private final YAxis mRightAxis = new YAxis();

	public LineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public XAxis getXAxis() {
		return mXAxis;
	}

	public YAxis getAxisLeft() {
		return mLeftAxis;
	}

	public YAxis getAxisRight() {
		return mRightAxis;
	}

	/**
	 * These setters do nothing in this stub, unlike MPAndroidChart, where they limit drawn value
	 * labels, toggle scaling, pinch, double-tap zoom, dragging and the grid background, and set a
	 * fill line.
	 */
	public void setMaxVisibleValueCount(int count) {
	}

	public void setScaleYEnabled(boolean enabled) {
	}

	public void setScaleEnabled(boolean enabled) {
	}

	public void setPinchZoom(boolean enabled) {
	}

	public void setDoubleTapToZoomEnabled(boolean enabled) {
	}

	public void setDragEnabled(boolean enabled) {
	}

	public void setDrawGridBackground(boolean enabled) {
	}

	public void setFillFormatter(FillFormatter formatter) {
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (mData == null) {
			return;
		}
		List<String> labels = new ArrayList<String>();
		// A set left-axis maximum acts only as a floor here, since larger entries raise it, unlike
		// MPAndroidChart, where a set maximum fixes the axis top.
		float max = mLeftAxis.getAxisMaxValue();
		for (LineDataSet set : mData.getDataSets()) {
			labels.add(set.getLabel());
			for (Entry e : set.getEntries()) {
				if (Float.isNaN(max) || e.getVal() > max) {
					max = e.getVal();
				}
			}
		}
		float legend = drawLegend(canvas, labels, mData.getDataSets(), false);
		float text = mPaint.getTextSize();
		float left = text * 3, right = getWidth() - text, top = text, bottom = getHeight() - legend - text * 2;
		int count = Math.max(mData.getXVals().size(), 1);
		float step = (right - left) / count;
		mPaint.setColor(Color.BLACK);
		mPaint.setStrokeWidth(mDensity);
		canvas.drawLine(left, top, left, bottom, mPaint);
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		String maxLabel = mLeftAxis.getValueFormatter() == null ? String.valueOf(max) : mLeftAxis.getValueFormatter().getFormattedValue(max);
		canvas.drawText(maxLabel, 0, top + text, mPaint);
		for (int i = 0; i < mData.getXVals().size(); i++) {
			canvas.drawText(mData.getXVals().get(i), left + step * i, bottom + text * 1.5f, mPaint);
		}
		for (LineDataSet set : mData.getDataSets()) {
			mPaint.setColor(set.getColor(0));
			mPaint.setStrokeWidth(set.getLineWidth() * mDensity);
			float lastX = 0, lastY = 0;
			for (int i = 0; i < set.getEntries().size(); i++) {
				Entry e = set.getEntries().get(i);
				float x = left + step * (e.getXIndex() + 0.5f);
				float y = max > 0 ? bottom - (bottom - top) * e.getVal() / max : bottom;
				if (i > 0) {
					canvas.drawLine(lastX, lastY, x, y, mPaint);
				}
				mPaint.setStyle(Paint.Style.FILL);
				canvas.drawCircle(x, y, set.getCircleSize() * mDensity, mPaint);
				lastX = x;
				lastY = y;
			}
		}
	}
}
