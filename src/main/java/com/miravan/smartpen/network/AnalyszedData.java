/*
 * Plain mutable holder for one row of per-pen usage statistics. It pairs a user name, pen id and
 * sync date string with cumulative durations and a deletion flag, and has no logic beyond getters
 * and setters.
 */
package com.miravan.smartpen.network;

//*************************定义对应本地表格式的数据结构******************************************
public class AnalyszedData {
	
	/**
	 * Fields are package-private, so classes in this package can read or write them directly
	 * without going through the setters.
	 */
	String username; /**姓名*/
	String penid; /**笔的编号*/
	String syncdate; /**时间*/
	/**
	 * The four error durations are independent totals kept as long; nothing here checks that they
	 * stay within the total.
	 */
	long totaltime; /**总时长*/
	long postureerrortime; /**写姿不正确时长*/
	long holdingerrortime; /**手拿笔杆不规范时长*/
	long angleerrortime; /**笔与水平板倾角错误时长*/
	long lighterrortime; /**光照损害时长*/
	int delflag; /**删除标志*/
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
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
	public long getTotaltime() {
		return totaltime;
	}
	public void setTotaltime(long totaltime) {
		this.totaltime = totaltime;
	}
	public long getPostureerrortime() {
		return postureerrortime;
	}
	public void setPostureerrortime(long postureerrortime) {
		this.postureerrortime = postureerrortime;
	}
	public long getHoldingerrortime() {
		return holdingerrortime;
	}
	public void setHoldingerrortime(long holdingerrortime) {
		this.holdingerrortime = holdingerrortime;
	}
	public long getAngleerrortime() {
		return angleerrortime;
	}
	public void setAngleerrortime(long angleerrortime) {
		this.angleerrortime = angleerrortime;
	}
	public long getLighterrortime() {
		return lighterrortime;
	}
	public void setLighterrortime(long lighterrortime) {
		this.lighterrortime = lighterrortime;
	}
	/**
	 * Returns the int flag widened to long, so callers receive a long even though the setter takes
	 * an int.
	 */
	public long getDelflag() {
		return delflag;
	}
	public void setDelflag(int delflag) {
		this.delflag = delflag;
	}
	
	
}
