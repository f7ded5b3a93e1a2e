/*
 * Stand-in for the AChartEngine library (not served): only the members DataAnalysisChartView calls.
 * The views draw the series they were given plainly (pie, line, bar); settings the plain drawing does
 * not use are kept or ignored.
 */
package org.achartengine.model;

import java.util.ArrayList;
import java.util.List;

public class XYSeries {
	private final String mTitle;
	private final List<double[]> mPoints = new ArrayList<double[]>();

	public XYSeries(String title) {
		mTitle = title;
	}

	public void add(double x, double y) {
		mPoints.add(new double[] { x, y });
	}

	public String getTitle() {
		return mTitle;
	}

	public int getItemCount() {
		return mPoints.size();
	}

	public double getX(int index) {
		return mPoints.get(index)[0];
	}

	public double getY(int index) {
		return mPoints.get(index)[1];
	}

	public double getMaxX() {
		double max = -Double.MAX_VALUE;
		for (double[] p : mPoints) {
			max = Math.max(max, p[0]);
		}
		return max;
	}
}
