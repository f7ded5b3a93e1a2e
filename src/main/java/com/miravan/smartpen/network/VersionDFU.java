/*
 * Holds a firmware release's version code, display name and change text, all as strings with no
 * parsing, so comparing codes numerically is up to the caller.
 */
package com.miravan.smartpen.network;

public class VersionDFU {
	String versionCode;
	String versionName;
	String updateContent;

	public String getVersionCode() {
		return versionCode;
	}
	public void setVersionCode(String versionCode) {
		this.versionCode = versionCode;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getUpdateContent() {
		return updateContent;
	}
	public void setUpdateContent(String updateContent) {
		this.updateContent = updateContent;
	}
}
