/*
 * Holds one code string with a getter and setter; it is null until set.
 */
package com.frank.ble.dfu;

public class Mac {
	String code;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
