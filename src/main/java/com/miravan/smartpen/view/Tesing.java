/*
 * Shows a battery gauge: a ring of clickable icons with labels circles a logo, and the view draws
 * two circles plus a caption and a percentage below the centre. setLayoutResource stores the
 * arrays, and initLayout rebuilds the children as icons, then labels, then logo, the order
 * onLayout reads them in. onSizeChanged derives radius and text sizes, then rebuilds paints and
 * children so they use those sizes. Dragging and flinging change angle and request layout, and a
 * click spins the tapped icon about its Y axis.
 */
package com.miravan.smartpen.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import com.miravan.smartpen.R;

public class Tesing extends ViewGroup {
	private float centerX;
	private float centerY;
	private float radius;
	private Bitmap bitmap;
	/**
	 * Static, so every instance shares the same fraction, kept between 0 and 1.
	 */
	public static float progress;
	private String percentText;
	private int percentSize;
	private float percentTextWidth;
	private Paint percentTextPaint;
	private int densityDPI;
	private DisplayMetrics dm;
	private float firstX = 0;
	private float firstY = 0;
	private Paint paint;
	private double angle;
	private boolean isFirstLoad = true;
	private int[] images = new int[] {};
	private String[] texts = new String[] {};
	private ImageView[] imageViews;
	private Bitmap[] bitmaps;
	private int textsSize;
	private Paint textsPaint;
	double betweenAngle;
	private TextView[] textViews;
	private long movingTime;
	private FlingRunnable flingRunnable;
	private double movingAngle;
	private boolean isFling;
	/**
	 * Caption drawn above the percentage; initPaint measures its width so it can be centred.
	 */
	private String energyText = "剩余电池电量";
	private float energyTextWidth;
	private Animation clickAnimation;
	private AnimatorSet animatorSet;

	public Tesing(Context context) {
		super(context);
		initAnimator();
		setWillNotDraw(false);
	}

	public Tesing(Context context, AttributeSet attrs) {
		super(context, attrs);
		initAnimator();
		setWillNotDraw(false);
	}

	public double getAngle() {
		return angle;
	}

	public void setAngle(double angle) {
		this.angle = angle;
	}

	public void setLayoutResource(int[] images, String[] texts) {
		this.images = images;
		this.texts = texts;
		initLayout();
		requestLayout();
	}

