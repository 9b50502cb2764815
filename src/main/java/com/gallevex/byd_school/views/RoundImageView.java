/*
 * Draws the image clipped to the largest centred circle, shrunk by one border thickness for each
 * ring colour that is set. Then up to two concentric rings are stroked in the freed band, the
 * outside ring outermost and the inside ring just within it.
 */
package com.gallevex.byd_school.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.gallevex.byd_school.R;

/**
 * 圆形的ImageView, 可带内外两圈边框(roundedimageview属性)
 */
public class RoundImageView extends ImageView {
	private int borderThickness, insideColor, outsideColor;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Path path = new Path();

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.roundedimageview);
		borderThickness = a.getDimensionPixelSize(R.styleable.roundedimageview_border_thickness, 0);
		insideColor = a.getColor(R.styleable.roundedimageview_border_inside_color, 0);
		outsideColor = a.getColor(R.styleable.roundedimageview_border_outside_color, 0);
		a.recycle();
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(borderThickness);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		float r = Math.min(cx, cy);
		// A colour of 0, the default when the attribute is absent, means that ring is neither
		// drawn nor given space.
		int rings = (insideColor != 0 ? 1 : 0) + (outsideColor != 0 ? 1 : 0);
		// 图片裁成圆形, 留出边框的位置
		canvas.save();
		path.reset();
		path.addCircle(cx, cy, r - rings * borderThickness, Path.Direction.CW);
		canvas.clipPath(path);
		super.onDraw(canvas);
		// Restoring drops the clip, so the rings can be drawn outside the image circle.
		canvas.restore();
		if (borderThickness > 0 && outsideColor != 0) {
			paint.setColor(outsideColor);
			canvas.drawCircle(cx, cy, r - borderThickness / 2f, paint);
		}
		if (borderThickness > 0 && insideColor != 0) {
			paint.setColor(insideColor);
			// Each stroke is centred half a thickness inside its band: with r 40, thickness 4 and
			// both colours set, the image is clipped at 32, the outside ring covers 36 to 40 and
			// the inside ring 32 to 36.
			canvas.drawCircle(cx, cy, r - (rings - 0.5f) * borderThickness, paint);
		}
	}
}
