/*
 * Renders one achartengine chart at a time (pie, line or bar) inside a LinearLayout, replacing
 * whatever chart was shown before. Each public set*View method fills a dataset, configures a
 * renderer, asks ChartFactory for a GraphicalView and swaps it in as the only child. The datasets
 * and renderers live in fields and are reused across calls, cleared each time rather than rebuilt.
 * The day, month and year bar variants read their data, axis labels, unit and Y limit from static
 * fields on Constant, so those must be filled before the call. Construction shows a pie of fixed
 * sample values.
 */
package com.miravan.smartpen.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

import com.miravan.smartpen.utility.Constant;
import com.miravan.smartpen.utility.DataArrayUtils;

import java.text.NumberFormat;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Map;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.BarChart;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

/**
 * Acts as a container whose single child is the current GraphicalView, so a caller can place it in
 * a layout once and then call the set*View methods to switch what it draws.
 */
public class DataAnalysisChartView extends LinearLayout {
    private DefaultRenderer mPieRendererSet;
    private XYMultipleSeriesRenderer mGraphRenderer;
    private XYMultipleSeriesRenderer mBarRenderer;
    private CategorySeries mPieSeries;
    private XYMultipleSeriesDataset mGraphSeries;
    private XYMultipleSeriesDataset mBarDataset;
    private GraphicalView mChartView;
    private DataArrayUtils mDataArrayUtils;
    private Context mContext;

    public static final int VIEW_PIE = 0;
    public static final int VIEW_GRAPH = 1;
    public static final int VIEW_BAR = 2;
    /**
     * Records which chart kind was built last; it starts at VIEW_PIE, which is why the
     * constructor's initView draws the sample pie.
     */
    private int currentViewId = 0;
    //绘制图形的颜色数组
    public static int[] COLORS = new int[]{Color.argb(255, 232, 76, 61), Color.argb(255, 242, 156, 17), Color.argb(255, 155, 187, 88), Color.argb(255, 58, 127, 184)};

    public DataAnalysisChartView(Context context) {
        super(context);
        mContext = context;
        mDataArrayUtils = new DataArrayUtils(context);
        // Runs after mContext is stored because every chart factory call below needs that context.
        initView();
    }

    private void initView() {
        if (currentViewId == VIEW_PIE) {
            initPieView();
        } else if (currentViewId == VIEW_GRAPH) {
            initGraphView();
        } else if (currentViewId == VIEW_BAR) {
            initBarView();
        }
    }

    /**
     * Sample bar of seven points at x 2 to 8; it goes through the array-based setBarView, so its
     * x-axis text comes from Constant.PanXLableDate rather than from these x values.
     */
    private View initBarView() {
        double[] x = {2, 3, 4, 5, 6, 7, 8};
        double[] y = {11, 7, 10, 2, 4, 8, 13};
        return (setBarView("Bar", x, y, Color.BLACK));
    }

    /**
     * Four sample labels and values; setPieView turns them into shares, so 39 out of a total of
     * 109 becomes about 0.358 and is shown as 36%.
     */
    private View initPieView() {
        String[] season = new String[]{"abc1", "abc2", "abc3", "abc4"};
        double[] value = new double[]{39, 12, 25, 33};
        return (setPieView("Pie Chart", season, value, COLORS));
    }

    private View initGraphView() {
        double[] x = {2, 3, 4, 5, 6, 7, 8};
        double[] y = {11, 7, 10, 2, 4, 8, 13};
        return (setGraphView("Graph", x, y, Color.BLACK));
    }

    /**
     * 用于饼图
     */
    public View setPieView(String title, String[] series, double[] values, int[] colors) {
        currentViewId = VIEW_PIE;
        this.setPieDataset(title, series, values);
        this.setPieRenderer(colors);
        // The dataset and renderer fields must be filled by the two calls above before this
        // factory call, since the chart is built from those objects.
        mChartView = ChartFactory.getPieChartView(mContext, mPieSeries, mPieRendererSet);
        // Removing the old child keeps the layout holding only the newest chart; without it each
        // call would add another chart next to the previous one.
        if (this.getChildCount() != 0) {
            this.removeAllViews();
        }

        this.addView(mChartView);
        // Returns this layout rather than the chart view, so callers get the container that now
        // holds the chart.
        return this;
    }

    /**
     * 用于曲线图
     */
    public View setGraphView(String title, double[] x, double[] y, int color) {
        currentViewId = VIEW_GRAPH;
        this.setGraphDataset(title, x, y);
        this.setGraphRenderer(color);
        mChartView = ChartFactory.getLineChartView(mContext, mGraphSeries, mGraphRenderer);
        if (this.getChildCount() != 0) {
            this.removeAllViews();
        }
        this.addView(mChartView);
        return this;
    }

