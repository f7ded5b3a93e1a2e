/*
 * Stand-in for the MPAndroidChart library (not served): only the members BigDataFragment calls.
 * The charts draw the data they were given plainly; settings the plain drawing does not use are kept
 * or ignored.
 */
package com.github.mikephil.charting.utils;

import java.util.ArrayList;
import java.util.List;

public class ColorTemplate {
	public static List<Integer> createColors(int[] colors) {
		List<Integer> result = new ArrayList<Integer>();
		for (int color : colors) {
			result.add(color);
		}
		return result;
	}
}
