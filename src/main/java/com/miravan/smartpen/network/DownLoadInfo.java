/*
 * Holder for float-valued time totals split into correct time and four error categories, plus a
 * free-form data string. It has only getters and setters and does no arithmetic or validation.
 */
package com.miravan.smartpen.network;

public class DownLoadInfo {

	/**
	 * Stores the time counted as correct rather than an overall total, so no total is kept here.
	 */
	float righttime;
	float postureerrortime;
	float holdingerrortime;
	float angleerrortime;
	float lighterrortime;
	String data;
	
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}
	public float getRighttime() {
		return righttime;
	}
	public void setRighttime(float righttime) {
		this.righttime = righttime;
	}
	public float getPostureerrortime() {
		return postureerrortime;
	}
	public void setPostureerrortime(float postureerrortime) {
		this.postureerrortime = postureerrortime;
	}
	public float getHoldingerrortime() {
		return holdingerrortime;
	}
	public void setHoldingerrortime(float holdingerrortime) {
		this.holdingerrortime = holdingerrortime;
	}
	public float getAngleerrortime() {
		return angleerrortime;
	}
	public void setAngleerrortime(float angleerrortime) {
		this.angleerrortime = angleerrortime;
	}
	public float getLighterrortime() {
		return lighterrortime;
	}
	public void setLighterrortime(float lighterrortime) {
		this.lighterrortime = lighterrortime;
	}
	
	
}
