package video.best.libstickercamera.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * The camera's mode switcher: a pager of text labels swiped sideways.
 */
public class CameraTextSwitchView extends ViewPager {

    public CameraTextSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
