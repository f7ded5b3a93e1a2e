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
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.ChartData;
import com.github.mikephil.charting.data.DataSet;

import java.util.List;

public abstract class Chart<T extends ChartData<?>> extends View {
	protected T mData;
	protected final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	protected final float mDensity;
	private final Legend mLegend = new Legend();
	private String mDescription;

	public Chart(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDensity = getResources().getDisplayMetrics().density;
		mPaint.setTextSize(12 * mDensity);
	}

	public void setData(T data) {
		mData = data;
		invalidate();
	}

	public T getData() {
		return mData;
	}

	public Legend getLegend() {
		return mLegend;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setTouchEnabled(boolean enabled) {
	}

	public void animateX(int durationMillis) {
	}

	public void animateY(int durationMillis) {
	}

	public void animateXY(int durationMillisX, int durationMillisY) {
	}

	/** Draws one legend row a label under the chart area; returns the height it takes. */
	protected float drawLegend(Canvas canvas, List<String> labels, List<? extends DataSet> sets, boolean colorPerLabel) {
		float row = mPaint.getTextSize() * 1.6f;
		float top = getHeight() - row * labels.size();
		for (int i = 0; i < labels.size(); i++) {
			float y = top + row * i;
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setColor(colorPerLabel ? sets.get(0).getColor(i) : sets.get(i).getColor(0));
			canvas.drawRect(8 * mDensity, y + row * 0.2f, 8 * mDensity + row * 0.6f, y + row * 0.8f, mPaint);
			mPaint.setColor(Color.BLACK);
			canvas.drawText(labels.get(i), 8 * mDensity + row, y + row * 0.75f, mPaint);
		}
		return row * labels.size();
	}
}
