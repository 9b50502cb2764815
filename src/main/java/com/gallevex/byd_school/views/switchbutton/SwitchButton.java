/*
 * A pill-shaped toggle drawn entirely in onDraw: the track colour and the thumb's side follow
 * isChecked, and CompoundButton's click toggle goes through setChecked, which triggers the redraw.
 */
package com.gallevex.byd_school.views.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * 开关按钮: 点击切换, 开为蓝色轨道滑块在右, 关为灰色轨道滑块在左
 */
public class SwitchButton extends CompoundButton {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF rect = new RectF();

	public SwitchButton(Context context, AttributeSet attrs) {
		super(context, attrs, 0);
		setClickable(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		float density = getResources().getDisplayMetrics().density;
		// Prefers 50 by 28 dp, which is 100 by 56 px at density 2, while resolveSize still honours
		// the parent's spec.
		setMeasuredDimension(resolveSize((int) (50 * density), widthMeasureSpec),
				resolveSize((int) (28 * density), heightMeasureSpec));
	}

	@Override
	public void setChecked(boolean checked) {
		super.setChecked(checked);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float w = getWidth(), h = getHeight(), r = h / 2;
		// 轨道
		paint.setColor(isChecked() ? 0xff2da8e1 : 0xffcccccc);
		rect.set(0, 0, w, h);
		canvas.drawRoundRect(rect, r, r, paint);
		// 滑块
		paint.setColor(0xffffffff);
		// The thumb sits one radius in from the chosen end, 2 px smaller than half the height,
		// leaving a thin rim of track.
		canvas.drawCircle(isChecked() ? w - r : r, r, r - 2, paint);
	}
}
