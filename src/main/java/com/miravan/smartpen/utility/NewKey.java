/*
 * Write-only holder for a password change, with the user name and the old and new passwords; it
 * has no getters.
 */
package com.miravan.smartpen.utility;

public class NewKey {
	String username;
	String oldpassword;
	String newpassword;

	public void setUsername(String username) {
		this.username = username;
	}
	public void setOldpassword(String oldpassword) {
		this.oldpassword = oldpassword;
	}
	public void setNewpassword(String newpassword) {
		this.newpassword = newpassword;
	}
}