    /**
     * 用于正常柱状图
     */
    public View setBarView(String title, double[] x, double[] y, int color) {
        currentViewId = VIEW_BAR;
        this.setBarDataset(title, x, y);
        // Passing 2 makes the x-axis text come from Constant.PanXLableDate; the numeric x values
        // given here are not printed because setBarRenderer hides numeric x labels.
        this.setBarRenderer(color, 2);
        mChartView = ChartFactory.getBarChartView(mContext, mBarDataset, mBarRenderer, BarChart.Type.DEFAULT);
        if (this.getChildCount() != 0) {
            this.removeAllViews();
        }
        this.addView(mChartView);
        return this;
    }

    /**
     * 用于日视图下的柱状图
     */
    public View setBarView(String title, int type, String date, int color) throws ParseException {
        currentViewId = VIEW_BAR;
        // The type and date arguments are passed through but not read by this dataset overload; it
        // builds the bars only from Constant.list.
        this.setBarDataset(title, type, date);
        // Passing 1 selects the day labels in Constant.PanXLable.
        this.setBarRenderer(color, 1);
        mChartView = ChartFactory.getBarChartView(mContext, mBarDataset, mBarRenderer, BarChart.Type.DEFAULT);
        if (this.getChildCount() != 0) {
            this.removeAllViews();
        }

        this.addView(mChartView);
        return this;
    }

    /**
     * 用于月 年视图下的柱状图
     */
    public View setBarView(String title, int type, String date, int day, int color) throws ParseException {
        currentViewId = VIEW_BAR;
        // Each Constant.list entry's "Count" becomes bar i+1, so the first bar sits under the
        // first label that setBarRenderer places at position 1.
        this.setBarDataset(title, type, date, day);
        this.setBarRenderer(color, 2);
        mChartView = ChartFactory.getBarChartView(mContext, mBarDataset, mBarRenderer, BarChart.Type.DEFAULT);
        if (this.getChildCount() != 0) {
            this.removeAllViews();
        }

        this.addView(mChartView);
        return this;
    }

    /**
     * Redraws the chosen kind with the built-in sample data, not with data from earlier set*View
     * calls. An id outside the three constants is ignored unless it equals the current id, in
     * which case no case matches and nothing is redrawn.
     */
    public void setViewId(int id) {
        if (id == VIEW_GRAPH || id == VIEW_PIE || id == currentViewId || id == VIEW_BAR) {
            currentViewId = id;
            switch (id) {
                case VIEW_PIE:
                    initPieView();
                    break;
                case VIEW_GRAPH:
                    initGraphView();
                    break;
                case VIEW_BAR:
                    initBarView();
                    break;
            }
        }
    }

    /**
     * 从数组中提取数据用于饼图
     */
    private CategorySeries setPieDataset(String title, String[] series,
                                         double[] values) {
        // Created once; later calls reuse the same series and keep its first title, since only
        // clear() runs on reuse.
        if (mPieSeries == null) {
            mPieSeries = new CategorySeries(title);
        }
        mPieSeries.clear();
        // Each entry is its value divided by the sum of the first four values, so the shares add
        // up to 1. Only indices 0 to 3 are read, so both arrays need at least four elements, extra
        // ones are ignored, and a zero total yields NaN shares.
        mPieSeries.add(series[0], values[0] / (values[0] + values[1] + values[2] + values[3]));
        mPieSeries.add(series[1], values[1] / (values[0] + values[1] + values[2] + values[3]));
        mPieSeries.add(series[2], values[2] / (values[0] + values[1] + values[2] + values[3]));
        mPieSeries.add(series[3], values[3] / (values[0] + values[1] + values[2] + values[3]));
        return mPieSeries;
    }

    /**
     * 从数组中提取数据用于曲线图
     */
    private XYMultipleSeriesDataset setGraphDataset(String title, double[] x, double[] y) {
        if (mGraphSeries == null) {
            mGraphSeries = new XYMultipleSeriesDataset();
        }
        mGraphSeries.clear();
        XYSeries series = new XYSeries(title);
        // Pairs x[i] with y[i] over the length of x, so y must be at least as long as x.
        for (int i = 0; i < x.length; i++) {
            series.add(x[i], y[i]);
        }
        mGraphSeries.addSeries(series);
        return mGraphSeries;
    }

