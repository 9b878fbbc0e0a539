/*
 * A bottom bar offering four fisheye styles, each tied to one tappable button and one background
 * view. Each button's click first calls updateSelection with its style and then notifies the
 * listener, if one is set. updateSelection marks the chosen style by making its bg view INVISIBLE
 * while leaving the other three visible. The blur button is hidden at the end of init, so only
 * three styles can be picked by touch, but updateSelection still handles FISHEYE_BLUR when it is
 * called directly.
 */
package video.best.libstickercamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import video.best.libstickercamera.R;

public class CameraFisheyeBottomBar extends LinearLayout {
    /**
     * Enum order matches the layout ids: NORMAL pairs with ly_fisheye1 and bg_fisheye1, up to BLUR
     * with ly_fisheye4 and bg_fisheye4.
     */
    public enum FisheyeStyle {
        FISHEYE_NORMAL, FISHEYE_BLACK, FISHEYE_WHITE, FISHEYE_BLUR
    }

    View normalButton;
    View blackButton;
    View whiteButton;
    View blurButton;
    private OnFisheyeStyleChangeListener styleListener;

    public CameraFisheyeBottomBar(Context context) {
        super(context);
        init();
    }

    public CameraFisheyeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.bottombar_camera_fisheye, this, true);
        normalButton = findViewById(R.id.ly_fisheye1);
        normalButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FisheyeStyle style = FisheyeStyle.FISHEYE_NORMAL;
                // The bar updates before the listener is called, so the listener already sees the
                // new selection.
                updateSelection(style);
                if (styleListener != null) {
                    styleListener.onStyleChanged(style);
                }
            }
        });
        blackButton = findViewById(R.id.ly_fisheye2);
        blackButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FisheyeStyle style = FisheyeStyle.FISHEYE_BLACK;
                updateSelection(style);
                if (styleListener != null) {
                    styleListener.onStyleChanged(style);
                }
            }
        });
        whiteButton = findViewById(R.id.ly_fisheye3);
        whiteButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FisheyeStyle style = FisheyeStyle.FISHEYE_WHITE;
                updateSelection(style);
                if (styleListener != null) {
                    styleListener.onStyleChanged(style);
                }
            }
        });
        blurButton = findViewById(R.id.ly_fisheye4);
        blurButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FisheyeStyle style = FisheyeStyle.FISHEYE_BLUR;
                updateSelection(style);
                if (styleListener != null) {
                    styleListener.onStyleChanged(style);
                }
            }
        });
        // GONE removes the blur button from the layout; its click listener stays attached but
        // cannot be reached by touch while the button is hidden.
        blurButton.setVisibility(View.GONE);
    }

    public void updateSelection(FisheyeStyle style) {
        // All four backgrounds are reset first so that exactly one is hidden afterwards; for
        // example FISHEYE_WHITE leaves only bg_fisheye3 invisible.
        findViewById(R.id.bg_fisheye1).setVisibility(View.VISIBLE);
        findViewById(R.id.bg_fisheye2).setVisibility(View.VISIBLE);
        findViewById(R.id.bg_fisheye3).setVisibility(View.VISIBLE);
        findViewById(R.id.bg_fisheye4).setVisibility(View.VISIBLE);

        // Switching on a null style throws NullPointerException, and that happens after all four
        // backgrounds have already been made visible.
        switch (style) {
            case FISHEYE_NORMAL:
                // INVISIBLE keeps the view's space, so selecting a style does not shift the
                // layout.
                findViewById(R.id.bg_fisheye1).setVisibility(View.INVISIBLE);
                break;
            case FISHEYE_BLACK:
                findViewById(R.id.bg_fisheye2).setVisibility(View.INVISIBLE);
                break;
            case FISHEYE_WHITE:
                findViewById(R.id.bg_fisheye3).setVisibility(View.INVISIBLE);
                break;
            case FISHEYE_BLUR:
                findViewById(R.id.bg_fisheye4).setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * With no listener, taps still update the highlighted background.
     */
    public void setOnFisheyeStyleChangeListener(OnFisheyeStyleChangeListener listener) {
        styleListener = listener;
    }

    public interface OnFisheyeStyleChangeListener {
        void onStyleChanged(FisheyeStyle style);
    }
}
