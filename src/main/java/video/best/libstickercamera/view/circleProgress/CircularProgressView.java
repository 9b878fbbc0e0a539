/*
 * A square image view that paints its own circular record button: a filled disc, a centred icon, a
 * full ring, and a progress arc starting at the top. All painting happens in the inner
 * CircleDrawable, which reads the outer view's fields (process, total, colours, video, videoOk,
 * strokeWidth) and the shared Paint on each draw. The setters store a value and then invalidate
 * that drawable. Some do this directly and others post it to the view's message queue. init must
 * run before any draw, because it creates the Paint, the two icon bitmaps and the drawable.
 */
package video.best.libstickercamera.view.circleProgress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import java.io.IOException;
import java.io.InputStream;

import org.obvivex.lib.screen.ScreenInfoUtil;

import video.best.libstickercamera.R;

/**
 * 圆形进度
 */
public class CircularProgressView extends AppCompatImageView {

    /**
     * Set in the three-argument constructor before init runs, which is required because loadBitmap
     * reads resources through it.
     */
    private Context context;
    private Paint paint;
    private Drawable drawable;
    private Bitmap videoIconBitmap, stopIconBitmap;
    /**
     * 进度宽度
     */
    private int strokeWidth = 4;
    /**
     * 当前进度
     */
    private int process = 0;
    /**
     * 是否录制状态
     */
    private boolean video = false;
    /**
     * 进度总长
     */
    private int total = 100;
    /**
     * 背景色
     */
    private int mNormalColor = 0xFFF49315;
    /**
     * 录制地下进度背景色
     */
    private int mSecondColor = 0xFFFF3C5F;
    private int mVideoColor = 0xFFBEBEBE;
    /**
     * 录制状态进度条
     */
    private int mVideoProcessColor = 0xFFFF3C5F;
    /**
     * 开始的角度
     */
    private int startAngle = -90;
    private boolean videoOk = false;
    private boolean bottomWhite = false;

    public CircularProgressView(Context context) {
        this(context, null);
        this.context = context;
    }

