/*
 * Shows one smart pen's usage as a pie chart ("condition" tab) or as five percentage lines over
 * time ("trend" tab), switched by two radio buttons. Pie data comes from the local database
 * through DataArrayUtils, passes through getValidData into the shared map and list_color, and is
 * drawn by showPieChart. Trend data comes from a Volley JSON request when online, or from the
 * local database when offline, and is collected in list_trend for showLIneChart. The flags
 * isSearchOver and isDownLoadOver block a second load while one is running. A ContentObserver
 * registered in initUI calls refreshData when data changes, and onDestroyView unregisters it.
 */
package com.miravan.smartpen.bigdata;

import android.app.Fragment;
import android.database.ContentObserver;
import android.database.sqlite.SQLiteException;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.miravan.smartpen.R;
import com.miravan.smartpen.network.DownLoadData;
import com.miravan.smartpen.network.DownLoadInfo;
import com.miravan.smartpen.network.MainVolley;
import com.miravan.smartpen.network.NetworkHelper;
import com.miravan.smartpen.utility.Constant;
import com.miravan.smartpen.utility.DataArrayUtils;
import com.miravan.smartpen.utility.PieData;
import com.miravan.smartpen.utility.SqlHandle;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.github.mikephil.charting.utils.FillFormatter;
import com.github.mikephil.charting.utils.PercentFormatter;
import com.github.mikephil.charting.utils.ValueFormatter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Fragment that owns both charts and the state shared by the load paths; a new instance comes from
 * getInstance.
 */
public class BigDataFragment extends Fragment {
	DataArrayUtils mArrayUtils;
	/**
	 * Rows read for the pie chart; only the first row is used by getValidData.
	 */
	List<PieData> list_condition;
	/**
	 * Slice colors in the same order as the entries in map, so showPieChart can pair them by
	 * position.
	 */
	List<Integer> list_color;
	private static final String TAG = "DownLoadData";
	SqlHandle mSqlHandle;
	NetworkHelper mNetworkHelper;
	MainVolley mMainVolley;

	/**
	 * Per-day percentage rows for the line chart; replaced with a new list on each trend click
	 * before it is refilled.
	 */
	List<DownLoadInfo> list_trend;
	DownLoadInfo mDownLoadInfo;
	PieChart pieChart;
	/**
	 * Category code to percentage: 1 correct, 2 light, 3 angle, 4 holding, 5 posture; insertion
	 * order sets the slice order.
	 */
	LinkedHashMap<Integer, Float> map;

	Thread thread_condition;
	Thread thread_trend;
	Thread thread_trend_offline;

	/**
	 * frag控件
	 */
	RadioButton rb_condition, rb_trend;
	TextView data_choice;
	LinearLayout fragLayout;
	LineChart lineChart;
	Response.Listener<String> listener_data;
	Response.ErrorListener errorListener;

	/**
	 * True when no trend load is running; cleared before a request and set again by the response
	 * or error listener.
	 */
	boolean isDownLoadOver = true;
	/**
	 * True when no pie reload is running; stays false until initUI finishes its first load, so
	 * early clicks only show a toast.
	 */
	boolean isSearchOver = false;
	/**
	 * True while the pie tab is active, false on the trend tab; refreshData reads it to decide
	 * whether to reload.
	 */
	boolean conditionOrTrend = true;

	public static final Uri CONTENT_URI = Uri
			.parse("content://com.miravan.smartpen/SmartPen");
	private ContentObserver cob = new ContentObserver(new Handler()) {

		@Override
		public boolean deliverSelfNotifications() {
			return super.deliverSelfNotifications();
		}

		// Fires on changes under the URI registered in initUI; the Handler makes this run on the
		// thread that created the fragment.
		@Override
		public void onChange(boolean selfChange) {
			super.onChange(selfChange);
			refreshData();
		}
	};

