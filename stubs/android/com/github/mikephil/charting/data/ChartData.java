/*
 * Stand-in for the MPAndroidChart library (not served): only the members BigDataFragment calls.
 * The charts draw the data they were given plainly; settings the plain drawing does not use are kept
 * or ignored.
 */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.List;

public abstract class ChartData<T extends DataSet> {
	private final List<String> mXVals;
	private final List<T> mDataSets;

	ChartData(List<String> xVals, List<T> dataSets) {
		mXVals = xVals;
		mDataSets = dataSets;
	}

	public List<String> getXVals() {
		return mXVals;
	}

	public List<T> getDataSets() {
		return mDataSets;
	}

	public void setValueFormatter(ValueFormatter formatter) {
		for (T set : mDataSets) {
			set.setValueFormatter(formatter);
		}
	}

	public void setValueTextSize(float size) {
	}

	public void setValueTextColor(int color) {
	}
}
