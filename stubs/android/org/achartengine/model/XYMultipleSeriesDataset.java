/*
 * Stand-in for the AChartEngine library (not served): only the members DataAnalysisChartView calls.
 * The views draw the series they were given plainly (pie, line, bar); settings the plain drawing does
 * not use are kept or ignored.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYMultipleSeriesDataset {
	private final List<XYSeries> mSeries = new ArrayList<XYSeries>();

	public void addSeries(XYSeries series) {
		mSeries.add(series);
	}

	public void clear() {
		mSeries.clear();
	}

	public XYSeries getSeriesAt(int index) {
		return mSeries.get(index);
	}

	public List<XYSeries> getSeries() {
		return mSeries;
	}
}
