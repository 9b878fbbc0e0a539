/*
 * Vertical slider that draws a background track bitmap and a star icon as the thumb, and reports
 * the finger position as a progress value from 0 to 1. onLayout derives the padding, thumb width
 * and track height, and onTouchEvent stores the touch y in currentY and calls the listener. onDraw
 * then clamps currentY, chooses a one-, two- or three-star bitmap from its position and draws it,
 * scaled by the current scale value. Pressing animates the thumb up to 1.2 times its size and
 * releasing animates it back to 1. setDefaultProgress has to be called before the first draw and
 * the listener registered before the first touch, because the listener is called without a null
 * check.
 */
package video.best.libstickercamera.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import java.io.IOException;
import java.io.InputStream;

import video.best.libstickercamera.R;

public class StarSwitchView extends FrameLayout {

    private Bitmap bitmapOneStar;
    private Bitmap bitmapTwoStar;
    private Bitmap bitmapThreeStar;
    private Bitmap bitmapBackground;
    private Paint paint;
    private Context context;
    private Rect bgSrcRect;
    private int currentX; // 当前X位置坐标
    /**
     * -1 means no position yet, so the first onDraw places the thumb from defaultProgress; once
     * replaced, defaultProgress is not read again.
     */
    private int currentY = -1; // 当前Y位置坐标
    private int padding;
    private int starWidth;
    private int trackHeight;
    /**
     * Larger values are nearer the top: y positions in the top band give 3, the middle band 2 and
     * the bottom band 1.
     */
    private int starLevel = 1; // 1 2 3
    private ProgressListener listener;
    private float defaultProgress; // 进度，为0~1
    private RectF scaledRect = new RectF();
    /**
     * Thumb size factor set by the animators and applied in onDraw around the thumb centre.
     */
    private float scale = 1;
    private RectF baseRect;
    ValueAnimator scaleUpAnimator;
    ValueAnimator scaleDownAnimator;

    public StarSwitchView(Context context) {
        this(context, null);
    }

