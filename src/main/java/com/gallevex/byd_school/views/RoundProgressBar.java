/*
 * Draws a base ring, then an arc from the top, clockwise, covering progress out of max, either
 * stroked or as a filled sector, and optionally the whole percentage as centred text. Colours,
 * width, text size, max and style come from XML attributes, each with a fallback. setProgress
 * clamps the value and requests a redraw.
 */
package com.gallevex.byd_school.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.gallevex.byd_school.R;

/**
 * 圆环进度条, 中间显示百分比
 */
public class RoundProgressBar extends View {
	/**
	 * Style value for a stroked arc; any other value draws a filled sector.
	 */
	private static final int STROKE = 0;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private int roundColor, roundProgressColor, textColor, max, style;
	private float roundWidth, textSize;
	private boolean textIsDisplayable;
	private float progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, 0xffdddddd);
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, 0xff2da8e1);
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, 0xff2da8e1);
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 11 * density);
		max = a.getInteger(R.styleable.RoundProgressBar_max, 100);
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		// Inset by half the stroke, so the ring's outer edge meets the shorter side of the view.
		float r = Math.min(cx, cy) - roundWidth / 2;
		// 底环
		paint.setStyle(Paint.Style.STROKE);
		// Style is reset on every draw, because the sector branch and the text leave the shared
		// paint set to FILL.
		paint.setStrokeWidth(roundWidth);
		paint.setColor(roundColor);
		canvas.drawCircle(cx, cy, r, paint);
		// 进度
		paint.setColor(roundProgressColor);
		RectF oval = new RectF(cx - r, cy - r, cx + r, cy + r);
		// Example: max 200 and progress 50 give a 90 degree sweep and the text 25%; the percentage
		// is truncated, so 199.9 of 200 shows 99%.
		float sweep = 360 * progress / max;
		if (style == STROKE) {
			canvas.drawArc(oval, -90, sweep, false, paint);
		} else {
			paint.setStyle(Paint.Style.FILL);
			canvas.drawArc(oval, -90, sweep, true, paint);
		}
		// 百分比
		if (textIsDisplayable) {
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			String text = (int) (progress * 100 / max) + "%";
			canvas.drawText(text, cx - paint.measureText(text) / 2, cy + textSize / 3, paint);
		}
	}

	public void setProgress(float progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		// postInvalidate lets progress be updated from a background thread.
		postInvalidate();
	}
}
