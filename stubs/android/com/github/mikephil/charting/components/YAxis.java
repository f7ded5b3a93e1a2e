/*
 * Stand-in for the MPAndroidChart library (not served): only the members BigDataFragment calls.
 * The charts draw the data they were given plainly; settings the plain drawing does not use are kept
 * or ignored.
 */
package com.github.mikephil.charting.components;

import com.github.mikephil.charting.utils.ValueFormatter;

public class YAxis {
	public enum YAxisLabelPosition {
		OUTSIDE_CHART
	}

	private float mAxisMaxValue = Float.NaN;
	private ValueFormatter mFormatter;

	public void setAxisMaxValue(float max) {
		mAxisMaxValue = max;
	}

	public float getAxisMaxValue() {
		return mAxisMaxValue;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		mFormatter = formatter;
	}

	public ValueFormatter getValueFormatter() {
		return mFormatter;
	}

	public void setLabelCount(int count) {
	}

	public void setPosition(YAxisLabelPosition position) {
	}

	public void setTextColor(int color) {
	}
}