    public StarSwitchView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private Bitmap loadBitmap(int resId) {
        InputStream is = null;
        Bitmap map = null;
        Resources r = context.getResources();
        try {
            is = r.openRawResource(resId);
            // decodeStream returns null when the stream cannot be decoded, and that null is
            // returned to the caller.
            map = BitmapFactory.decodeStream(is);
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return map;
    }

    private void initView(Context context) {
        LayoutInflater infla = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infla.inflate(R.layout.star_switch_ly, this, true);
        this.context = context;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setDither(true);
        bitmapOneStar = loadBitmap(R.drawable.icon_onestar);
        bitmapTwoStar = loadBitmap(R.drawable.icon_twostar);
        bitmapThreeStar = loadBitmap(R.drawable.icon_threestar);
        bitmapBackground = loadBitmap(R.drawable.bg_star_switch);

        // A FrameLayout does not call onDraw by default, so this is needed for the track and thumb
        // to appear.
        setWillNotDraw(false);
        // The same source rectangle, sized from the background bitmap, is also used as the source
        // when the star bitmaps are drawn.
        bgSrcRect = new Rect(0, 0, bitmapBackground.getWidth(), bitmapBackground.getHeight());
        Log.i("tagttt", "init");
    }

    private void updateProgress(int startY) {
        // Maps a y position onto the track. For example, with padding 49 and trackHeight 502, y
        // 300 gives (300-49)/502 = 0.5, and y 20 gives a negative value that is raised to 0.
        float defaultProgress = (startY - padding) / (trackHeight * 1.0f);
        if (defaultProgress <= 0) {
            defaultProgress = 0;
        }
        if (defaultProgress >= 1) {
            defaultProgress = 1;
        }

        listener.onProgressChanged(defaultProgress);
    }

    public void scaleUp() {
        // Restarts from 1 on every press and cancels an earlier scale-down animator, so only one
        // animator updates scale.
        if (scaleDownAnimator != null) {
            scaleDownAnimator.cancel();
        }
        scale = 1;
        scaleUpAnimator = ValueAnimator.ofFloat(1, 1.2f);
        scaleUpAnimator.setDuration(800);
        scaleUpAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        scaleUpAnimator.start();
    }

    /**
     * Counterpart of scaleUp: it jumps to 1.2, cancels the scale-up animator and shrinks back to 1
     * over 600 ms.
     */
    public void scaleDown() {
        scale = 1.2f;

        if (scaleUpAnimator != null) {
            scaleUpAnimator.cancel();
        }

        scaleDownAnimator = ValueAnimator.ofFloat(1.2f, 1);
        scaleDownAnimator.setDuration(600);
        scaleDownAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                scale = (float) animation.getAnimatedValue();
                invalidate();
            }
        });

        scaleDownAnimator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (currentY == -1) {
            // With padding 49, trackHeight 502 and defaultProgress 0.5, the first thumb centre is
            // y 300.
            currentY = (int) (trackHeight * defaultProgress + padding);
        }
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmapBackground, bgSrcRect, new Rect(0 + padding, 0 + padding, padding + (starWidth), padding + trackHeight), paint);
        Log.i("tagview", "onDraw  currentX:" + currentX + " currentY:" + currentY);

        // The thumb centre is kept inside an inner band of the track and written back into
        // currentY; with padding 49 and trackHeight 502 it stays between 106 and 493 after the int
        // cast.
        if (currentY < padding + trackHeight * 0.11538461538f) {
            currentY = (int) (padding + trackHeight * 0.11538461538f);
        }
        if (currentY > padding + trackHeight * 0.88461538461f) {
            currentY = (int) (padding + trackHeight * 0.88461538461f);
        }

        // With the same numbers, y up to about 222.8 gives three stars, y of about 338.6 or more
        // gives one star, and the y values between them give two.
        if (currentY <= padding + trackHeight * 0.34615384615f) {
            starLevel = 3;
        } else if (currentY < padding + trackHeight * 0.57692307692f && currentY > padding + trackHeight * 0.34615384615f) {
            starLevel = 2;
        } else if (currentY >= padding + trackHeight * 0.57692307692f) {
            starLevel = 1;
        }

        // Square thumb of side starWidth centred on currentY; the matrix scales it around its own
        // centre, so at scale 1.2 and starWidth 202 it becomes 242.4 pixels wide on the same
        // centre.
        baseRect = new RectF(0 + padding, currentY - 0.5f * starWidth, padding + (starWidth), currentY + 0.5f * starWidth);
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale, padding + starWidth * 0.5f, currentY);
        matrix.mapRect(scaledRect, baseRect);

        switch (starLevel) {
            case 1:
                canvas.drawBitmap(bitmapOneStar, bgSrcRect, scaledRect, paint);
                break;
            case 2:
                canvas.drawBitmap(bitmapTwoStar, bgSrcRect, scaledRect, paint);
                break;
            case 3:
                canvas.drawBitmap(bitmapThreeStar, bgSrcRect, scaledRect, paint);
                break;
            default:
                break;
        }

    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = getWidth();
        starWidth = (int) (width);

        // With a width of 300, the padding is (int) 49.98 = 49 on each side, leaving starWidth
        // 202; a height of 600 then gives trackHeight 502.
        int factor = (int) (0.1666f * width);
        padding = factor;
        starWidth -= factor * 2;
        trackHeight = getHeight() - padding * 2;

        Log.i("tagttt", "onLayout");
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        Log.i("tagttt", "onMeasure");
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                currentX = (int) event.getX();
                currentY = (int) event.getY();

                //判断星位置
                if (currentY <= padding + trackHeight * 0.34615384615f) {
                    starLevel = 3;
                } else if (currentY < padding + trackHeight * 0.57692307692f && currentY > padding + trackHeight * 0.34615384615f) {
                    starLevel = 2;
                } else if (currentY >= padding + trackHeight * 0.57692307692f) {
                    starLevel = 1;
                }


                // Progress is computed from the unclamped touch y, so it can reach 0 or 1 while
                // the thumb stops at the inner band limits.
                updateProgress(currentY);
                invalidate();
                scaleUp();
                break;
            case MotionEvent.ACTION_MOVE:
                currentX = (int) event.getX();
                currentY = (int) event.getY();
                Log.i("tagview", "ACTION_MOVE  currentX:" + currentX + " currentY:" + currentY);
                updateProgress(currentY);
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                currentX = (int) event.getX();
                currentY = (int) event.getY();
                Log.i("tagview", "ACTION_UP  currentX:" + currentX + " currentY:" + currentY);
                updateProgress(currentY);
                invalidate();
                scaleDown();
                break;
            default:
                break;
        }
        // Returns true for every action so that the view keeps receiving the MOVE and UP events of
        // the gesture.
        return true;
    }

    public void setDefaultProgress(float staticPro) {
        defaultProgress = staticPro;
    }


    public interface ProgressListener {
        void onProgressChanged(float progress);
    }

    public void setOnStarSwitchViewListener(ProgressListener listener) {
        this.listener = listener;
    }
}
