/*
 * Write-only holder of a username and a security answer; it has no getters.
 */
package com.miravan.smartpen.network;

public class PwdAnswer {
	String username;
	String answer;

	public void setUsername(String username) {
		this.username = username;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
