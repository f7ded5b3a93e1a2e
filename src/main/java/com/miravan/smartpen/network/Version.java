/*
 * Holds an app update's version code and change text, both as strings, so any numeric comparison
 * is up to the caller.
 */
package com.miravan.smartpen.network;

public class Version {
	String versionCode;
	String updateConten;

	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getUpdateConten() {
		return updateConten;
	}
	public void setUpdateConten(String updateConten) {
		this.updateConten = updateConten;
	}
}
