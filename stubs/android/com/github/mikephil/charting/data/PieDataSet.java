/*
 * Stand-in for the MPAndroidChart library (not served): only the members BigDataFragment calls.
 * The charts draw the data they were given plainly; settings the plain drawing does not use are kept
 * or ignored.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class PieDataSet extends DataSet {
	public PieDataSet(List<Entry> entries, String label) {
		super(entries, label);
	}

	public void setSelectionShift(float shift) {
	}

	public void setSliceSpace(float space) {
	}
}
