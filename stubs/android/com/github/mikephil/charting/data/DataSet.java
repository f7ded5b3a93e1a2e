/*
 * Stand-in for the MPAndroidChart library (not served): only the members BigDataFragment calls.
 * The charts draw the data they were given plainly; settings the plain drawing does not use are kept
 * or ignored.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.utils.ValueFormatter;

import java.util.ArrayList;
import java.util.List;

public abstract class DataSet {
	private final List<Entry> mEntries;
	private final String mLabel;
	private List<Integer> mColors = new ArrayList<Integer>();
	private ValueFormatter mFormatter;

	DataSet(List<Entry> entries, String label) {
		mEntries = entries;
		mLabel = label;
		mColors.add(Color.GRAY);
	}

	public List<Entry> getEntries() {
		return mEntries;
	}

	public String getLabel() {
		return mLabel;
	}

	public void setColors(List<Integer> colors) {
		mColors = colors;
	}

	public void setColor(int color) {
		mColors = new ArrayList<Integer>();
		mColors.add(color);
	}

	public int getColor(int index) {
		return mColors.get(index % mColors.size());
	}

	public void setValueFormatter(ValueFormatter formatter) {
		mFormatter = formatter;
	}

	public ValueFormatter getValueFormatter() {
		return mFormatter;
	}
}
