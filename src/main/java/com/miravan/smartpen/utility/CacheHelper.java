/*
 * Buffers raw byte packets in an app-private file and hands them to DataHandleUtil once enough
 * have collected. write2Cache appends each packet; flushCache asks isExceed whether the file has
 * reached NUMBER_LIMIT bytes and, if so, runs commitData. commitData reads the first block through
 * readCache as hex text, lets DataHandleUtil verify it and report how far to insert, then rewrites
 * the file with only the bytes after that point.
 */
package com.miravan.smartpen.utility;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.ParseException;

public class CacheHelper {

	public static CacheHelper mCacheHelper;
	public static String FILENAME = "w1.txt";
	public static final int NUMBER_LIMIT = 80;
	private DataHandleUtil mDataHandleUtil;
	private Context mContext;
	private File mFile;

	private CacheHelper(Context context) {
		this.mContext = context;
		mDataHandleUtil = new DataHandleUtil(mContext);
	}

	/**
	 * The first caller's context is kept for good; contexts passed on later calls are ignored.
	 */
	public synchronized static CacheHelper getInstance(Context context) {

		if (mCacheHelper == null) {
			mCacheHelper = new CacheHelper(context);

		}
		return mCacheHelper;
	}

	/**
	 * Appends to the file, creating it if absent; any failure is printed and swallowed, so callers
	 * cannot tell whether the write landed.
	 */
	public synchronized void write2Cache(byte[] bigData) {
		FileOutputStream fosAppend;

		try {
	
			fosAppend = mContext.openFileOutput(FILENAME, Context.MODE_APPEND);
			
			System.out.println("...............Enter write2Cache.........................");
			
			fosAppend.write(bigData);
			fosAppend.close();

			System.out.println("Write data " + convertByteArray2String(bigData));
		
			Log.i("BigDataStream", "BigDataStream" + convertByteArray2String(bigData));
			System.out.println(".........................End write2Cache............................");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * when the cache file holds at least 80 bytes, commit data to sqlite database
	 *
	 * @throws ParseException
	 */
	public synchronized void flushCache() throws ParseException {
		if (isExceed()) {
			commitData();

		}

	}

	/**
	 * Makes one read call from the start of the file; if it returns fewer than NUMBER_LIMIT bytes,
	 * or opening fails, the tail of the buffer stays zero, so the result is always 80 bytes long.
	 */
	public synchronized byte[] readCache() {
		byte[] buffer = new byte[NUMBER_LIMIT];
		FileInputStream fis;
		try {
			fis = mContext.openFileInput(FILENAME);
			fis.read(buffer);

			fis.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("Read data " + convertByteArray2String(buffer));

		return buffer;
	}

	/**
	 * Two uppercase hex digits per byte, taken as unsigned: {0x0A, (byte) 0xFF} becomes "0AFF". An
	 * empty array gives "" and null gives null.
	 */
	public static String convertByteArray2String(byte[] arrByte) {
		if (arrByte != null) {
			StringBuilder stringBuilder = new StringBuilder(arrByte.length);
			for (byte byteChar : arrByte) {
				stringBuilder.append(String.format("%02X", byteChar));
			}
			return stringBuilder.toString();
		} else {
			return null;
		}
	}

	public synchronized void commitData() throws ParseException {
		System.out
				.println("...................Begin Commit....................");
		// Because readCache pads to 80 bytes, this text is always 160 characters long; index must
		// lie within 0 to 160, or the substring below throws outside the try.
		String temp = convertByteArray2String(readCache());
		mDataHandleUtil.verifyData(temp);
		int index=mDataHandleUtil.getIndex();
		// Two hex characters make one byte: index 40 gives 41/2 = 20 bytes, index 41 gives 21.
		System.out.println("commitData bytes at "+(index+1)/2);

		mDataHandleUtil.insertData(temp.substring(0, index));
		try {
			File parent = mContext.getFilesDir();
			mFile = new File(parent, FILENAME);
			System.out.println("file bytes before del: "+mFile.length());
			// remove successful committed data
			FileInputStream fis = mContext.openFileInput(FILENAME);
			fis.skip((index+1)/2);
			System.out.println("skip bytes: "+(index+1)/2);
			// For a 100-byte file with 20 bytes committed, this buffer holds the remaining 80.
			byte[] buffer = new byte[(int) (mFile.length() - (index+1)/2)];
			int bytes = fis.read(buffer);
			System.out.println("remaining bytes "+bytes);
			System.out.println("remaining content "+convertByteArray2String(buffer));
			fis.close();
			// MODE_PRIVATE truncates the file, so only the uncommitted bytes remain for the next
			// flush.
			FileOutputStream fosOver = mContext.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			fosOver.write(buffer);
			
			fosOver.close();
			FileInputStream fisCheck=mContext.openFileInput(FILENAME);
			byte[] bufferRemaining= new byte[buffer.length];
		int remaining=	fisCheck.read(bufferRemaining);
		System.out.println("read modified content "+convertByteArray2String(bufferRemaining)+ "count :"+remaining);
		fisCheck.close();
		
			System.out
					.println("...........................End Commit.............................");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public boolean isExceed() {

		File parent = mContext.getFilesDir();
		mFile = new File(parent, FILENAME);
		// length() is 0 when the file does not exist, so a missing cache never counts as exceeded.
		return mFile.length() >= NUMBER_LIMIT ? true : false;
	}
}
