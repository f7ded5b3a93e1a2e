/*
 * Stand-in for the AChartEngine library (not served): only the members DataAnalysisChartView calls.
 * The views draw the series they were given plainly (pie, line, bar); settings the plain drawing does
 * not use are kept or ignored.
 */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

import org.achartengine.model.CategorySeries;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

import java.util.Map;

/**
 * Unlike AChartEngine's GraphicalView, which wraps a chart object and handles touch for panning
 * and zooming, this stub draws the pie, line or bar series itself and overrides no touch handling.
 */
public class GraphicalView extends View {
	private final CategorySeries mCategories;
	private final XYMultipleSeriesDataset mDataset;
	private final DefaultRenderer mRenderer;
	private final boolean mBars;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	GraphicalView(Context context, CategorySeries categories, XYMultipleSeriesDataset dataset, DefaultRenderer renderer, boolean bars) {
		super(context);
		mCategories = categories;
		mDataset = dataset;
		mRenderer = renderer;
		mBars = bars;
		mPaint.setTextSize(renderer.getLabelsTextSize());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(mRenderer.getBackgroundColor());
		if (mCategories != null) {
			drawPie(canvas);
		} else {
			drawXY(canvas, (XYMultipleSeriesRenderer) mRenderer);
		}
	}

	private void drawPie(Canvas canvas) {
		float row = mPaint.getTextSize() * 1.4f;
		float legend = row * mCategories.getItemCount();
		float size = Math.min(getWidth(), getHeight() - legend) * 0.9f;
		RectF oval = new RectF((getWidth() - size) / 2, 0, (getWidth() + size) / 2, size);
		double total = 0;
		for (int i = 0; i < mCategories.getItemCount(); i++) {
			total += mCategories.getValue(i);
		}
		float start = -90;
		for (int i = 0; i < mCategories.getItemCount(); i++) {
			SimpleSeriesRenderer r = mRenderer.getSeriesRendererAt(i % mRenderer.getSeriesRendererCount());
			float sweep = total > 0 ? (float) (mCategories.getValue(i) / total * 360) : 0;
			mPaint.setColor(r.getColor());
			canvas.drawArc(oval, start, sweep, true, mPaint);
			start += sweep;
			String value = r.getChartValuesFormat() == null ? String.valueOf(mCategories.getValue(i))
					: r.getChartValuesFormat().format(mCategories.getValue(i));
			canvas.drawRect(0, size + row * i + row * 0.2f, row * 0.6f, size + row * (i + 0.8f), mPaint);
			mPaint.setColor(Color.BLACK);
			canvas.drawText(mCategories.getCategory(i) + "  " + value, row, size + row * (i + 0.8f), mPaint);
		}
	}

	private void drawXY(Canvas canvas, XYMultipleSeriesRenderer renderer) {
		double[] range = renderer.getRange();
		for (XYSeries series : mDataset.getSeries()) {
			for (int i = 0; i < series.getItemCount(); i++) {
				range[0] = Double.isNaN(range[0]) ? series.getX(i) : Math.min(range[0], series.getX(i));
				range[1] = Double.isNaN(range[1]) ? series.getX(i) : Math.max(range[1], series.getX(i));
				range[2] = Double.isNaN(range[2]) ? 0 : range[2];
				range[3] = Double.isNaN(range[3]) ? series.getY(i) : Math.max(range[3], series.getY(i));
			}
		}
		float text = mPaint.getTextSize();
		float left = text * 2, bottom = getHeight() - text * 2.5f, right = getWidth() - text, top = text;
		double xSpan = range[1] - range[0] == 0 ? 1 : range[1] - range[0];
		double ySpan = range[3] - range[2] == 0 ? 1 : range[3] - range[2];
		mPaint.setColor(Color.BLACK);
		canvas.drawLine(left, top, left, bottom, mPaint);
		canvas.drawLine(left, bottom, right, bottom, mPaint);
		canvas.drawText(renderer.getYTitle(), 0, top, mPaint);
		canvas.drawText(renderer.getXTitle() == null ? "" : renderer.getXTitle(), right - text * 3, getHeight() - text * 0.2f, mPaint);
		for (Map.Entry<Double, String> label : renderer.getTextLabels().entrySet()) {
			canvas.drawText(label.getValue(), (float) (left + (label.getKey() - range[0]) / xSpan * (right - left)), bottom + text * 1.2f, mPaint);
		}
		for (int s = 0; s < mDataset.getSeries().size(); s++) {
			XYSeries series = mDataset.getSeries().get(s);
			SimpleSeriesRenderer r = renderer.getSeriesRendererAt(s % renderer.getSeriesRendererCount());
			mPaint.setColor(r.getColor());
			mPaint.setStrokeWidth(r instanceof XYSeriesRenderer ? ((XYSeriesRenderer) r).getLineWidth() : 1);
			float lastX = 0, lastY = 0;
			for (int i = 0; i < series.getItemCount(); i++) {
				float x = (float) (left + (series.getX(i) - range[0]) / xSpan * (right - left));
				float y = (float) (bottom - (series.getY(i) - range[2]) / ySpan * (bottom - top));
				if (mBars) {
					canvas.drawRect(x - text / 2, y, x + text / 2, bottom, mPaint);
				} else {
					if (i > 0) {
						canvas.drawLine(lastX, lastY, x, y, mPaint);
					}
					canvas.drawCircle(x, y, text / 4, mPaint);
				}
				lastX = x;
				lastY = y;
			}
		}
	}
}