    /**
     * 从数组中提取数据用于柱状图
     */
    private XYMultipleSeriesDataset setBarDataset(String title, double[] x, double[] y) {
        if (mBarDataset == null) {
            mBarDataset = new XYMultipleSeriesDataset();
        }
        mBarDataset.clear();
        XYSeries series = new XYSeries(title);
        for (int i = 0; i < x.length; i++) {
            series.add(x[i], y[i]);
        }
        mBarDataset.addSeries(series);
        return mBarDataset;
    }

    private XYMultipleSeriesDataset setBarDataset(String title, int type, String date) throws ParseException {
        if (mBarDataset == null) {
            mBarDataset = new XYMultipleSeriesDataset();
        }
        mBarDataset.clear();
        XYSeries series = new XYSeries(title);
        // An empty list still yields a single point at (0, 0), so the chart always has one series
        // point to draw.
        if (Constant.list.size() != 0) {
            for (int i = 0; i < Constant.list.size(); i++) {
                Map<String, Integer> x = new HashMap<String, Integer>();
                x = Constant.list.get(i);
                // Each map supplies the bar's x from "time" and its height from "data"; a missing
                // key unboxes null and throws NullPointerException.
                series.add(x.get("time"), x.get("data"));
            }
        } else {
            series.add(0, 0);
        }
        mBarDataset.addSeries(series);
        return mBarDataset;

    }

    private XYMultipleSeriesDataset setBarDataset(String title, int type, String date, int day) throws ParseException {
        if (mBarDataset == null) {
            mBarDataset = new XYMultipleSeriesDataset();
        }
        mBarDataset.clear();
        XYSeries series = new XYSeries(title);
        if (Constant.list.size() != 0) {
            for (int i = 0; i < Constant.list.size(); i++) {
                Map<String, Integer> x = new HashMap<String, Integer>();
                x = Constant.list.get(i);
                // Bars are numbered from 1 by list position, whatever else the map holds, so they
                // line up with the text labels added at 1, 2, 3 and so on.
                series.add(i + 1, x.get("Count"));
            }
        } else {
            series.add(0, 0);
        }
        mBarDataset.addSeries(series);
        return mBarDataset;

    }


    /**
     * 针对饼图的渲染器设置
     */
    private DefaultRenderer setPieRenderer(int[] colors) {
        if (mPieRendererSet == null) {
            mPieRendererSet = new DefaultRenderer();
        }
        // Dropping the old series renderers first keeps one renderer per color; without it each
        // call would append another full set.
        mPieRendererSet.removeAllRenderers();
        mPieRendererSet.setLabelsTextSize(30);
        mPieRendererSet.setLegendTextSize(30);
        mPieRendererSet.setMargins(new int[]{20, 30, 15, 0});
        SimpleSeriesRenderer r;
        // Color i paints slice i; at least four colors are needed because renderers 0 to 3 are
        // read below.
        for (int color : colors) {
            r = new SimpleSeriesRenderer();
            r.setColor(color);
            mPieRendererSet.addSeriesRenderer(r);
        }
        mPieRendererSet.setBackgroundColor(Color.TRANSPARENT);
        //是否能点击
        mPieRendererSet.setClickEnabled(false);
        //是否显示value值
        mPieRendererSet.setDisplayValues(true);
        //设置每项占总数的百分比
        mPieRendererSet.getSeriesRendererAt(0).setChartValuesFormat(
                NumberFormat.getPercentInstance());
        mPieRendererSet.getSeriesRendererAt(1).setChartValuesFormat(
                NumberFormat.getPercentInstance());
        mPieRendererSet.getSeriesRendererAt(2).setChartValuesFormat(
                NumberFormat.getPercentInstance());
        mPieRendererSet.getSeriesRendererAt(3).setChartValuesFormat(
                NumberFormat.getPercentInstance());
        mPieRendererSet.setExternalZoomEnabled(false);

        // This later call overrides the label size of 30 set above, so pie labels end up at 34.
        mPieRendererSet.setLabelsTextSize(34);
        mPieRendererSet.setLegendHeight(60);
        mPieRendererSet.setZoomEnabled(false);
        mPieRendererSet.setPanEnabled(false);
        return mPieRendererSet;
    }

    /**
     * 针对曲线图的渲染器设置
     */

