/*
 * Arranges a ring of icon-and-label pairs around a logo, lets the user spin the ring by dragging,
 * and keeps it turning after a fast swipe. Callers fill the images and texts lists through
 * addResource, which rebuilds the children via initLayoutResource in a fixed order: all icons,
 * then all labels, then the logo last. onLayout relies on that order to find each view. The angle
 * field drives the rest: dispatchTouchEvent and FlingRunnable change it and call requestLayout,
 * onLayout places each pair at angle plus a multiple of betweenAngle, and onDraw shifts the dashes
 * of the outer circle with it.
 */
package com.miravan.smartpen.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravan.smartpen.R;

import java.util.ArrayList;

public class GroupViewTesing extends ViewGroup {
	private FlingRunnable flingRunnable;
	private ImageView imageView;
	private ArrayList<TextView> textViews = new ArrayList<TextView>();
	private ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
	/**
	 * Rotation in degrees of the first icon; a larger value moves items clockwise on screen
	 * because y grows downward.
	 */
	private float angle;
	private float centerX;
	private float centerY;
	private float radius;
	/**
	 * Signed degrees turned since the last ACTION_DOWN, used to tell a tap from a drag and to
	 * estimate fling speed.
	 */
	private double movingAngle;
	private int densityDPI;
	private DisplayMetrics dm;
	private float betweenAngle;
	private float x;
	private float y;
	private ArrayList<Integer> images = new ArrayList<Integer>();
	private float firstX = 0;
	private float firstY = 0;
	private ArrayList<String> texts = new ArrayList<String>();
	private int textsSize;
	private double firstAngle;
	private double endAngle;
	private Paint paint;
	private Paint paint1;
	private boolean isFling;
	private ColorMatrix matrix;
	private ColorMatrixColorFilter filter;
	private long startTime;
	private float anglePerSecond;
	private PathEffect effect;

	public GroupViewTesing(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
		initLayoutResource();
		initPaint();
	}

	public GroupViewTesing(Context context) {
		super(context);
		setWillNotDraw(false);
		initLayoutResource();
		initPaint();
	}

	/**
	 * Ignores a null text or a zero id, and returns early if the id is already listed, so each
	 * icon appears once; adding the same drawable twice with different texts keeps only the first
	 * text.
	 */
	public void addResource(int image, String text) {
		if (text != null && image != 0) {
			if (images.size() != 0) {
				for (int j = 0; j < images.size(); j++) {
					if (images.get(j).equals(image))
						return;
				}
			}
			images.add(image);
			texts.add(text);
			initLayoutResource();
			requestLayout();
		}
	}

	/**
	 * Only the backing lists change; the child views stay until the next rebuild.
	 */
	public void clearArray() {
		images.clear();
		texts.clear();
	}

	/**
	 * Replaces the whole set. Pairs are taken up to the shorter array's length, and a repeated id
	 * is skipped together with its text so both lists stay the same length.
	 */
	public void addResource(int[] images, String[] texts) {
		if (this.images.size() != 0) {
			this.images.removeAll(this.images);
			this.texts.removeAll(this.texts);
		}
		if (images != null && texts != null) {
			for (int j = 0; j < images.length && j < texts.length; j++) {
				if (!this.images.contains(images[j])) {
					this.images.add(images[j]);
					this.texts.add(texts[j]);
				}
			}
		}
		initLayoutResource();
		requestLayout();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureW = MeasureSpec.getSize(widthMeasureSpec);
		int measureH = MeasureSpec.getSize(heightMeasureSpec);
		centerX = measureW / 2;
		centerY = measureH / 2;
		setMeasuredDimension(measureW, measureH);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		densityDPI = dm.densityDpi;
		radius = (float) (Math.min(w, h) * 0.4);
		// Integer division: a 1080 px short side at 480 dpi gives 1080*5/480 = 11, applied to
		// TextViews in sp.
		textsSize = Math.min(w, h) * 5 / densityDPI;
		// Sizes only labels that already exist; labels created later pick up textsSize in
		// initLayoutResource.
		for (int i = 0; i < texts.size(); i++) {
			textViews.get(i).setTextSize(textsSize);
		}
	}