	/**
	 * Values are clamped: 150 gives 1 and "100%", while 37.8 gives 0.378 and "37%" because the
	 * cast truncates. initPaint then re-measures the new text so it stays centred.
	 */
	public void setProgress(float value) {
		if (value <= 100 && value >= 0) {
			progress = value / 100;
		} else if (value < 0) {
			progress = 0;
		} else if (value > 100) {
			progress = 1;
		}
		percentText = (int) (progress * 100) + "%";
		isFirstLoad = false;
		initPaint();
		invalidate();
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int measureWidth = MeasureSpec.getSize(widthMeasureSpec);
		int measureHeight = MeasureSpec.getSize(heightMeasureSpec);
		centerX = measureWidth / 2;
		centerY = measureHeight / 2;
		setMeasuredDimension(measureWidth, measureHeight);
	}

	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		dm = new DisplayMetrics();
		dm = getResources().getDisplayMetrics();
		densityDPI = dm.densityDpi;
		radius = (float) (Math.min(w, h) * 0.4);
		// Integer arithmetic: a 1080 px short side at 480 dpi gives 33. The percentage uses twice
		// that, 66, as a Paint size in pixels.
		textsSize = Math.min(w, h) * 15 / densityDPI;
		percentSize = textsSize * 2;
		// Paints and children are rebuilt after the sizes are known, because both read textsSize
		// and percentSize.
		initPaint();
		initLayout();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Each icon's square is 0.4*radius wide and centred on the circle at angle, and its label lies
	 * on the same ray at 0.7*radius. angle ends a full turn on, so it is unchanged modulo 360.
	 */
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		if (images.length != 0) {
			for (int i = 0; i < images.length; i++) {
				View first = getChildAt(i);
				first.setVisibility(View.VISIBLE);
				first.layout(
						(int) Math.round(radius
								* Math.cos(Math.toRadians(angle)) + centerX - 0.2
								* radius),
						(int) Math.round(radius
								* Math.sin(Math.toRadians(angle)) + centerY - 0.2
								* radius),
						(int) Math.round(radius
								* Math.cos(Math.toRadians(angle)) + centerX + 0.2
								* radius),
						(int) Math.round(radius
								* Math.sin(Math.toRadians(angle)) + centerY + 0.2
								* radius));
				View second = getChildAt(texts.length + i);
				second.setVisibility(View.VISIBLE);
				second.layout(
						(int) Math.round(radius
								* 0.7
								* Math.cos(Math.toRadians(angle)) + centerX - 0.2
								* radius),
						(int) Math.round(radius
								* 0.7
								* Math.sin(Math.toRadians(angle)) + centerY - 0.05
								* radius),
						(int) Math.round(radius
								* 0.7
								* Math.cos(Math.toRadians(angle)) + centerX + 0.2
								* radius),
						(int) Math.round(radius
								* 0.7
								* Math.sin(Math.toRadians(angle)) + centerY + 0.25
								* radius));
				angle += betweenAngle;
			}
		}
		// The logo follows the icons and labels, so this index expects texts to have as many
		// entries as images.
		View other = getChildAt(images.length * 2);
		other.setVisibility(View.VISIBLE);
		other.layout(Math.round(centerX - radius / 3), Math.round(centerY - radius / 2),
				Math.round(centerX + radius / 3),
				Math.round(centerY + radius / 2));
		setBackgroundColor(Color.WHITE);
	}

	public void initLayout() {
		// Always clears the children, so each call starts from an empty group.
		removeAllViewsInLayout();
		if (images.length != 0) {
			imageViews = new ImageView[images.length];
			bitmaps = new Bitmap[images.length];
			textViews = new TextView[texts.length];
			for (int i = 0; i < images.length; i++) {
				bitmaps[i] = BitmapFactory.decodeResource(getResources(),
						images[i]);
			}
			for (int i = 0; i < bitmaps.length; i++) {
				imageViews[i] = new ImageView(getContext());
				imageViews[i].setImageBitmap(bitmaps[i]);
				imageViews[i].setOnClickListener(new MyOnClickListener());
				addView(imageViews[i]);
			}
			for (int i = 0; i < texts.length; i++) {
				textViews[i] = new TextView(getContext());
				textViews[i].setText(texts[i]);
				// TextView sizes are in sp, so a textsSize of 33 gives 11 sp labels.
				textViews[i].setTextSize(textsSize / 3);
				textViews[i].setGravity(Gravity.CENTER);
				addView(textViews[i]);
			}
			// 5 icons give 72 degrees between neighbours.
			betweenAngle = 360.0 / bitmaps.length;
		}
		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(R.drawable.logo);
		addView(imageView);
	}

	/**
	 * The animator starts bound to the context. MyOnClickListener retargets it to the clicked view
	 * before each run, turning rotationY from 360 to 0 over one second.
	 */
	public void initAnimator() {
		animatorSet = new AnimatorSet();
		animatorSet
				.playTogether(ObjectAnimator
						.ofFloat(getContext(), "rotationY", 360f, 0f)
						.setDuration(1000));
	}

	public boolean onTouchEvent(MotionEvent event) {
		return true;
	}

	/**
	 * Rotation is tracked before children see the event, so a drag over an icon turns the ring
	 * instead of clicking it.
	 */
	public boolean dispatchTouchEvent(MotionEvent ev) {
		boolean isRoot = true;
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			firstX = x;
			firstY = y;
			movingAngle = 0;
			movingTime = System.currentTimeMillis();
			break;
		case MotionEvent.ACTION_MOVE:
			double firstAngle = calculateAngle(firstX, firstY);
			double endAngle = calculateAngle(x, y);
			// Right-half points (quadrants 1 and 4) keep the asin difference and left-half points
			// negate it, because calculateAngle rises with clockwise motion only on the right.
			// This way a clockwise drag always increases angle.
			if (calculateQuadrant(x, y) == 1 || calculateQuadrant(x, y) == 4) {
				angle += endAngle - firstAngle;
				movingAngle += endAngle - firstAngle;
			} else {
				angle += firstAngle - endAngle;
				movingAngle += firstAngle - endAngle;
			}
			setAngle(angle);
			requestLayout();
			firstX = x;
			firstY = y;
			break;
		case MotionEvent.ACTION_UP:
			// Twice the average degrees per second of the gesture; 60 degrees in 200 ms gives 600,
			// enough for a fling while isFling is false.
			float anglePerSecond = (float) (movingAngle * 2000 / (System
					.currentTimeMillis() - movingTime));
			// a fast swipe starts a fling, a real drag swallows the release
			if (Math.abs(anglePerSecond) > 300 && !isFling) {
				flingRunnable = new FlingRunnable(anglePerSecond);
				post(flingRunnable);
				return isRoot;
			} else if (Math.abs(movingAngle) > 3) {
				return isRoot;
			}
			break;
		}
		isRoot = super.dispatchTouchEvent(ev);
		return isRoot;
	}

	// angle in degrees of the point's vertical offset from the center
	private double calculateAngle(float x2, float y2) {
		// Range is -90 to 90 degrees; 90 is straight below the centre since screen y grows
		// downward.
		return (float) (Math.asin((y2 - centerY) / Math.hypot(x2 - centerX, y2 - centerY)) * 180 / Math.PI);
	}

	/**
	 * Integer truncation places an offset of 0 on the right or lower side. Quadrants 1 and 4 are
	 * the right half, 2 and 3 the left.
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

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Both circles share paint, so they have the same colour and stroke.
		canvas.drawCircle(centerX, centerY, radius / 2, paint);
		canvas.drawCircle(centerX, centerY, radius, paint);
		canvas.drawText(energyText, centerX - energyTextWidth / 2, centerY + radius * 0.7f, textsPaint);
		// The percentage sits percentSize pixels below the caption's baseline, and both are
		// centred horizontally by their measured widths.
		canvas.drawText(percentText, centerX - percentTextWidth / 2, centerY + radius * 0.7f + percentSize, percentTextPaint);
	}

	/**
	 * Runs again on each progress change, rebuilding every paint and re-measuring both strings
	 * against the current textsSize and percentSize.
	 */
	private void initPaint() {
		bitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.logo);
		percentText = (int) (progress * 100) + "%";
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(getResources().getColor(
				R.color.primary));
		paint.setStyle(Style.STROKE);
		paint.setStrokeWidth(5);
		percentTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		percentTextPaint.setColor(getResources().getColor(
				R.color.primary));
		percentTextPaint.setStyle(Style.FILL);
		percentTextPaint.setTextSize(percentSize);
		percentTextWidth = percentTextPaint.measureText(percentText);
		textsPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textsPaint.setColor(getResources().getColor(
				R.color.primary));
		textsPaint.setStyle(Style.FILL);
		textsPaint.setTextSize(textsSize);
		energyTextWidth = textsPaint.measureText(energyText);
	}

	private final class MyOnClickListener implements OnClickListener {

		@Override
		public void onClick(View v) {

			// Ending first snaps any running spin to its final value before the set is pointed at
			// the new view.
			animatorSet.end();
			animatorSet.setTarget(v);
			animatorSet.start();
		}
	}

	/**
	 * Every 20 ms it turns angle by a thirtieth of the speed and divides the speed by 1.0666,
	 * ending once the speed drops below 30; from 600 that is 47 steps. isFling blocks a new fling
	 * meanwhile.
	 */
	private class FlingRunnable implements Runnable {
		private float movingPersecond;

		public FlingRunnable(float anglePerSecond) {
			movingPersecond = anglePerSecond;
		}

		@Override
		public void run() {
			if ((int) Math.abs(movingPersecond) < 30) {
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

	/**
	 * Point on a circle of the given radius at an angle in radians; getX offsets by a only and
	 * getY by b only.
	 */
	public float getX(float a, float b, float radius, double angle) {
		return (float) (radius * Math.cos(angle)) + a;
	}

	public float getY(float a, float b, float radius, double angle) {
		return (float) (radius * Math.sin(angle)) + b;
	}
}
