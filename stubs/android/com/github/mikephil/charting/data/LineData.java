/*
 * Stand-in for the MPAndroidChart library (not served): only the members BigDataFragment calls.
 * The charts draw the data they were given plainly; settings the plain drawing does not use are kept
 * or ignored.
 */
package com.github.mikephil.charting.data;

import java.util.List;

public class LineData extends ChartData<LineDataSet> {
	public LineData(List<String> xVals, List<LineDataSet> dataSets) {
		super(xVals, dataSets);
	}
}
