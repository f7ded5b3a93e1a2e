/*
 * Stand-in for the MPAndroidChart library (not served): only the members BigDataFragment calls.
 * The charts draw the data they were given plainly; settings the plain drawing does not use are kept
 * or ignored.
 */
package com.github.mikephil.charting.utils;

import java.text.DecimalFormat;

public class PercentFormatter implements ValueFormatter {
	private final DecimalFormat mFormat = new DecimalFormat("0.0");

	@Override
	public String getFormattedValue(float value) {
		return mFormat.format(value) + " %";
	}
}