	/**
	 * Each icon gets a square 0.4*radius wide centred on the circle at the current angle. Its
	 * label sits on the same ray at 0.7*radius and spans from 0.05 radius above to 0.25 radius
	 * below that point. With radius 432 the icon box is about 173 px wide.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (getChildCount() != 0 && imageViews.size() != 0) {
			for (int i = 0; i < imageViews.size(); i++) {
				View first = getChildAt(i);
				first.setVisibility(View.VISIBLE);
				first.layout(
						(int) Math.round(radius * Math.cos(Math.toRadians(angle))
								+ centerX - 0.2 * radius),
						(int) Math.round(radius * Math.sin(Math.toRadians(angle))
								+ centerY - 0.2 * radius),
						(int) Math.round(radius * Math.cos(Math.toRadians(angle))
								+ centerX + 0.2 * radius),
						(int) Math.round(radius * Math.sin(Math.toRadians(angle))
								+ centerY + 0.2 * radius));
				View second = getChildAt(texts.size() + i);
				second.setVisibility(View.VISIBLE);
				second.layout(
						(int) Math.round(radius * 0.7
								* Math.cos(Math.toRadians(angle)) + centerX - 0.2
								* radius),
						(int) Math.round(radius * 0.7
								* Math.sin(Math.toRadians(angle)) + centerY - 0.05
								* radius),
						(int) Math.round(radius * 0.7
								* Math.cos(Math.toRadians(angle)) + centerX + 0.2
								* radius),
						(int) Math.round(radius * 0.7
								* Math.sin(Math.toRadians(angle)) + centerY + 0.25
								* radius));
				// After the loop, angle has advanced by count*betweenAngle, a full 360 degrees, so
				// the next pass starts from the same position modulo 360.
				angle += betweenAngle;
			}
		}
		// The logo is the last child added, centred in a box two thirds of radius wide and one
		// radius tall.
		View other = getChildAt(getChildCount() - 1);
		other.setVisibility(View.VISIBLE);
		other.layout(Math.round(centerX - radius / 3), Math.round(centerY - radius / 2),
				Math.round(centerX + radius / 3),
				Math.round(centerY + radius / 2));
	}

	protected void onDraw(Canvas canvas) {
		// Dash and gap are 60% and 40% of the arc per item; radius 432 with 6 items gives a 452 px
		// arc, so 271 px dashes and 181 px gaps. The phase subtracts the arc length of the current
		// angle so the dashes turn with the ring.
		effect = new DashPathEffect(
				new float[] {
						(float) (radius * 2 * Math.PI / images.size() * 0.6),
						(float) (radius * 2 * Math.PI / images.size() * 0.4) },
				(float) ((float) (radius * 2 * Math.PI / images.size() * 0.8)
						- radius * 2 * Math.PI * (angle - betweenAngle * 8f) / 360));
		paint.setPathEffect(effect);
		super.onDraw(canvas);
		// The inner circle uses paint1, which has no path effect, so it stays solid.
		canvas.drawCircle(centerX, centerY, radius / 2, paint1);
		canvas.drawCircle(centerX, centerY, radius, paint);
	}

	public void initLayoutResource() {
		// On the first call from a constructor both lists are empty, so nothing is removed and
		// only the logo is added.
		if (images.size() != 0 && texts.size() != 0) {
			removeAllViewsInLayout();
		}
		if (images.size() != 0) {
			if (imageViews.size() != 0) {
				imageViews.clear();
			}
			for (int i = 0; i < images.size(); i++) {
				imageViews.add(new ImageView(getContext()));
				imageViews.get(i).setImageResource(images.get(i));
				addView(imageViews.get(i));
			}
			// Even spacing: 4 icons are 90 degrees apart.
			betweenAngle = 360f / images.size();
		}
		if (texts.size() != 0) {
			if (textViews.size() != 0) {
				textViews.clear();
			}
			for (int i = 0; i < texts.size(); i++) {
				textViews.add(new TextView(getContext()));
				textViews.get(i).setText(texts.get(i));
				textViews.get(i).setGravity(Gravity.CENTER);
				textViews.get(i).setTextSize(textsSize);
				textViews.get(i).setTextColor(Color.BLACK);
				addView(textViews.get(i));
			}
		}
		imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.logo);
		addView(imageView);

	}

	/**
	 * Returning true marks ACTION_DOWN as handled, so later MOVE and UP events of the gesture keep
	 * reaching dispatchTouchEvent.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Rotation is tracked here, before children see the event, so dragging over an icon still
	 * turns the ring.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isRoot = true;
		x = ev.getX();
		y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstX = x;
			firstY = y;
			movingAngle = 0;
			startTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			firstAngle = calculateAngle(firstX, firstY);
			endAngle = calculateAngle(x, y);
			// calculateAngle covers only -90 to 90 degrees, which rises with clockwise motion on
			// the right half but falls on the left half. The difference is negated there so a
			// clockwise drag always adds to angle.
			if (calculateQuadrant(x, y) == 1 || calculateQuadrant(x, y) == 4) {
				// Reducing angle modulo 360 first keeps it bounded across long drags.
				angle = (float) ((angle % 360) + endAngle - firstAngle);
				movingAngle += endAngle - firstAngle;
			} else {
				angle = (float) ((angle % 360) + firstAngle - endAngle);
				movingAngle += firstAngle - endAngle;
			}
			requestLayout();
			// The current point becomes the reference for the next MOVE, so each step adds only
			// the incremental turn.
			firstX = x;
			firstY = y;
			break;
		case MotionEvent.ACTION_UP:
			// Twice the average degrees per second over the gesture; 60 degrees in 300 ms gives
			// 400, above the 300 threshold.
			anglePerSecond = (float) (movingAngle * 2000 / (System
					.currentTimeMillis() - startTime));
			// a fast swipe starts a fling, a real drag swallows the release
			if (Math.abs(anglePerSecond) > 300 && !isFling) {
				flingRunnable = new FlingRunnable(anglePerSecond);
				post(flingRunnable);
				return isRoot;
			} else if (Math.abs(movingAngle) > 3) {
				// More than 3 degrees of turning counts as a drag, so the release is not passed to
				// children and no click fires; smaller movements fall through as a tap.
				return isRoot;
			}
			break;
		}
		isRoot = super.dispatchTouchEvent(ev);
		return isRoot;
	}

	// angle in degrees of the point's vertical offset from the center
	private double calculateAngle(float x2, float y2) {
		// asin of the vertical offset over the distance gives -90 to 90 degrees, with 90 straight
		// below the centre since screen y grows downward.
		return (float) (Math.asin((y2 - centerY) / Math.hypot(x2 - centerX, y2 - centerY)) * 180 / Math.PI);
	}

	/**
	 * Offsets are truncated to int, so an offset of 0 counts as right or lower. Quadrants 1 and 4
	 * are the right half, 2 and 3 the left, and 1 and 2 are above.
	 */
	private int calculateQuadrant(float x2, float y2) {
		int quadrant = 1;
		int i_x = (int) (x2 - centerX);
		int i_y = (int) (y2 - centerY);
		if (i_x >= 0) {
			if (i_y >= 0) {
				quadrant = 4;
			} else {
				quadrant = 1;
			}
		} else {
			if (i_y >= 0) {
				quadrant = 3;
			} else {
				quadrant = 2;
			}
		}
		return quadrant;
	}

