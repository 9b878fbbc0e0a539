/*
 * A bottom bar holding one mirror button and six mode buttons, where the mode buttons map to the
 * integers 1 to 6. A mode button's click passes its number to the listener and then calls
 * setCurBottomBarMode with the same number. That method resets all six icons to their normal
 * drawables and swaps in the _select drawable for the matching button. The mirror button only
 * calls onMirrorClick and never changes any icon.
 */
package video.best.libstickercamera.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import video.best.libstickercamera.R;

public class CameraMirrorBottomBar extends LinearLayout {
    /**
     * The mirror button sits outside the mode set, so resetIcons and setCurBottomBarMode never
     * touch it.
     */
    private ImageView mirrorButton;
    private ImageView lrButton;
    private ImageView tbButton;
    private ImageView lrThinButton;
    private ImageView threeButton;
    private ImageView fourButton;
    private ImageView tbInvertedButton;

    private OnCameraStyleListener styleListener;

    public CameraMirrorBottomBar(Context context) {
        super(context);
        init();
    }

    public CameraMirrorBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_camera_mirror_bottom_bar, this, true);
        mirrorButton = (ImageView) findViewById(R.id.img_camera_mirror);
        lrButton = (ImageView) findViewById(R.id.img_camera_lr);
        tbButton = (ImageView) findViewById(R.id.img_camera_tb);
        lrThinButton = (ImageView) findViewById(R.id.img_camera_lr_thin);
        threeButton = (ImageView) findViewById(R.id.img_camera_three);
        fourButton = (ImageView) findViewById(R.id.img_camera_four);
        tbInvertedButton = (ImageView) findViewById(R.id.img_camera_tb_inverted);

        mirrorButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) {
                    styleListener.onMirrorClick();
                }
            }
        });
        lrButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) {
                    // The codes are lr 1, tb 2, lr_thin 3, three 4, four 5 and tb_inverted 6, and
                    // the listener must read them the same way setCurBottomBarMode does.
                    styleListener.onModeSelected(1);
                }
                // The highlight is applied even when no listener is set.
                setCurBottomBarMode(1);
            }
        });
        tbButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) {
                    styleListener.onModeSelected(2);
                }
                setCurBottomBarMode(2);
            }
        });
        lrThinButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) {
                    styleListener.onModeSelected(3);
                }
                setCurBottomBarMode(3);
            }
        });
        threeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) {
                    styleListener.onModeSelected(4);
                }
                setCurBottomBarMode(4);
            }
        });
        fourButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) {
                    styleListener.onModeSelected(5);
                }
                setCurBottomBarMode(5);
            }
        });
        tbInvertedButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (styleListener != null) {
                    styleListener.onModeSelected(6);
                }
                setCurBottomBarMode(6);
            }
        });
    }

    /**
     * Calling this on its own leaves all six mode buttons unhighlighted.
     */
    public void resetIcons() {
        lrButton.setImageResource(R.drawable.img_camera_tool_lr);
        tbButton.setImageResource(R.drawable.img_camera_tool_tb);
        lrThinButton.setImageResource(R.drawable.img_camera_tool_lr_thin);
        threeButton.setImageResource(R.drawable.img_camera_tool_three);
        fourButton.setImageResource(R.drawable.img_camera_tool_four);
        tbInvertedButton.setImageResource(R.drawable.img_camera_tool_tb_inverted);
    }

    public void setCameraStyleListener(OnCameraStyleListener listener) {
        this.styleListener = listener;
    }

    /**
     * 设置当前底部栏被选择的按钮
     * @param type 当前的模式按钮
     */
    public void setCurBottomBarMode(int type) {
        // Resetting first clears the previous highlight, so a type outside 1 to 6, such as 0,
        // leaves no button selected.
        resetIcons();
        if (type == 1) {
            lrButton.setImageResource(R.drawable.img_camera_tool_lr_select);
        } else if (type == 2) {
            tbButton.setImageResource(R.drawable.img_camera_tool_tb_select);
        } else if (type == 3) {
            lrThinButton.setImageResource(R.drawable.img_camera_tool_lr_thin_select);
        } else if (type == 4) {
            threeButton.setImageResource(R.drawable.img_camera_tool_three_select);
        } else if (type == 5) {
            fourButton.setImageResource(R.drawable.img_camera_tool_four_select);
        } else if (type == 6) {
            tbInvertedButton.setImageResource(R.drawable.img_camera_tool_tb_inverted_select);
        }
    }

    public interface OnCameraStyleListener {
        void onMirrorClick();
        /**
         * type uses the same 1 to 6 codes that setCurBottomBarMode accepts.
         */
        void onModeSelected(int type);
    }
}
