/*
 * Write-only holder of a username with its security question and answer; there are no getters, and
 * the fields are null until set.
 */
package com.miravan.smartpen.network;

public class PwdProtection {
	String username;
	String question;
	String answer;

	public void setUsername(String username) {
		this.username = username;
	}
	public void setQuestion(String question) {
		this.question = question;
	}
	public void setAnswer(String answer) {
		this.answer = answer;
	}
}
