/*
 * Stand-in for the MPAndroidChart library (not served): only the members BigDataFragment calls.
 * The charts draw the data they were given plainly; settings the plain drawing does not use are kept
 * or ignored.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineDataSet extends DataSet {
	private float mLineWidth = 1f;
	private float mCircleSize = 3f;

	public LineDataSet(List<Entry> entries, String label) {
		super(entries, label);
	}

	public void setLineWidth(float width) {
		mLineWidth = width;
	}

	public float getLineWidth() {
		return mLineWidth;
	}

	public void setCircleSize(float size) {
		mCircleSize = size;
	}

	public float getCircleSize() {
		return mCircleSize;
	}

	public void setCircleColor(int color) {
	}

	public void setCircleColorHole(int color) {
	}

	public void setDrawCircleHole(boolean draw) {
	}

	public void setHighLightColor(int color) {
	}

	public void setDrawValues(boolean draw) {
	}

	public void setDrawCubic(boolean cubic) {
	}
}
