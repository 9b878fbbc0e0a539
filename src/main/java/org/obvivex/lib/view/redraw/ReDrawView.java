/*
 * Abstract view base that sets up a smoothing paint and hands each draw pass to a subclass. Each
 * constructor configures the shared paint and enables drawing. onDraw then refreshes the cached
 * size fields and bounds before calling drawContent, so subclasses can read current values there.
 */
package org.obvivex.lib.view.redraw;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

public abstract class ReDrawView extends View {
	protected Paint paint = new Paint();
	protected int viewWidth = 0; // 视图的宽度
	protected int viewHeight = 0; // 视图的高度
	protected Rect bounds = new Rect(); // 视图的边界
	/**
	 * Built once per view, so subclasses can swap blend modes on the paint without allocating
	 * during draws.
	 */
	protected PorterDuffXfermode clearMode = new PorterDuffXfermode(PorterDuff.Mode.CLEAR);
	protected PorterDuffXfermode dstInMode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);
	protected PorterDuffXfermode xorMode = new PorterDuffXfermode(PorterDuff.Mode.XOR);
	protected PorterDuffXfermode srcInMode = new PorterDuffXfermode(
			PorterDuff.Mode.SRC_IN);
	protected PorterDuffXfermode dstOutMode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_OUT);
	protected PorterDuffXfermode srcOutMode = new PorterDuffXfermode(
			PorterDuff.Mode.SRC_OUT);

	public ReDrawView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initPaint();
	}

	public ReDrawView(Context context) {
		super(context);
		initPaint();
	}

	public ReDrawView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initPaint();
	}

	/**
	 * 初始化画笔的一些初始值
	 */
	private void initPaint() {
		paint.setDither(true);
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);
		// 允许调用 onDraw
		setWillNotDraw(false);
	}

	/**
	 * 在 onDraw(Canvas canvas) 中调用，重绘相关操作在此方法中
	 * 
	 * @param canvas
	 *            画布
	 */
	public abstract void drawContent(Canvas canvas);

	@Override
	protected void onDraw(Canvas canvas) {
		// Read on every draw rather than once, so later resizes are picked up; before layout both
		// are 0 and bounds is empty.
		viewWidth = getWidth();
		viewHeight = getHeight();
		bounds.set(0, 0, viewWidth, viewHeight);
		// Called last so drawContent sees this pass's size and bounds.
		drawContent(canvas);
	}

}
