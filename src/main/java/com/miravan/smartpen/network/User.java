/*
 * Write-only holder of a login name and password; it has no getters.
 */
package com.miravan.smartpen.network;

public class User {
	String username;
	String pwd;

	public void setUsername(String username) {
		this.username = username;
	}
	public void setPwd(String pwd) {
		this.pwd = pwd;
	}
}
