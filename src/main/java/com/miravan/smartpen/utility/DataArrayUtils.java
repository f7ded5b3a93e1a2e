/*
 * Turns pen sensor rows stored in SQLite into counts, durations and percentages for pie, bar and
 * trend charts, reading them through SqlHandle from the SP_DATA table and a per-sync summary
 * table. Each public method runs one or more queries, walks the returned cursor and classifies
 * rows by their light, G and P sensor states. Cursors and counters such as Count, errorType,
 * thisTime and lastTime live in instance fields, so calls on one instance should not overlap. The
 * bar methods publish axis labels and Y maxima in static Constant fields. getTrendDataitem writes
 * a summary row, which getTrendDataFromSql reads back as percentages.
 */
package com.miravan.smartpen.utility;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.miravan.smartpen.network.DownLoadInfo;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataArrayUtils {

	/**
	 * Chart choice codes for the choice argument of both getBarCountList overloads; any other
	 * value leaves every count at zero.
	 */
	public static final int LIGHT = 1, HOLD = 2, ANGLE = 3, DISTANCE = 4,
			RETRACTION = 5, TOTAL = 4;
	/**
	 * Column indices into query cursors. Values repeat because they address different result
	 * layouts: LSENSOR, GSENSOR and PSENSOR are read from SP_DATA rows, while POSTUREERROR through
	 * LIGHTERROR and SyncData are read from SearchTrendByTime rows, so an index only has meaning
	 * with its own query.
	 */
	public static final int ID = 0, USERNAME = 1, PENID = 2, SyncData = 3, TIME = 3,
			TOTALTIME = 4, LSENSORDATA = 5, MOTORSTATE = 6, TOUCHSTATE = 5,
			LSENSOR = 7, GSENSOR = 8, PSENSOR = 9, LIGHTERROR = 8,
			POSTUREERROR = 5, HOLDINGERROR = 6, ANGLEERROR = 7, GSENSORDATA = 11,
			PSENSORDATA = 12, SYNCDATA = 13;
	public static final int RECENTLYMONTH = 30;
	public static final int RECENTLYWEEK = 7;
	public static final int RIGHT = 0;
	/**
	 * cursor is shared by most methods and replaced on every query; newCursor holds the per-hour
	 * query inside the hourly getBarCountList.
	 */
	Cursor cursor;
	Cursor newCursor;
	SqlHandle sqlHandle;
	Context mContext;
	DateUtils mDateUtils;
	/**
	 * Sensor states parsed from the current row; getPieCountArray declares locals of the same
	 * names, so only the other methods change these fields.
	 */
	int Lstate, Pstate, Motorstate, Gstate;
	/**
	 * errorType, lastTime and thisTime carry the duration walk from row to row in getPieDatas and
	 * getTrendDataitem; hour is the clock hour being filled in the hourly bar method; Count is the
	 * per-hour or per-day tally and is set back to zero after each hour or day that had rows.
	 */
	int errorType, lastTime, hour, thisTime, Count;

	public DataArrayUtils(Context context) {
		mContext = context;
		sqlHandle = new SqlHandle(mContext);
		sqlHandle.create();
		mDateUtils = new DateUtils();
	}

	/*
	 * 获取饼状图所需要进行的数据，以日期date为条件 以map形式返回，分别为写字距离，姿势角度， 光线不足次数，握笔不稳次数
	 */
	public List<Map<String, Integer>> getPieCountArray(String date) {
		// Counts matched rows: light when the L state is non-zero, angle when the G state is 1 or
		// 2, hold when it is 3 (the two exclude each other), and distance only when the P state is
		// exactly 1. For rows (L,G,P) = (1,2,1) and (0,3,0) the map is light 1, angle 1, hold 1,
		// distance 1. An SQLiteException is swallowed and the counts gathered so far are returned,
		// as one map in the list.
		int distance = 0, angle = 0, light = 0, hold = 0;
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		try {
			cursor = sqlHandle.fuzzySearchFromSql("SP_DATA",
					"time", new String[] { date });
			if (cursor.moveToFirst()) {
				do {
					int Lstate = Integer.parseInt(cursor.getString(LSENSOR));
					int Gstate = Integer.parseInt(cursor.getString(GSENSOR));
					int Pstate = Integer.parseInt(cursor.getString(PSENSOR));
					if (Lstate != 0) {
						light++;
					}
					if (((Gstate == 1) || (Gstate == 2))) {
						angle++;
					} else if (Gstate == 3) {
						hold++;
					}
					if (Pstate == 1) {
						distance++;
					}
				} while (cursor.moveToNext());
				cursor.close();
			}
		} catch (SQLiteException e) {
		}
		Map<String, Integer> map = new HashMap<String, Integer>();
		map.put("distance", distance);
		map.put("angle", angle);
		map.put("light", light);
		map.put("hold", hold);
		list.add(map);
		return list;
	}

	/*
	 * 获取饼状图所需要进行的数据，以日期date为条件 以数组形式返回，分别为写字距离，姿势角度， 光线不足次数，握笔不稳次数，一段时间内的数据
	 */
	public int[] getPieCountArray(String date, int day) throws ParseException {
		// Builds an ID range: Start_ID comes from the last row matching date, End_ID from the
		// first row matching the date getAssignDate derives with offset day, and SerchDataById
		// supplies the rows between them. If either lookup finds nothing, all four counts come
		// back as zero.
		String NowDate = date;
		String str = mDateUtils.getAssignDate(NowDate, day);
		Cursor CurrentCursor;
		String Start_ID, End_ID;
		int distance = 0, angle = 0, light = 0, hold = 0;
		CurrentCursor = sqlHandle.fuzzySearchFromSql("SP_DATA",
				"time", new String[] { NowDate });
		if (!CurrentCursor.moveToLast()) {
			CurrentCursor.close();
			return new int[] { distance, angle, light, hold };
		}
		Start_ID = CurrentCursor.getString(ID);
		CurrentCursor.close();
		CurrentCursor = sqlHandle.fuzzySearchFromSql("SP_DATA",
				"time", new String[] { str });
		if (!CurrentCursor.moveToFirst()) {
			CurrentCursor.close();
			return new int[] { distance, angle, light, hold };
		}
		End_ID = CurrentCursor.getString(ID);
		CurrentCursor.close();
		cursor = sqlHandle.SerchDataById(Start_ID, End_ID);
		// A fresh cursor starts before its first row, so moveToNext visits every row. Counting
		// rules match the single-date overload; the array order is distance, angle, light, hold.
		while (cursor.moveToNext()) {
			int Lstate = Integer.parseInt(cursor.getString(LSENSOR));
			int Gstate = Integer.parseInt(cursor.getString(GSENSOR));
			int Pstate = Integer.parseInt(cursor.getString(PSENSOR));
			if (Lstate != 0) {
				light++;
			}
			if (((Gstate == 1) || (Gstate == 2))) {
				angle++;
			} else if (Gstate == 3) {
				hold++;
			}
			if (Pstate == 1) {
				distance++;
			}
		}
		cursor.close();
		int[] data = { distance, angle, light, hold };
		return data;
	}

	/*
	 * 获取柱状图需要读取的数据，是一个map形式的list
	 */
	public List<Map<String, Integer>> getBarCountList(int choice, String formatter)
			throws ParseException {
		// Resets the shared Y limit before building hourly bars, although this overload only
		// raises the per-choice limits below.
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		Constant.PanLimitsY = 0;
		try {
			cursor = sqlHandle.fuzzySearchFromSql("SP_DATA",
					"time", new String[] { formatter });
			if (cursor.moveToFirst()) {
				// The hour of the first matching row is where the scan starts; if StringToCalendar
				// cannot parse its time text, a ParseException leaves the method.
				String time = cursor.getString(TIME);
				Calendar cal = mDateUtils.StringToCalendar(time, true);
				hour = cal.get(Calendar.HOUR_OF_DAY);
				cal.get(Calendar.YEAR);
				// The outer cursor only serves as a step budget. Each further row advances one
				// hour, so the scan covers at most the row count minus one hours. It also stops
				// once hour reaches 24.
				while (cursor.moveToNext()) {
					Map<String, Integer> map = new HashMap<String, Integer>();
					map.clear();
					if (hour >= 24) {
						break;
					}
					// Each hour is queried on its own by appending the unpadded hour number to the
					// date text, so hour 9 searches "formatter 9".
					String detaildate = formatter + " " + hour;
					newCursor = sqlHandle.fuzzySearchFromSql("SP_DATA",
							"time", new String[] { detaildate });
					if (newCursor.moveToFirst()) {
						do {
							switch (choice) {
							case LIGHT:
								Lstate = Integer.parseInt(newCursor.getString(LSENSOR));
								if (Lstate != 0) {
									Count++;
								}
								break;
							case HOLD:
								Gstate = Integer.parseInt(newCursor.getString(GSENSOR));
								if (Gstate == 3) {
									Count++;
								}
								break;
							case ANGLE:
								Gstate = Integer.parseInt(newCursor.getString(GSENSOR));
								if (Gstate == 1 || Gstate == 2) {
									Count++;
								}
								break;
							case DISTANCE:
								Pstate = Integer.parseInt(newCursor.getString(PSENSOR));
								if (Pstate != 0) {
									Count++;
								}
								break;
							case RETRACTION:
								Lstate = Integer.parseInt(newCursor.getString(LSENSOR));
								Gstate = Integer.parseInt(newCursor.getString(GSENSOR));
								Pstate = Integer.parseInt(newCursor.getString(PSENSOR));
								// RETRACTION counts a row when any of the three states is
								// non-zero.
								if (Lstate == 0 && Gstate == 0 && Pstate == 0) {
									break;
								} else {
									Count++;
								}
							default:
								break;
							}

						} while (newCursor.moveToNext());
						// Hours with no counted rows add no entry, so the list can skip hours. The
						// time key is hour + 1: three dim-light rows in hour 9 give {time: 10,
						// data: 3}. Each choice raises only its own Constant limit; RETRACTION
						// raises none.
						if (Count != 0) {
							map.put("time", hour + 1);
							map.put("data", Count);
							Constant.PanXUnit = "时间";
							switch (choice) {
							case DISTANCE:
								if (Count > Constant.PanLimitsY_distance) {
									Constant.PanLimitsY_distance = Count;
								}
								break;
							case HOLD:
								if (Count > Constant.PanLimitsY_hold) {
									Constant.PanLimitsY_hold = Count;
								}
								break;
							case LIGHT:
								if (Count > Constant.PanLimitsY_light) {
									Constant.PanLimitsY_light = Count;
								}
								break;
							case ANGLE:
								if (Count > Constant.PanLimitsY_angle) {
									Constant.PanLimitsY_angle = Count;
								}
								break;
							default:
								break;
							}
							list.add(map);
						}
					}
					hour++;
					Count = 0;
					newCursor.close();
				}

			}
			cursor.close();
		} catch (SQLiteException e) {
		}
		// The X labels are rebuilt as 24 entries, "0时" through "23时", no matter which hours
		// produced data.
		Constant.PanXLable = new ArrayList<String>();
		for (int i = 0; i < 24; i++) {
			String s = i + "时";
			Constant.PanXLable.add(s);
		}
		return list;
	}

	/*
	 * 获取柱状图需要读取的数据，是一个map形式的list
	 */
	public List<Map<String, Integer>> getBarCountList(int choice, String formatter,
			int d) throws ParseException {
		// Builds one bar per day for offsets 0 through d from formatter via getAssignDate. Days
		// without rows add no entry and no label, so the list and PanXLableDate stay aligned with
		// each other but not with k.
		List<Map<String, Integer>> list = new ArrayList<Map<String, Integer>>();
		Constant.PanXLableDate = new ArrayList<String>();
		Constant.PanXLableDate.clear();

		for (int k = 0; k <= d; k++) {
			String NowDate = formatter;
			String str = mDateUtils.getAssignDate(NowDate, k);
			try {
				cursor = sqlHandle.fuzzySearchFromSql("SP_DATA",
						"time", new String[] { str });

				if (cursor.moveToFirst()) {
					Map<String, Integer> map = new HashMap<String, Integer>();
					// 截取时间字符串
					String time;
					// The time text must contain a space; the part before it is parsed as a date
					// for the label. Calendar.MONTH is zero-based, so a March row gives "3月" plus
					// the day.
					int position = cursor.getString(TIME).indexOf(" ");
					time = cursor.getString(TIME).substring(0, position);
					Calendar cal = mDateUtils.StringToCalendar(time, false);
					int timeMonth = cal.get(Calendar.MONTH);
					int timeDay = cal.get(Calendar.DATE);
					do {
						switch (choice) {
						case LIGHT:
							Lstate = Integer.parseInt(cursor.getString(LSENSOR));
							if (Lstate != 0) {
								Count++;
							}
							break;
						case HOLD:
							Gstate = Integer.parseInt(cursor.getString(GSENSOR));
							if (Gstate == 3) {
								Count++;
							}
							break;
						case ANGLE:
							Gstate = Integer.parseInt(cursor.getString(GSENSOR));
							if (Gstate == 1 || Gstate == 2) {
								Count++;
							}
							break;
						case DISTANCE:
							Pstate = Integer.parseInt(cursor.getString(PSENSOR));
							if (Pstate != 0) {
								Count++;
							}
							break;
						case RETRACTION:
							Lstate = Integer.parseInt(cursor.getString(LSENSOR));
							Gstate = Integer.parseInt(cursor.getString(GSENSOR));
							Pstate = Integer.parseInt(cursor.getString(PSENSOR));
							if (!(Lstate == 0 && Gstate == 0 && Pstate == 0)) {
								Count++;
							}
						default:
							break;
						}
					} while (cursor.moveToNext());
					// The count sits under the key "Count" here, while the hourly overload uses
					// "data", so callers must read the key of the overload they called. Unlike
					// that overload, a day with rows but a zero count still adds an entry.
					map.put("time", k + 1);
					map.put("Count", Count);
					list.add(map);
					Constant.PanXLableDate.add(timeMonth + 1 + "月" + timeDay
							+ "日");
					Constant.PanXUnit = "时间";
					// PanLimitsY is only raised here, never reset, so it keeps any larger value
					// already stored.
					if (Count > Constant.PanLimitsY) {
						Constant.PanLimitsY = Count;
					}
					Count = 0;
				}
				cursor.close();
			} catch (SQLiteException e) {
			}
		}
		// Appends 24 blank entries to whatever PanXLable already holds rather than replacing it.
		for (int u = 0; u < 24; u++) {
			Constant.PanXLable.add("");
		}
		return list;
	}

	// 获取回头率
	public int getRetractionCount(String formatter) {
		// Counts rows whose TOUCHSTATE column holds the text "0"; query exceptions are swallowed
		// and the count so far is returned.
		int retraCount = 0;
			try {
				cursor = sqlHandle.fuzzySearchFromSql("SP_DATA",
						"time", new String[] { formatter });
				if (cursor.moveToFirst()) {
					do {
						if (cursor.getString(TOUCHSTATE).equals("0")) {
							retraCount++;
						}
					} while (cursor.moveToNext());
					cursor.close();
				}
			} catch (SQLiteException e) {
			}

		return retraCount;
	}

	/**
	 * Splits recent writing time into correct time and four error kinds for one pie. The last row
	 * for penid supplies its TOTALTIME value. The rows then walked are fetched by time range for
	 * Constant.penId, not for the penid argument. Returns an empty list when penid matches no row.
	 */
	public List<PieData> getPieDatas(String penid) throws ParseException {
		List<PieData> mDatas = new ArrayList<PieData>();
		boolean isDataRight = false;
		PieData mPieData = new PieData();
		try {
			long righttime = 0, posturetime = 0, holdingtime = 0, angletime = 0, lighttime = 0;
			int i = 0;
			cursor = sqlHandle.fuzzySearchFromSql("SP_DATA", "penid",
					new String[] { penid });
			if (cursor.moveToFirst()) {
				cursor.moveToLast();
				long begintime, overtime;
				String date;
				date = cursor.getString(TOTALTIME);
				long totalTime = Integer.parseInt(date);
				Cursor cursor_use;
				// 只统计最近一小时的数据
				if (totalTime > 3600) {
					// With more than 3600 recorded, the window is the last 3600 units ending at
					// that value; otherwise it runs from 0 to the value plus 60. A total of 5000
					// gives 1400 to 5000, and 900 gives 0 to 960.
					begintime = totalTime - 3600;
					overtime = totalTime;
					cursor_use = sqlHandle.SearchDataByTime(begintime + "",
							overtime + "", Constant.penId);
					if (cursor_use.getCount() != 0) {
						while (cursor_use.moveToNext()) {
							Lstate = Integer.parseInt(cursor_use.getString(LSENSOR));
							Gstate = Integer.parseInt(cursor_use.getString(GSENSOR));
							Pstate = Integer.parseInt(cursor_use.getString(PSENSOR));
							Motorstate = Integer
									.parseInt(cursor_use.getString(MOTORSTATE));
							boolean angle = false;
							boolean hold = false;
							// G state 1 means angle and hold are both fine, 0 or 2 means only hold
							// is fine, 3 means only angle is fine, and any other value marks both
							// as faulty.
							if (Gstate == 1) {
								angle = true;
								hold = true;
							} else if (Gstate == 0 || Gstate == 2) {
								hold = true;
								angle = false;
							} else if (Gstate == 3) {
								angle = true;
								hold = false;
							}
							// isDataRight requires light, hold, angle and distance all to be
							// acceptable; int2bool turns the raw L and P values into those flags.
							isDataRight = int2bool(Lstate) && hold && angle
									&& int2bool(Pstate);

							// The first row only seeds thisTime; durations start with the second
							// row.
							if (i < 1) {
								thisTime = Integer
										.parseInt(cursor_use.getString(TOTALTIME));
								lastTime = 0;

							}
							// Each gap between consecutive TOTALTIME values is charged to the
							// error type of the earlier row, because errorType is only updated
							// after this step. Gaps below zero or above 20 count as 5. Readings
							// 100, 104, 130 add 4 to row one's type and then 5 to row two's.
							if (i >= 1) {
								lastTime = thisTime;
								thisTime = Integer
										.parseInt(cursor_use.getString(TOTALTIME));
								long etta = thisTime - lastTime;
								if (etta < 0 || etta > 20) {
									etta = 5;
								}
								switch (errorType) {
								case 0:
									righttime += etta;
									break;
								case 1:
									lighttime += etta;
									break;
								case 2:
									holdingtime += etta;
									break;
								case 3:
									angletime += etta;
									break;
								case 4:
									posturetime += etta;
									break;
								default:
									break;
								}
							}
							i++;
							errorType = priorityRank(isDataRight,
									int2bool(Pstate), hold, angle,
									int2bool(Lstate));
						}
					}
					cursor_use.close();
				} else {
					// Same walk as the branch above; only the window differs.
					begintime = 0;
					overtime = totalTime + 60;
					cursor_use = sqlHandle.SearchDataByTime(begintime + "",
							overtime + "", Constant.penId);
					if (cursor_use.getCount() != 0) {
						while (cursor_use.moveToNext()) {
							Lstate = Integer.parseInt(cursor_use.getString(LSENSOR));
							Gstate = Integer.parseInt(cursor_use.getString(GSENSOR));
							Pstate = Integer.parseInt(cursor_use.getString(PSENSOR));
							Motorstate = Integer
									.parseInt(cursor_use.getString(MOTORSTATE));
							boolean angle = false;
							boolean hold = false;
							if (Gstate == 1) {
								angle = true;
								hold = true;
							} else if (Gstate == 0 || Gstate == 2) {
								hold = true;
								angle = false;
							} else if (Gstate == 3) {
								angle = true;
								hold = false;
							}

							isDataRight = int2bool(Lstate) && hold && angle
									&& int2bool(Pstate);

							if (i < 1) {
								thisTime = Integer
										.parseInt(cursor_use.getString(TOTALTIME));
								lastTime = 0;

							}
							if (i >= 1) {
								lastTime = thisTime;
								thisTime = Integer
										.parseInt(cursor_use.getString(TOTALTIME));
								int etta = thisTime - lastTime;
								if (etta < 0 || etta > 20) {
									etta = 5;
								}
								switch (errorType) {
								case 0:
									righttime += etta;
									break;
								case 1:
									lighttime += etta;
									break;
								case 2:
									holdingtime += etta;
									break;
								case 3:
									angletime += etta;
									break;
								case 4:
									posturetime += etta;
									break;
								default:
									break;
								}
							}
							errorType = priorityRank(isDataRight,
									int2bool(Pstate), hold, angle,
									int2bool(Lstate));
							i++;
						}
					}
					cursor_use.close();
				}
				// Only the five durations go into the PieData; totalTime is logged but not stored.
				mPieData.setAngleerrortime(angletime);
				mPieData.setLightingerrortime(lighttime);
				mPieData.setHoldingerrortime(holdingtime);
				mPieData.setPostureerrortime(posturetime);
				mPieData.setRighttime(righttime);

				mDatas.add(mPieData);
				Log.i("SQL", "lighttime" + lighttime);
				Log.i("SQL", "angletime" + angletime);
				Log.i("SQL", "posturetime" + posturetime);
				Log.i("SQL", "holdtime" + holdingtime);
				Log.i("SQL", "right" + righttime);
				Log.i("SQL", "total" + totalTime);
			}
			cursor.close();
		}

		catch (SQLiteException e) {
			e.printStackTrace();
		}
		return mDatas;
	}

	/**
	 * 数据优先级
	 * 
	 * @param penState
	 *            //写字器电状态 true为有电不抬笔，否则为抬笔
	 * @param PosState
	 *            //true为写字距离适中，否则为过近
	 * @param HandDown
	 //true握笔稳定，否则为不稳定
	 * @param AngleState
	 //true为倾角适中，否则为笔倾角过低
	 * @param LigState
	 //true为光线合适，否则为光线过暗
	 * @return 错误返回1、2、3、4，1为写字光线过暗，2为握笔不稳，3为笔倾角过低，4为写字距离过近,0为写字规范
	 */
	private int priorityRank(boolean penState, boolean PosState,
			boolean HandDown, boolean AngleState, boolean LigState) {
		// Maps the flags to one code: 0 when penState is true, otherwise the first failing check
		// in the order light (1), angle (3), hold (2), distance (4). With the light fine and G
		// state 0, angle fails first and the result is 3. Callers pass isDataRight as penState, so
		// a true value skips every other check.
		int errorType = 0;
		/*
		 * false为错误，true为正确，优先级为：抬笔>光线>倾角>握笔角度>距离
		 */
		// 如果笔处于抬起状态，为了去除该时间段的分布数据
		if (!penState) {
			// 光线不适宜
			if (!LigState) {
				errorType = 1;
			}
			// 倾角过大或过小
			else if (!AngleState) {
				errorType = 3;
			}
			// 握笔角度过大
			else if (!HandDown) {
				errorType = 2;
			}
			// 写字距离过近
			else if (!PosState) {
				errorType = 4;
			}
			// 正确把笔放下
			else {
				errorType = 0;
			}
		}
		return errorType;
	}

	/**
	 * 0 and 2 map to false; 1 and every other value, negative ones included, map to true.
	 */
	private boolean int2bool(int state) {
		boolean res = false;
		switch (state) {
		case 0:
			res = false;
			break;
		case 1:
			res = true;
			break;
		case 2:
			res = false;
			break;
		default:
			res = true;
			break;

		}

		return res;
	}
	
	/**
	 * Summarises today's latest sync for Constant.penId. The last row of SearchDataByPenid gives a
	 * sync time, and every row of that sync is walked with the same gap charging as getPieDatas.
	 * The durations are written to the sync table and the sync is marked analyzed, and a one-item
	 * list is returned. With no rows, the list is empty and nothing is written.
	 */
	public List<PieData> getTrendDataitem(String penid) {
		List<PieData> mDatas = new ArrayList<PieData>();
		PieData mPieData = new PieData();
		try {
			int timebegin;
			long begintime = 0, overtime = 0, righttime = 0, posturetime = 0, holdingtime = 0, angletime = 0, lighttime = 0, totaltime;
			String nowTime = mDateUtils.getTodayDate();
			cursor = sqlHandle.SearchDataByPenid(nowTime, Constant.penId);
			if (cursor.moveToFirst()) {
				cursor.moveToLast();
				String syncTime = cursor.getString(SYNCDATA);
				Cursor cursor_use = sqlHandle.SearchDataBySyncTime(
						syncTime,
						Constant.penId);
				if (cursor_use.moveToFirst()) {
					begintime = Integer.parseInt(cursor_use.getString(TOTALTIME));
					int i = 0;
					do {
						timebegin = Integer
								.parseInt(cursor_use.getString(TOTALTIME));
						if (timebegin > 0 && timebegin < begintime) {
							begintime = timebegin;
						}
						int timeover = Integer
								.parseInt(cursor_use.getString(TOTALTIME));
						if (timeover > overtime) {
							overtime = timeover;
						}
						Lstate = Integer.parseInt(cursor_use.getString(LSENSOR));
						Gstate = Integer.parseInt(cursor_use.getString(GSENSOR));
						Pstate = Integer.parseInt(cursor_use.getString(PSENSOR));
						Motorstate = Integer
								.parseInt(cursor_use.getString(MOTORSTATE));
						boolean angle = false;
						boolean hold = false;
						if (Gstate == 1) {
							angle = true;
							hold = true;
						} else if (Gstate == 0 || Gstate == 2) {
							hold = true;
							angle = false;
						} else if (Gstate == 3) {
							angle = true;
							hold = false;
						}

						boolean isDataRight = int2bool(Lstate) && hold && angle
								&& int2bool(Pstate);

						int etta;
						if (i < 1) {
							thisTime = Integer.parseInt(cursor_use
									.getString(TOTALTIME));
							lastTime = 0;

						}
						if (i >= 1) {
							lastTime = thisTime;
							thisTime = Integer.parseInt(cursor_use
									.getString(TOTALTIME));
							etta = thisTime - lastTime;
							if (etta < 0 || etta > 20) {
								etta = 5;
							}
							switch (errorType) {
							case 0:
								righttime += etta;
								break;
							case 1:
								lighttime += etta;
								break;
							case 2:
								holdingtime += etta;
								break;
							case 3:
								angletime += etta;
								break;
							case 4:
								posturetime += etta;
								break;
							default:
								break;
							}
						}
						errorType = priorityRank(isDataRight, int2bool(Pstate), hold, angle, int2bool(Lstate));
						++i;
					} while (cursor_use.moveToNext());
					// totaltime is the sum of the five buckets, so it covers only the charged
					// gaps, not the span from first to last reading.
					totaltime = angletime + lighttime + holdingtime + posturetime + righttime;
					mPieData.setAngleerrortime(angletime);
					mPieData.setLightingerrortime(lighttime);
					mPieData.setHoldingerrortime(holdingtime);
					mPieData.setPostureerrortime(posturetime);
					mPieData.setRighttime(righttime);

					mDatas.add(mPieData);
					// The login name falls back to the default given here when preferences hold
					// none.
					sqlHandle.setdataTosyncTable(Constant.preferences.getString(
							"login_name", "小明"), Constant.penId, syncTime,
							totaltime, posturetime,
							holdingtime, angletime, 
							lighttime, false, 0);
					/* 设置该条数据的解析状态 */
					sqlHandle.updateAnalyzeState(
							Constant.penId, syncTime);

				}
				cursor_use.close();
			}
			cursor.close();

		}

		catch (SQLiteException e) {

		}
		return mDatas;

	}
	
	/**
	 * Reads stored sync summaries for penid between two dates that getAssignDate derives from
	 * today with offsets 1 and 90, and turns each summary into percentages of its total.
	 */
	public List<DownLoadInfo> getTrendDataFromSql(String penid) throws ParseException {
		
		List<DownLoadInfo> list = new ArrayList<DownLoadInfo>();
		float postureerrortime_per, holdingerrortime_per, righttime_per,
				lighterrortime_per, angleerrortime_per;
		int righttime;
		String OverTime = mDateUtils.getTodayDate();
		OverTime = mDateUtils.getAssignDate(OverTime, 1);
		String beginTime = mDateUtils.getAssignDate(OverTime, 90);
		Cursor cursor = sqlHandle.SearchTrendByTime(beginTime, OverTime, penid);
		if (cursor.getCount() != 0) {
			while (cursor.moveToNext()) {
				// Rows with a zero total are skipped, which also keeps the divisions below from
				// dividing by zero.
				if (cursor.getInt(TOTALTIME) == 0) {
					continue;
				}
				DownLoadInfo data = new DownLoadInfo();
				// Correct time is whatever the four error times leave of the total. Take total 200
				// with posture 30, holding 20, angle 10 and light 0: right is 140. After rounding
				// half up to two decimals, that gives 70.00, and posture gives 15.00.
				righttime = cursor.getInt(TOTALTIME) - cursor.getInt(POSTUREERROR) - cursor.getInt(HOLDINGERROR)
						- cursor.getInt(ANGLEERROR) - cursor.getInt(LIGHTERROR);
				postureerrortime_per = ((float) cursor.getInt(POSTUREERROR) / cursor.getInt(TOTALTIME) * 100);
				holdingerrortime_per = ((float) cursor.getInt(HOLDINGERROR) / cursor.getInt(TOTALTIME) * 100);
				lighterrortime_per = ((float) cursor.getInt(LIGHTERROR) / cursor.getInt(TOTALTIME) * 100);
				angleerrortime_per = ((float) cursor.getInt(ANGLEERROR) / cursor.getInt(TOTALTIME) * 100);
				righttime_per = ((float) righttime / cursor.getInt(TOTALTIME) * 100);
				angleerrortime_per = new BigDecimal(angleerrortime_per).setScale(
						2, BigDecimal.ROUND_HALF_UP).floatValue();
				postureerrortime_per = new BigDecimal(postureerrortime_per)
						.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				lighterrortime_per = new BigDecimal(lighterrortime_per).setScale(
						2, BigDecimal.ROUND_HALF_UP).floatValue();
				holdingerrortime_per = new BigDecimal(holdingerrortime_per)
						.setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();
				righttime_per = new BigDecimal(righttime_per).setScale(2,
						BigDecimal.ROUND_HALF_UP).floatValue();
				// The label drops the first five characters of the sync time text.
				data.setData(cursor.getString(SyncData).substring(5));
				data.setRighttime(righttime_per);
				data.setPostureerrortime(postureerrortime_per);
				data.setHoldingerrortime(holdingerrortime_per);
				data.setAngleerrortime(angleerrortime_per);
				data.setLighterrortime(lighterrortime_per);
				list.add(data);
			}
		}
		cursor.close();
		return list;
	}
}
