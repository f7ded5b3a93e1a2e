/*
 * Turns a hex string from the pen into database rows through SqlHandle, which the constructor
 * creates. insertData stores every valid 32-character record and skips invalid ones. verifyData
 * only measures the valid run from the start, and getIndex then returns that length.
 */
package com.miravan.smartpen.utility;

import android.content.Context;

// 解析智能笔上报的数据记录并存入 SP_DATA。每条记录 16 字节（32 个十六进制字符）：
// 0xAA，年-2000、月、日、时、分、秒，触控/电机标志，L/G/P 状态，L 数据(2)，G 数据(2)，P 数据(1)
public class DataHandleUtil {
	public static final int RECORD_LENGTH = 32;
	private SqlHandle mSqlHandle;
	private int index;

	public DataHandleUtil(Context context) {
		mSqlHandle = new SqlHandle(context);
		mSqlHandle.create();
	}

	// 存入字符串中每条完整且有效的记录
	public void insertData(String hex) {
		// A 70-character string yields records at 0 and 32; the last 6 characters are ignored.
		for (int i = 0; i + RECORD_LENGTH <= hex.length(); i += RECORD_LENGTH) {
			int[] b = toBytes(hex.substring(i, i + RECORD_LENGTH));
			if (isValid(b)) {
				store(b);
			}
		}
	}

	// 从头计算由完整有效记录组成的字符数，结果由 getIndex() 取得
	public void verifyData(String hex) {
		index = 0;
		// Stops at the first invalid record, so valid, invalid, valid gives an index of 32.
		while (index + RECORD_LENGTH <= hex.length() && isValid(toBytes(hex.substring(index, index + RECORD_LENGTH)))) {
			index += RECORD_LENGTH;
		}
	}

	public int getIndex() {
		return index;
	}

	private int[] toBytes(String record) {
		int[] b = new int[RECORD_LENGTH / 2];
		for (int i = 0; i < b.length; i++) {
			// Non-hex text throws NumberFormatException, which reaches the caller.
			b[i] = Integer.parseInt(record.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	private boolean isValid(int[] b) {
		return b[0] == 0xAA && b[2] >= 1 && b[2] <= 12 && b[3] >= 1 && b[3] <= 31 && b[4] < 24 && b[5] < 60 && b[6] < 60;
	}

	private void store(int[] b) {
		String date = String.format("%04d-%02d-%02d", 2000 + b[1], b[2], b[3]);
		String time = String.format("%s %02d:%02d:%02d", date, b[4], b[5], b[6]);
		// Seconds since midnight, so 10:30:05 gives 36000 + 1800 + 5 = 37805.
		int totalTime = b[4] * 3600 + b[5] * 60 + b[6];
		mSqlHandle.setDataToSql(Constant.preferences.getString("login_name", "小明"), Constant.penId, time,
				String.valueOf(totalTime), (b[7] & 0x01) != 0, (b[7] & 0x02) != 0, b[8], b[9], b[10] == 1,
				String.valueOf(b[11] << 8 | b[12]), String.valueOf(b[13] << 8 | b[14]), String.valueOf(b[15]), date, "0", "0");
	}
}