	/**
	 * Order matters: the listeners must exist before any request, and initUI must bind the views
	 * before myListener attaches click handlers.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		fragLayout = (LinearLayout) inflater.inflate(R.layout.fragment_data,
				container, false);

		initVolley();
		initUI();
		myListener();
		return fragLayout;
	}

	private void initVolley() {
		// On failure only the flag is reset, so the line chart keeps whatever it showed before.
		errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				Log.i(TAG, error.getMessage() + "category");
				// the request has finished, allow the next one
				isDownLoadOver = true;
			}
		};
		// Volley delivers this on the main thread, so the charts can be updated directly here.
		listener_data = new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.i(TAG, response);
				Gson gson = new Gson();
				List<DownLoadData> list = gson.fromJson(response,
						new TypeToken<List<DownLoadData>>() {
						}.getType());
				for (int i = 0; i < list.size(); i++) {
					mDownLoadInfo = new DownLoadInfo();
					list.get(i).getPenid();
					String data = list.get(i).getSyncdate();
					int totaltime = list.get(i).getTotaltime();
					// A record with zero total time would divide by zero below, so it is dropped
					// and no point is made for it.
					if (totaltime == 0) {
						continue;
					}
					int posturetime = list.get(i).getPostureerrortime();
					int holdingtime = list.get(i).getHoldingerrortime();
					int lighttime = list.get(i).getLighterrortime();
					int angletime = list.get(i).getAngleerrortime();
					// Correct time is whatever the four error times leave. Example: total 200,
					// posture 30, holding 10, light 20, angle 0 gives right 140, so the
					// percentages are 15, 5, 10, 0 and 70.
					int righttime = totaltime - posturetime - holdingtime
							- lighttime - angletime;

					float posturetime_per = (float) posturetime
							/ (float) totaltime * 100;
					float holdingtime_per = (float) holdingtime
							/ (float) totaltime * 100;
					float lighttime_per = (float) lighttime / (float) totaltime
							* 100;
					float angletime_per = (float) angletime / (float) totaltime
							* 100;
					float righttime_per = (float) righttime / (float) totaltime
							* 100;

					// Each percentage is rounded half-up to two decimals; BigDecimal is built from
					// the float's exact binary value and then rounded.
					BigDecimal angleBig = new BigDecimal(angletime_per);
					angletime_per = angleBig.setScale(2, BigDecimal.ROUND_HALF_UP)
							.floatValue();
					BigDecimal postureBig = new BigDecimal(posturetime_per);
					posturetime_per = postureBig.setScale(2, BigDecimal.ROUND_HALF_UP)
							.floatValue();
					BigDecimal lightBig = new BigDecimal(lighttime_per);
					lighttime_per = lightBig.setScale(2, BigDecimal.ROUND_HALF_UP)
							.floatValue();
					BigDecimal holdingBig = new BigDecimal(holdingtime_per);
					holdingtime_per = holdingBig.setScale(2, BigDecimal.ROUND_HALF_UP)
							.floatValue();
					BigDecimal rightBig = new BigDecimal(righttime_per);
					righttime_per = rightBig.setScale(2, BigDecimal.ROUND_HALF_UP)
							.floatValue();
					// Drops the first five characters of the sync date; the rest becomes this
					// point's x-axis label.
					mDownLoadInfo.setData(data.substring(5));
					mDownLoadInfo.setPostureerrortime(posturetime_per);
					mDownLoadInfo.setHoldingerrortime(holdingtime_per);
					mDownLoadInfo.setLighterrortime(lighttime_per);
					mDownLoadInfo.setAngleerrortime(angletime_per);
					mDownLoadInfo.setRighttime(righttime_per);
					list_trend.add(mDownLoadInfo);
				}
				// Records are appended to the list_trend created by the click handler, so the
				// chart shows only this download's records.
				settLineChart(lineChart);
				showLIneChart(lineChart);
				isDownLoadOver = true;
			}
		};
	}

	/**
	 * Each tab hides both charts, shows its own chart, sets the title, and reloads only if its
	 * busy flag allows it.
	 */
	private void myListener() {
		rb_condition.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				conditionOrTrend = true;
				pieChart.setVisibility(View.GONE);
				lineChart.setVisibility(View.GONE);
				pieChart.setVisibility(View.VISIBLE);

				data_choice.setText("智能笔" + Constant.bt_name + "使用情况");
				// While a pie reload is running, the toast asks the user to wait instead of
				// starting a second one.
				if (isSearchOver) {
					isSearchOver = false;
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							try {
								Log.i("PersonalCenterFragment","penid"+Constant.penId);
								// The empty list is assigned first, so a ParseException leaves an
								// empty list and the placeholder branch still draws a chart.
								list_condition = new ArrayList<PieData>();
								list_condition = mArrayUtils
										.getPieDatas(Constant.penId);
							} catch (ParseException e) {
								e.printStackTrace();
							}
							int size = list_condition.size();
							if(size!=0){
								getValidData();
								setPieChart(pieChart);
								showPieChart(pieChart);
							} else {
								// With no stored data, one placeholder row with right time 1 and
								// no errors is added; getValidData turns it into a single 100%
								// correct slice.
								PieData mPieData = new PieData();
								mPieData.setAngleerrortime(0);
								mPieData.setHoldingerrortime(0);
								mPieData.setLightingerrortime(0);
								mPieData.setPostureerrortime(0);
								mPieData.setRighttime(1);
								list_condition.add(mPieData);
								getValidData();
								setPieChart(pieChart);
								showPieChart(pieChart);
							}
							isSearchOver = true;
						}
					});
				} else {
					Toast.makeText(getActivity(), "正在刷新中", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});

		rb_trend.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				conditionOrTrend = false;
				pieChart.setVisibility(View.GONE);
				lineChart.setVisibility(View.GONE);
				lineChart.setVisibility(View.VISIBLE);
				data_choice.setText("智能笔" + Constant.bt_name + "使用趋势");
				if (isDownLoadOver) {
					// Online goes through the asynchronous network request; offline reads the
					// local database right away on this thread.
					if (mNetworkHelper.isOnline()) {
						isDownLoadOver = false;
						list_trend = new ArrayList<DownLoadInfo>();
						DownLoadData();
					} else {
						// The flag is cleared and set again within this same call, so the offline
						// path never blocks a later click.
						isDownLoadOver = false;
						Toast.makeText(getActivity(), "您尚未网络，只能查看本地数据",
								Toast.LENGTH_SHORT).show();
						list_trend = new ArrayList<DownLoadInfo>();
						try {
							// If parsing fails, list_trend stays the empty list made above and an
							// empty chart is drawn.
							list_trend = mArrayUtils
									.getTrendDataFromSql(Constant.penId);
							list_trend.size();
						} catch (ParseException e) {
							e.printStackTrace();
						}
						settLineChart(lineChart);
						showLIneChart(lineChart);
						isDownLoadOver = true;
					}
				} else {
					Toast.makeText(getActivity(), "正在刷新中", Toast.LENGTH_SHORT)
							.show();
				}
			}
		});
	}

	/**
	 * Turns the first row into map and list_color. Zero categories are left out so no empty slices
	 * appear. Example: right 60, light 20, hold 10, angle 5, posture 4 gives total 100 and slices
	 * 61, 20, 10, 5 and 4.
	 */
	private void getValidData() {
		list_color = new ArrayList<Integer>();
		map = new LinkedHashMap<Integer, Float>();
		float right = list_condition.get(0).getRighttime();
		float light = list_condition.get(0).getLightingerrortime();
		float hold = list_condition.get(0).getHoldingerrortime();
		float angle = list_condition.get(0).getAngleerrortime();
		float posture = list_condition.get(0).getPostureerrortime();
		// The added 1 keeps the divisor above zero when every time is zero; it also makes the
		// error shares slightly smaller than their exact values.
		float totaltime = light + hold + posture + angle + right + 1;
		float light_per = light / totaltime * 100;
		float hold_per = hold / totaltime * 100;
		float posture_per = posture / totaltime * 100;
		float angle_per = angle / totaltime * 100;
		float right_per = 100 - light_per - hold_per - posture_per - angle_per;

		BigDecimal angleBig = new BigDecimal(angle_per);
		angle_per = angleBig.setScale(2, BigDecimal.ROUND_HALF_UP)
				.floatValue();
		BigDecimal postureBig = new BigDecimal(posture_per);
		posture_per = postureBig.setScale(2, BigDecimal.ROUND_HALF_UP)
				.floatValue();
		BigDecimal lightBig = new BigDecimal(light_per);
		light_per = lightBig.setScale(2, BigDecimal.ROUND_HALF_UP)
				.floatValue();
		BigDecimal holdingBig = new BigDecimal(hold_per);
		hold_per = holdingBig.setScale(2, BigDecimal.ROUND_HALF_UP)
				.floatValue();
		// Correct share is recomputed as the remainder after rounding the four error shares, so
		// all slices add up to exactly 100.
		right_per = 100 - angle_per - posture_per - light_per - hold_per;
		// Colors are added in the same order keys first enter map (1, 2, 4, 3, 5), which keeps
		// each color on its own slice.
		if (right_per != 0) {
			map.put(1, right_per);
			list_color.add(Color.rgb(112, 191, 64));// 所有饼块圆弧的颜色集合
		}
		if (light_per != 0) {
			map.put(2, light_per);
			// Putting key 1 again only updates its value; a LinkedHashMap keeps the key's original
			// position.
			if (right_per != 0) map.put(1, right_per);
			list_color.add(Color.rgb(231, 162, 61));
		}
		if (hold_per != 0) {
			map.put(4, hold_per);
			if (right_per != 0) map.put(1, right_per);
			list_color.add(Color.rgb(188, 45, 47));
		}
		if (angle_per != 0) {
			map.put(3, angle_per);
			if (right_per != 0) map.put(1, right_per);
			list_color.add(Color.rgb(111, 61, 122));
		}
		if (posture_per != 0) {
			map.put(5, posture_per);
			if (right_per != 0) map.put(1, right_per);
			list_color.add(Color.rgb(46, 87, 139));
		}
	}

	/**
	 * Binds views, creates the helpers, sets the title from the saved pen name, draws the first
	 * pie chart and registers for data changes.
	 */
	private void initUI() {
		rb_condition = (RadioButton) fragLayout.findViewById(R.id.rb_condition);
		rb_trend = (RadioButton) fragLayout.findViewById(R.id.rb_trend);
		data_choice = (TextView) fragLayout.findViewById(R.id.data_choice);
		pieChart = (PieChart) fragLayout.findViewById(R.id.piechart);
		lineChart = (LineChart) fragLayout.findViewById(R.id.linechart);

		// Starts on the pie tab, matching the default conditionOrTrend value of true.
		pieChart.setVisibility(View.GONE);
		lineChart.setVisibility(View.GONE);
		pieChart.setVisibility(View.VISIBLE);

		mSqlHandle = new SqlHandle(getActivity());
		mNetworkHelper = new NetworkHelper(getActivity());
		mMainVolley = new MainVolley();
		// Sets up the shared request queue that DownLoadData later gets with getRequestQueue.
		MainVolley.init(getActivity());
		mArrayUtils = new DataArrayUtils(getActivity());
		mArrayUtils.getTrendDataitem(Constant.penId);
		
		// The pen name comes from the "PenName" preference, with an empty string when it is not
		// set.
		Constant.bt_name = Constant.preferences.getString("PenName", "");
		data_choice.setText("智能笔" + Constant.bt_name + "使用情况");
		// Called from onCreateView on the main thread, so runOnUiThread runs this block at once,
		// before the method returns.
		getActivity().runOnUiThread(new Runnable() {

			@Override
			public void run() {
				list_condition = new ArrayList<PieData>();
				// Both parse and SQLite errors are logged, leaving the empty list so the
				// placeholder slice is drawn.
				try {
					list_condition = mArrayUtils.getPieDatas(Constant.penId);
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (SQLiteException e) {
					e.printStackTrace();
				}
				int size = list_condition.size();
				if(size!=0){
					getValidData();
					setPieChart(pieChart);
					showPieChart(pieChart);
				} else {
					PieData mPieData = new PieData();
					mPieData.setAngleerrortime(0);
					mPieData.setHoldingerrortime(0);
					mPieData.setLightingerrortime(0);
					mPieData.setPostureerrortime(0);
					mPieData.setRighttime(1);
					list_condition.add(mPieData);
					getValidData();
					setPieChart(pieChart);
					showPieChart(pieChart);
				}
				isSearchOver = true;
			}
		});

		/**
		 * 注册内容监听者
		 */
		getActivity()
				.getContentResolver()
				.registerContentObserver(DataChangeProvider.CONTENT_URI,
						true, cob);
	}

	public static BigDataFragment getInstance() {
		return new BigDataFragment();
	}

	/**
	 * 设置饼状图样式
	 */
	private void setPieChart(PieChart pieChart) {
		// Percent values make the chart show each slice as a share of the sum of all entries.
		pieChart.setDescription("");
		pieChart.setDrawCenterText(false);// 对中心文字可否显示的设置
		pieChart.setDrawHoleEnabled(false);
		pieChart.setUsePercentValues(true);
	}

	/**
	 * 显示饼状图内容
	 */
	private void showPieChart(PieChart pieChart) {
		// Entry x-indices run 0, 1, 2 in map order, which matches the labels from getQuarters and
		// the colors in list_color.
		ArrayList<Entry> entrys = new ArrayList<Entry>();// 代表所有圆的占比的集合
		Iterator<Map.Entry<Integer, Float>> iter = map.entrySet().iterator();// 建立映射集合map迭代器
		int i = 0;
		while (iter.hasNext()) {
			Map.Entry<Integer, Float> entry = iter.next();
			float val = entry.getValue();
			entrys.add(new Entry(val, i));
			i++;
		}
		PieDataSet pieDataSet = new PieDataSet(entrys, "");

		int size = list_color.size();
		// The chart library takes an int array, so the boxed colors are copied into one by index.
		Integer[] colors = list_color.toArray(new Integer[size]);
		int[] real_color = new int[size];
		for (int positon = 0; positon < colors.length; positon++) {
			real_color[positon] = colors[positon];
		}
		// 每条圆弧的偏移量
		pieDataSet.setSelectionShift(5f);
		/* 设置块之间的间隙 */
		pieDataSet.setSliceSpace(0f);
		pieDataSet.setColors(ColorTemplate.createColors(real_color));
		pieDataSet.setValueFormatter(new PercentFormatter());

		com.github.mikephil.charting.data.PieData mPieData = new com.github.mikephil.charting.data.PieData(
				getQuarters(), pieDataSet);
		mPieData.setValueTextSize(10f);
		mPieData.setValueTextColor(Color.WHITE);
		pieChart.setData(mPieData);
		pieChart.setDrawSliceText(false);

		pieChart.animateXY(900, 900);

		Legend mLegend = pieChart.getLegend();// 设置比例图
		// 设置比例图的显示位置
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		mLegend.setForm(Legend.LegendForm.CIRCLE);
	}

	/**
	 * Builds slice labels in the same iteration order as the entries; a key outside 1–5 would give
	 * no label and shift the pairing.
	 */
	private ArrayList<String> getQuarters() {
		ArrayList<String> q = new ArrayList<String>();
		Iterator<Map.Entry<Integer, Float>> iter = map.entrySet().iterator();// 建立映射集合map迭代器
		while (iter.hasNext()) {
			Map.Entry<Integer, Float> entry = iter.next();
			int key = entry.getKey();
			switch (key) {
			case 1:
				q.add("正确率");
				break;
			case 2:
				q.add("光线错误");
				break;
			case 3:
				q.add("角度错误");
				break;
			case 4:
				q.add("握姿错误");
				break;
			case 5:
				q.add("坐姿错误");
				break;
			default:
			}
		}
		return q;
	}

	/**
	 * Sets up axes and touch behavior; it has no data of its own and is called before each
	 * showLIneChart.
	 */
	private void settLineChart(LineChart lineChart) {
		lineChart.setMaxVisibleValueCount(40);
		lineChart.setScaleYEnabled(true);
		lineChart.setScaleEnabled(true);
		lineChart.setPinchZoom(true);
		lineChart.setDoubleTapToZoomEnabled(false);
		lineChart.setDragEnabled(true);

		lineChart.setDescription(null);
		// enable / disable grid backgrounds
		lineChart.setDrawGridBackground(false);
		// 是否可以触屏移动
		lineChart.setTouchEnabled(true);
		// The filled area under any line reaches down to zero.
		lineChart.setFillFormatter(new FillFormatter() {

			@Override
			public float getFillLinePosition(LineDataSet dataSet,
					LineData data, float chartMaxY, float chartMinY) {
				return 0f;
			}
		});
		XAxis xAxis = lineChart.getXAxis();
		xAxis.setDrawLabels(true);
		xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);//X坐标显示的位置
		xAxis.setSpaceBetweenLabels(1);//X坐标中数字显示的间隔
		xAxis.setTextColor(Color.BLACK);
		xAxis.setAdjustXLabels(true);
		xAxis.setDrawGridLines(false);

		YAxis leftYAxis = lineChart.getAxisLeft();
		// The top of the axis is 102 rather than 100, so a point at exactly 100% is not drawn on
		// the chart's edge.
		leftYAxis.setAxisMaxValue(102f);
		leftYAxis.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value) {
				String resultValue = value + "%";
				return resultValue;
			}
		});
		leftYAxis.setLabelCount(5);
		leftYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		leftYAxis.setTextColor(Color.BLACK);

		YAxis rightYAxis = lineChart.getAxisRight();
		rightYAxis.setLabelCount(5);
		rightYAxis.setAxisMaxValue(102f);

		rightYAxis.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
		rightYAxis.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value) {
				String resultValue = value + "%";
				return resultValue;
			}
		});
		rightYAxis.setTextColor(Color.BLACK);
	}

	/**
	 * Builds five data sets from list_trend (correct, posture, angle, holding, light); point i of
	 * every line is list_trend entry i.
	 */
	private void showLIneChart(LineChart lineChart) {
		ArrayList<LineDataSet> allLines = new ArrayList<LineDataSet>();// 代表所有条线的集合
		ArrayList<Entry> entrys;
		/**
		 * 放入正确率的数据
		 */
		entrys = new ArrayList<Entry>();
		// A correct-rate value is the percentage already rounded to two decimals by the response
		// listener or supplied by the database path.
		for (int i = 0; i < list_trend.size(); i++) {
			entrys.add(new Entry(list_trend.get(i).getRighttime(), i));
		}
		LineDataSet line1 = new LineDataSet(entrys, "正确率");// 代表其中一条线
		line1.setDrawCircleHole(false);
		Log.d("TAG", line1.getCircleSize() + "");
		line1.setCircleColor(getResources().getColor(R.color.correct_rate));
		line1.setCircleColorHole(getResources()
				.getColor(R.color.correct_rate));
		line1.setColor(getResources().getColor(R.color.correct_rate));
		line1.setLineWidth(2.5f);// 代表线的粗细
		line1.setCircleSize(3.5f);// 代表点的大小
		line1.setHighLightColor(getResources().getColor(R.color.correct_rate));

		line1.setDrawValues(true);
		allLines.add(line1);

		/**
		 * 放入坐姿错误的数据
		 */
		entrys = new ArrayList<Entry>();
		for (int i = 0; i < list_trend.size(); i++) {
			entrys.add(new Entry(list_trend.get(i).getPostureerrortime(), i));
		}
		LineDataSet line2 = new LineDataSet(entrys, "坐姿错误");// 代表其中一条线
		line2.setDrawCubic(false);
		line2.setCircleColor(getResources().getColor(R.color.sitting_error));
		line2.setCircleColorHole(getResources().getColor(R.color.sitting_error));
		line2.setColor(getResources().getColor(R.color.sitting_error));
		line2.setLineWidth(2.5f);// 代表线的粗细
		line2.setCircleSize(3.5f);// 代表点的大小
		line2.setHighLightColor(getResources().getColor(R.color.sitting_error));
		line2.setDrawValues(true);
		allLines.add(line2);
		/**
		 * 放入角度错误的数据
		 */
		entrys = new ArrayList<Entry>();
		for (int i = 0; i < list_trend.size(); i++) {
			entrys.add(new Entry(list_trend.get(i).getAngleerrortime(), i));
		}
		LineDataSet line3 = new LineDataSet(entrys, "角度错误");// 代表其中一条线
		line3.setDrawCubic(false);
		line3.setCircleColor(getResources().getColor(R.color.angle_error));
		line3.setCircleColorHole(getResources().getColor(R.color.angle_error));
		line3.setColor(getResources().getColor(R.color.angle_error));
		line3.setLineWidth(2.5f);// 代表线的粗细
		line3.setCircleSize(3.5f);// 代表点的大小
		line3.setHighLightColor(getResources().getColor(R.color.angle_error));
		line3.setDrawValues(true);
		allLines.add(line3);
		/**
		 * 放入握姿错误的数据
		 */
		entrys = new ArrayList<Entry>();
		for (int i = 0; i < list_trend.size(); i++) {
			entrys.add(new Entry(list_trend.get(i).getHoldingerrortime(), i));
		}
		LineDataSet line4 = new LineDataSet(entrys, "握姿错误");// 代表其中一条线
		line4.setDrawCubic(false);
		line4.setCircleColor(getResources().getColor(R.color.wobi_error));
		line4.setCircleColorHole(getResources().getColor(R.color.wobi_error));
		line4.setColor(getResources().getColor(R.color.wobi_error));
		line4.setLineWidth(2.5f);// 代表线的粗细
		line4.setCircleSize(3.5f);// 代表点的大小
		line4.setHighLightColor(getResources().getColor(R.color.wobi_error));
		line4.setDrawValues(true);
		allLines.add(line4);
		/**
		 * 放入光线错误的数据
		 */
		entrys = new ArrayList<Entry>();
		for (int i = 0; i < list_trend.size(); i++) {
			entrys.add(new Entry(list_trend.get(i).getLighterrortime(), i));
		}
		LineDataSet line5 = new LineDataSet(entrys, "光线错误");// 代表其中一条线
		line5.setDrawCubic(false);
		line5.setCircleColor(getResources().getColor(R.color.light_error));
		line5.setCircleColorHole(getResources().getColor(R.color.light_error));
		line5.setColor(getResources().getColor(R.color.light_error));
		line5.setLineWidth(2.5f);// 代表线的粗细
		line5.setCircleSize(3.5f);// 代表点的大小
		line5.setHighLightColor(getResources().getColor(R.color.light_error));
		line5.setDrawValues(true);
		allLines.add(line5);
		// The x labels come from the same list_trend in the same order, so there is one label per
		// point index.
		LineData mChartData = new LineData(getXAxisShowLable(), allLines);

		mChartData.setValueFormatter(new ValueFormatter() {

			@Override
			public String getFormattedValue(float value) {
				String resultValue = value + "%";
				return resultValue;
			}
		});
		lineChart.setData(mChartData);
		lineChart.animateX(1500);// 立即执行的动画,x轴
		lineChart.animateY(1500);

		Legend mLegend = lineChart.getLegend();// 设置比例图
		// 设置比例图的显示位置
		mLegend.setPosition(Legend.LegendPosition.BELOW_CHART_CENTER);
		mLegend.setForm(Legend.LegendForm.CIRCLE);
		mLegend.setFormSize(10f);

	}

	/**
	 * One label per trend row, taken from the date text set on each DownLoadInfo.
	 */
	private ArrayList<String> getXAxisShowLable() {
		ArrayList<String> xAxisLable = new ArrayList<String>();
		for (int i = 0; i < list_trend.size(); i++) {
			String date = list_trend.get(i).getData();
			xAxisLable.add(date);
		}
		return xAxisLable;
	}

	/**
	 * The thread only builds and queues the request; Volley does the network call and calls
	 * listener_data or errorListener later.
	 */
	private void DownLoadData() {
		thread_trend = new Thread(new Runnable() {

			@Override
			public void run() {
				isDownLoadOver = false;
				Log.i(TAG, "DownLoadService*Thread");
				// Needs MainVolley.init from initUI to have run first.
				RequestQueue mRequestQueue = MainVolley.getRequestQueue();
				String data_url = Constant.Ip + "/SmartPen/statistics/"
						+ Constant.penId + ".json";
				// Spaces are escaped so a server address or pen id with spaces still gives a
				// usable URL.
				data_url = data_url.replace(" ", "%20");
				Log.i(TAG, data_url);

				StringRequest mRequest_data = new StringRequest(data_url,
						listener_data, errorListener);
				mRequestQueue.add(mRequest_data);
			}
		});
		thread_trend.start();
	}

	/**
	 * 刷新数据
	 */
	public void refreshData() {
		// Only the pie tab reloads on a data change; on the trend tab just the title is updated,
		// and the chart refreshes on the next trend click.
		if (conditionOrTrend) {
			data_choice.setText("智能笔" + Constant.bt_name + "使用情况");
			// A change that arrives during a reload is dropped, not queued.
			if(isSearchOver){
				getActivity().runOnUiThread(new Runnable() {

					@Override
					public void run() {
						try {
							isSearchOver = false;
							list_condition = new ArrayList<PieData>();
							list_condition = mArrayUtils
									.getPieDatas(Constant.penId);
						} catch (ParseException e) {
							e.printStackTrace();
						} catch (SQLiteException e) {
							e.printStackTrace();
						}
						int size = list_condition.size();
						if(size!=0){
							getValidData();
							setPieChart(pieChart);
							showPieChart(pieChart);
						} else {
							PieData mPieData = new PieData();
							mPieData.setAngleerrortime(0);
							mPieData.setHoldingerrortime(0);
							mPieData.setLightingerrortime(0);
							mPieData.setPostureerrortime(0);
							mPieData.setRighttime(1);
							list_condition.add(mPieData);
							getValidData();
							setPieChart(pieChart);
							showPieChart(pieChart);
						}
						isSearchOver = true;
					}
				});
			}
			Log.i(TAG, "數據發生了變化哦");
		} else {
			data_choice.setText("智能笔" + Constant.bt_name + "使用趋势");
		}
	}

	/**
	 * Unregisters the observer that initUI registers, so changes after the view is gone do not
	 * call refreshData.
	 */
	public void onDestroyView() {
		super.onDestroyView();
		getActivity().getContentResolver().unregisterContentObserver(cob);
	}

	/**
	 * Clears the flag so a pie reload is not started after the fragment is destroyed.
	 */
	public void onDestroy() {
		super.onDestroy();
		isSearchOver = false;
	}
}
