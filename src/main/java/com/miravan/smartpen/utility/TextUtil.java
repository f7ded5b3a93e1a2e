/*
 * Weights each char, so "a汉" gives 1 + 2 = 3, and a surrogate pair counts 4.
 */
package com.miravan.smartpen.utility;

// 字符串长度：非 ASCII 字符（如汉字）计 2，其余计 1
public class TextUtil {

	public double getLength(String str) {
		double length = 0;
		for (int i = 0; i < str.length(); i++) {
			length += str.charAt(i) > 127 ? 2 : 1;
		}
		return length;
	}
}