	private void initPaint() {
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(
				R.color.primary));
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(5);
		paint1 = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint1.setColor(getResources().getColor(
				R.color.primary));
		paint1.setStyle(Style.STROKE);
		paint1.setStrokeWidth(5);
	}

	public void setImageOnClickListener(int index, OnClickListener click) {
		// Indexes outside the list are ignored.
		if (index < images.size() && index >= 0) {
			imageViews.get(index).setOnClickListener(click);
		}
	}

	public void setTexts(int index, String text) {
		if (text != null) {
			textViews.get(index).setText(text);
		}
	}

	public void setImage(int index, int id) {
		if (id != 0) {
			imageViews.get(index).setImageResource(id);
		}
	}

	/**
	 * A disabled item is drawn in greyscale through a zero-saturation colour matrix. setEnabled
	 * applies to the whole group, while setClickable applies to the single icon.
	 */
	public void setImageClickAble(int index, boolean clickAble) {
		if (!clickAble) {
			matrix = new ColorMatrix();
			matrix.setSaturation(0);
			filter = new ColorMatrixColorFilter(matrix);
			imageViews.get(index).setColorFilter(filter);
		} else {
			imageViews.get(index).setColorFilter(null);
		}
		setEnabled(clickAble);
		imageViews.get(index).setClickable(clickAble);
	}

	/**
	 * Every 20 ms it turns the ring by one thirtieth of the current speed and divides the speed by
	 * 1.0666, stopping once the speed drops below 30. Starting at 400, that is 41 steps. isFling
	 * stays true while it runs, so dispatchTouchEvent starts no second fling.
	 */
	private class FlingRunnable implements Runnable {
		private float movingPersecond;

		public FlingRunnable(float anglePerSecond) {
			movingPersecond = anglePerSecond;
		}

		@Override
		public void run() {
			Log.d("group", "run");
			if ((int) Math.abs(movingPersecond) < 30) {
				Log.d("group", "fling = " + isFling);
				isFling = false;
				return;
			}
			isFling = true;
			angle += movingPersecond / 30;
			movingPersecond = movingPersecond / 1.0666f;
			postDelayed(this, 20);
			requestLayout();
		}

	}
}
