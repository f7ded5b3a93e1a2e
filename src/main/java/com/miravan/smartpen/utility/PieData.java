/*
 * Plain holder for five durations, one for correct writing and four for kinds of error, each with
 * a getter and setter and no logic.
 */
package com.miravan.smartpen.utility;

// 一段时间内正确书写与各类错误的时长（秒）
public class PieData {
	/**
	 * Float fields start at 0, so a kind that is never set reads as no time rather than failing.
	 */
	float righttime;
	float angleerrortime;
	float holdingerrortime;
	float lightingerrortime;
	float postureerrortime;

	public float getRighttime() {
		return righttime;
	}
	public void setRighttime(float righttime) {
		this.righttime = righttime;
	}
	public float getAngleerrortime() {
		return angleerrortime;
	}
	public void setAngleerrortime(float angleerrortime) {
		this.angleerrortime = angleerrortime;
	}
	public float getHoldingerrortime() {
		return holdingerrortime;
	}
	public void setHoldingerrortime(float holdingerrortime) {
		this.holdingerrortime = holdingerrortime;
	}
	public float getLightingerrortime() {
		return lightingerrortime;
	}
	public void setLightingerrortime(float lightingerrortime) {
		this.lightingerrortime = lightingerrortime;
	}
	public float getPostureerrortime() {
		return postureerrortime;
	}
	public void setPostureerrortime(float postureerrortime) {
		this.postureerrortime = postureerrortime;
	}
}
