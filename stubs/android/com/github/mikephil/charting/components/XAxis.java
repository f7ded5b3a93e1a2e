/*
 * Stand-in for the MPAndroidChart library (not served): only the members BigDataFragment calls.
 * The charts draw the data they were given plainly; settings the plain drawing does not use are kept
 * or ignored.
 */
package com.github.mikephil.charting.components;

public class XAxis {
	public enum XAxisPosition {
		BOTTOM
	}

	public void setPosition(XAxisPosition position) {
	}

	public void setDrawLabels(boolean draw) {
	}

	public void setSpaceBetweenLabels(int space) {
	}

	public void setTextColor(int color) {
	}

	public void setAdjustXLabels(boolean adjust) {
	}

	public void setDrawGridLines(boolean draw) {
	}
}
