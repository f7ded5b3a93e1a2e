/*
 * Holds one element of the statistics JSON array that DownLoadService parses with Gson. Gson fills
 * these package-private fields by matching their names to the JSON keys, so renaming a field
 * breaks the mapping.
 */
package com.miravan.smartpen.network;

public class DownLoadData {
	String penid;
	String syncdate;
	/**
	 * Durations are int here; a JSON value with a fraction, or one beyond the int range, makes the
	 * whole parse fail.
	 */
	int totaltime;
	int postureerrortime;
	int holdingerrortime;
	int angleerrortime;
	int lighterrortime;
	
	public String getPenid() {
		return penid;
	}
	public void setPenid(String penid) {
		this.penid = penid;
	}
	public String getSyncdate() {
		return syncdate;
	}
	public void setSyncdate(String syncdate) {
		this.syncdate = syncdate;
	}
	public int getTotaltime() {
		return totaltime;
	}
	public void setTotaltime(int totaltime) {
		this.totaltime = totaltime;
	}
	public int getPostureerrortime() {
		return postureerrortime;
	}
	public void setPostureerrortime(int postureerrortime) {
		this.postureerrortime = postureerrortime;
	}
	public int getHoldingerrortime() {
		return holdingerrortime;
	}
	public void setHoldingerrortime(int holdingerrortime) {
		this.holdingerrortime = holdingerrortime;
	}
	public int getAngleerrortime() {
		return angleerrortime;
	}
	public void setAngleerrortime(int angleerrortime) {
		this.angleerrortime = angleerrortime;
	}
	public int getLighterrortime() {
		return lighterrortime;
	}
	public void setLighterrortime(int lighterrortime) {
		this.lighterrortime = lighterrortime;
	}
}
