/*
 * Holds a target device name, address and firmware zip path, and hands them to the DFU library's
 * initiator so the update runs in DfuService. It also compares dotted numeric version strings.
 */
package com.frank.ble.dfu;

import android.content.Context;
import android.net.Uri;

import java.io.File;

import no.nordicsemi.android.dfu.DfuServiceInitiator;

/**
 * 升级工具类
 *
 */
public class DfuHelper {
	private Context context;
	private String mFilePath;
	private String mDeviceName;
	private String mDeviceAddress;
	
	public DfuHelper(Context ctx){
		context = ctx;
	}
	
	/**
	 * 比较String类型中存储的版本号大小 version1是否小于version2,示例1.0.0和1.0.1
	 * @return version1小于version2时返回true
	 */
	public boolean compareDfuVersion(String version1, String version2){
		// Parts are compared left to right over the shorter length only. So "1.2.0" vs "1.10.0"
		// gives true (2 < 10), while "1.0" vs "1.0.1" gives false. A non-numeric part makes
		// parseInt throw.
		int[] curLevelInts = convert2IntArray(version1, "\\.");
		int[] rmtLevelInts = convert2IntArray(version2, "\\.");
		boolean isOlder = false;
		for(int i = 0; i < curLevelInts.length && i < rmtLevelInts.length; i++){
			if(curLevelInts[i] < rmtLevelInts[i]){
				isOlder = true;
				break;
			}
			// 高位已经更大时不再比较低位
			if(curLevelInts[i] > rmtLevelInts[i]){
				break;
			}
		}
		return isOlder;
	}
	public int[] convert2IntArray(String str, String delimiter){
		String[] arrayStrings = str.split(delimiter);
		int[] arrayInts = new int[arrayStrings.length];
		for(int i = 0; i<arrayStrings.length; i++){
			arrayInts[i] = Integer.parseInt(arrayStrings[i]);
		}
		return arrayInts;
	}
	public void setName(String name){
		mDeviceName = name;
	}
	
	public void setAddress(String a){
		mDeviceAddress = a;
	}
	public void setZip(String s){
		mFilePath = s;
	}
	
	/**
	 * setZip and setAddress must be called first. The zip is passed both as a file Uri and as its
	 * path.
	 */
	public void startDfu(){
		final Uri mFileStreamUri;
		mFileStreamUri = Uri.fromFile(new File(mFilePath));
		final DfuServiceInitiator starter = new DfuServiceInitiator(mDeviceAddress).setDeviceName(mDeviceName);
		starter.setZip(mFileStreamUri, mFilePath);
		starter.start(context, DfuService.class);
	}
}
