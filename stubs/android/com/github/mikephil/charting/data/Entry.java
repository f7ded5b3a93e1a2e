/*
 * Stand-in for the MPAndroidChart library (not served): only the members BigDataFragment calls.
 * The charts draw the data they were given plainly; settings the plain drawing does not use are kept
 * or ignored.
 */
package com.github.mikephil.charting.data;

public class Entry {
	private final float mVal;
	private final int mXIndex;

	public Entry(float val, int xIndex) {
		mVal = val;
		mXIndex = xIndex;
	}

	public float getVal() {
		return mVal;
	}

	public int getXIndex() {
		return mXIndex;
	}
}