    public CircularProgressView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.context = context;
    }

    /**
     * Decodes the raw resource stream into a Bitmap. The catch only covers close(), so a bitmap
     * that is already decoded is still returned if closing fails.
     */
    private Bitmap loadBitmap(int resId) {
        Bitmap testBitmap = null;
        try {
            //获取资源图片
            InputStream is = context.getResources().openRawResource(resId);
            //将图片变为位图
            testBitmap = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return testBitmap;
    }

    public CircularProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        init();
    }

    private void init() {
        // Converts the default 4 dp to pixels once; calling init twice would convert an already
        // converted value.
        strokeWidth = ScreenInfoUtil.dip2px(getContext(), strokeWidth);
        paint = new Paint();
        paint.setColor(mNormalColor);
        paint.setAntiAlias(true);
        videoIconBitmap = loadBitmap(R.drawable.icon_videonow);
        stopIconBitmap = loadBitmap(R.drawable.icon_stopvideo);
        setImageDrawable(drawable = new CircleDrawable());
    }

    public int getProcess() {
        return process;
    }


    public int getmNormalColor() {
        return mNormalColor;
    }

    public int getmSecondColor() {
        return mSecondColor;
    }

    public int getmVideoColor() {
        return mVideoColor;
    }

    public int getmVideoProcessColor() {
        return mVideoProcessColor;
    }

    /**
     * Passes one spec for both axes so the view is always square, which lets draw use getWidth for
     * both coordinates. A wrap_content width takes the height spec. Layout params must be set
     * before measuring.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        ViewGroup.LayoutParams lp = this.getLayoutParams();
        if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            super.onMeasure(heightMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, widthMeasureSpec);
        }
    }

    private RectF arcRect, iconRect;

    public void setBottomWhite(boolean bottomWhite) {
        this.bottomWhite = bottomWhite;
    }

    public void setIsVideoOk(boolean ok) {
        this.videoOk = ok;
    }

    private class CircleDrawable extends Drawable {
        @Override
        public int getOpacity() {
            // The drawable reports itself as transparent, and it ignores setAlpha and
            // setColorFilter, so those calls have no effect on the painting.
            return PixelFormat.TRANSPARENT;
        }

        @Override
        public void setAlpha(int alpha) {

        }

        @Override
        public void setColorFilter(ColorFilter cf) {

        }

        @Override
        public void draw(Canvas canvas) {
            int w = getWidth();
            canvas.setDrawFilter(new PaintFlagsDrawFilter(
                    0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
            paint.setAntiAlias(true);
            paint.setDither(true);
            // Insets the circle by half the stroke plus one pixel so the ring stays inside the
            // bounds: w=200, stroke 12 gives 100 - 7 = 93.
            int radius = w / 2 - (strokeWidth / 2 + 1);
            paint.setStyle(Paint.Style.FILL);

            if (CircularProgressView.this.video) {
                // The disc is filled with mNormalColor in both recording and non-recording states.
                paint.setColor(mNormalColor);
            } else {
                paint.setColor(mNormalColor);
            }
            canvas.drawCircle(w / 2, w / 2, radius, paint);
            // Both rects follow the current size and stroke on every draw.
            if (arcRect == null) {
                arcRect = new RectF();
            }
            // Uses the same inset as the radius, so the arc lies exactly on the ring drawn below.
            arcRect.set(strokeWidth / 2 + 1, strokeWidth / 2 + 1, w - strokeWidth / 2 - 1, w - strokeWidth / 2 - 1);
            if (iconRect == null) {
                iconRect = new RectF();
            }
            // The icon fills the middle two thirds: w=180 gives a box from 30 to 150.
            iconRect.set(w * 0.1666f, w * 0.1666f, w * 0.8333f, w * 0.8333f);

            //画bitmap图片
            if (!CircularProgressView.this.videoOk) {
                canvas.drawBitmap(CircularProgressView.this.videoIconBitmap,
                        new Rect(0, 0, videoIconBitmap.getWidth(), videoIconBitmap.getHeight()), iconRect, paint);
            } else {
                canvas.drawBitmap(CircularProgressView.this.stopIconBitmap,
                        new Rect(0, 0, stopIconBitmap.getWidth(), stopIconBitmap.getHeight()), iconRect, paint);
            }
            paint.setStrokeWidth(strokeWidth);
            paint.setStyle(Paint.Style.STROKE);

            // The full ring is always drawn in mSecondColor, underneath the arc.
            if (CircularProgressView.this.video) {
                paint.setColor(mSecondColor);
            } else {
                paint.setColor(mSecondColor);
            }
            canvas.drawCircle(w / 2, w / 2, radius, paint);


            // Outside recording the arc has the same colour as the ring beneath it.
            if (CircularProgressView.this.video) {
                paint.setColor(mVideoProcessColor);
            } else {
                paint.setColor(mSecondColor);
            }
            // Sweep is process*360/total in degrees, from -90 (twelve o'clock) clockwise: process
            // 25, total 100 gives 9000/100 = 90 degrees. The product is computed in int before the
            // cast, and process is not clamped to total.
            canvas.drawArc(arcRect, startAngle, (float) (process * 360) / total, false, paint);
        }
    }

    /**
     * Invalidation is posted rather than called directly, so the redraw happens on the thread that
     * runs the view's queue.
     */
    public void setProcess(int process) {
        this.process = process;
        post(new Runnable() {
            @Override
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }

    /**
     * Converts dp to pixels. draw sets the stroke width again on every pass, so the redraw picks
     * up the new value.
     */
    public void setStroke(float strokeWidth) {
        this.strokeWidth = ScreenInfoUtil.dip2px(getContext(), strokeWidth);
        paint.setStrokeWidth(this.strokeWidth);
        drawable.invalidateSelf();
    }

    /**
     * Unlike setProcess, this invalidates immediately instead of posting, so it is meant to be
     * called on the UI thread.
     */
    public void setTotal(int total) {
        this.total = total;
        drawable.invalidateSelf();
    }

    public void setVideo(boolean video) {
        this.video = video;
        post(new Runnable() {
            @Override
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }

    public void setmNormalColor(int mNormalColor) {
        this.mNormalColor = mNormalColor;
        post(new Runnable() {
            @Override
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }

    public void setmSecondColor(int mSecondColor) {
        this.mSecondColor = mSecondColor;
        post(new Runnable() {
            @Override
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }

    public void setmVideoColor(int mVideoColor) {
        this.mVideoColor = mVideoColor;
        post(new Runnable() {
            @Override
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }

    public void setmVideoProcessColor(int mVideoProcessColor) {
        this.mVideoProcessColor = mVideoProcessColor;
        post(new Runnable() {
            @Override
            public void run() {
                drawable.invalidateSelf();
            }
        });
    }
}