    private XYMultipleSeriesRenderer setGraphRenderer(int color) {
        if (this.mGraphRenderer == null) {
            mGraphRenderer = new XYMultipleSeriesRenderer();
        }
        mGraphRenderer.removeAllRenderers();
        // Zoom is off on both axes while panning stays on, so the line can be dragged but not
        // rescaled.
        mGraphRenderer.setZoomEnabled(false, false);
        mGraphRenderer.setXTitle("Hour");
        mGraphRenderer.setYTitle("次");
        // 透明的白色
        mGraphRenderer.setMarginsColor(0x00FFFFFF);
        mGraphRenderer.setGridColor(Color.WHITE);
        mGraphRenderer.setPanEnabled(true, true);
        mGraphRenderer.setAxisTitleTextSize(35);
        mGraphRenderer.setChartTitleTextSize(40);
        mGraphRenderer.setLabelsTextSize(30);
        mGraphRenderer.setLegendTextSize(30);
        mGraphRenderer.setPointSize(10);
        // Margins are in top, left, bottom, right order, so only the top gets space here.
        mGraphRenderer.setMargins(new int[]{140, 0, 0, 0});
        XYSeriesRenderer r = new XYSeriesRenderer();
        r.setColor(color);
        r.setPointStyle(PointStyle.CIRCLE);
        r.setFillPoints(true);
        r.setLineWidth(4);
        mGraphRenderer.addSeriesRenderer(r);
        return mGraphRenderer;
    }

    /**
     * 针对柱状图的渲染器设置
     * 判断日日视图并据xishu动态加载x轴
     */
    private XYMultipleSeriesRenderer setBarRenderer(int color, int xishu) {
        if (this.mBarRenderer == null) {
            mBarRenderer = new XYMultipleSeriesRenderer();
        }
        mBarRenderer.removeAllRenderers();
        // Text labels from the previous call are cleared too; otherwise day and month labels would
        // pile up on this reused renderer.
        mBarRenderer.clearXTextLabels();
        mBarRenderer.setAxisTitleTextSize(35);
        mBarRenderer.setChartTitleTextSize(40);
        mBarRenderer.setLabelsTextSize(30);
        mBarRenderer.setLegendTextSize(30);

        mBarRenderer.setBarWidth(70);
        mBarRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        mBarRenderer.setDisplayChartValues(true);
        mBarRenderer.setFitLegend(true);
        // Zero numeric x labels hides the automatic tick values, leaving only the text labels
        // added below at x = 1, 2, 3 and so on.
        mBarRenderer.setXLabels(0);
        if (xishu == 1) {
            //日视图x轴标签
            for (int i = 0; i < Constant.PanXLable.size(); i++) {
                mBarRenderer.addTextLabel(i + 1, Constant.PanXLable.get(i));
            }
        } else {
            //月年非日视图x轴标签
            for (int i = 0; i < Constant.PanXLableDate.size(); i++) {
                mBarRenderer.addTextLabel(i + 1, Constant.PanXLableDate.get(i));
            }
        }


        // A fixed 0 to 12 window shows about a dozen bars at once; later bars are reached by
        // panning within the limits set below.
        mBarRenderer.setXAxisMin(0);
        mBarRenderer.setXAxisMax(12);
        // The Y axis top is chosen from Constant.PanLimitsY in three bands: below 30 gives 30,
        // below 180 gives 200, anything else gives 600. For example, a limit of 150 gives a 0 to
        // 200 axis with 10 labels, and 400 gives 0 to 600 with 20.
        if (Constant.PanLimitsY < 30) {
            mBarRenderer.setYLabels(10);
            mBarRenderer.setYAxisMax(30);
        } else if (Constant.PanLimitsY < 180) {
            mBarRenderer.setYLabels(10);
            mBarRenderer.setYAxisMax(200);
        } else {
            mBarRenderer.setYLabels(20);
            mBarRenderer.setYAxisMax(600);
        }

        mBarRenderer.setYAxisMin(0);
        mBarRenderer.setZoomEnabled(false, false);
        mBarRenderer.setXTitle(Constant.PanXUnit);
        mBarRenderer.setYTitle("次");
        // 透明的白色
        mBarRenderer.setMarginsColor(0x00FFFFFF);
        mBarRenderer.setGridColor(Color.WHITE);
        mBarRenderer.setPanEnabled(true, true);
        // 至少到 25，月视图的柱子超过 25 时到最后一根柱子之后
        mBarRenderer.setPanLimits(new double[]{0, Math.max(25, mBarDataset.getSeriesAt(0).getMaxX() + 1), 0, 240});
        mBarRenderer.setMargins(new int[]{0, 80, 60, 30});
        SimpleSeriesRenderer r = new SimpleSeriesRenderer();
        r.setColor(color);
        mBarRenderer.addSeriesRenderer(r);
        // The single series renderer prints each bar's value in text size 35, right-aligned to the
        // bar.
        mBarRenderer.getSeriesRendererAt(0).setDisplayChartValues(true);
        mBarRenderer.getSeriesRendererAt(0).setChartValuesTextSize(35);
        mBarRenderer.getSeriesRendererAt(0).setChartValuesTextAlign(Paint.Align.RIGHT);

        return mBarRenderer;
    }

}
