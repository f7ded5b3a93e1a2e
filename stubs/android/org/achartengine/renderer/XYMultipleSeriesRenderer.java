/*
 * Stand-in for the AChartEngine library (not served): only the members DataAnalysisChartView calls.
 * The views draw the series they were given plainly (pie, line, bar); settings the plain drawing does
 * not use are kept or ignored.
 */
package org.achartengine.renderer;

import android.graphics.Paint;

import java.util.TreeMap;

public class XYMultipleSeriesRenderer extends DefaultRenderer {
	private final TreeMap<Double, String> mTextLabels = new TreeMap<Double, String>();
	private double mXMin = Double.NaN, mXMax = Double.NaN, mYMin = Double.NaN, mYMax = Double.NaN;
	private String mXTitle = "", mYTitle = "";

	public void addTextLabel(double x, String text) {
		mTextLabels.put(x, text);
	}

	public void clearXTextLabels() {
		mTextLabels.clear();
	}

	public TreeMap<Double, String> getTextLabels() {
		return mTextLabels;
	}

	public void setXAxisMin(double min) {
		mXMin = min;
	}

	public void setXAxisMax(double max) {
		mXMax = max;
	}

	public void setYAxisMin(double min) {
		mYMin = min;
	}

	public void setYAxisMax(double max) {
		mYMax = max;
	}

	/** x min, x max, y min, y max; NaN where none was set */
	public double[] getRange() {
		return new double[] { mXMin, mXMax, mYMin, mYMax };
	}

	public void setXTitle(String title) {
		mXTitle = title;
	}

	public String getXTitle() {
		return mXTitle;
	}

	public void setYTitle(String title) {
		mYTitle = title;
	}

	public String getYTitle() {
		return mYTitle;
	}

	public void setZoomEnabled(boolean x, boolean y) {
	}

	public void setPanEnabled(boolean x, boolean y) {
	}

	public void setMarginsColor(int color) {
	}

	public void setGridColor(int color) {
	}

	public void setAxisTitleTextSize(float size) {
	}

	public void setChartTitleTextSize(float size) {
	}

	public void setPointSize(float size) {
	}

	public void setBarWidth(float width) {
	}

	public void setYLabelsAlign(Paint.Align align) {
	}

	public void setDisplayChartValues(boolean display) {
	}

	public void setFitLegend(boolean fit) {
	}

	public void setXLabels(int count) {
	}

	public void setYLabels(int count) {
	}

	public void setPanLimits(double[] limits) {
	}
}
