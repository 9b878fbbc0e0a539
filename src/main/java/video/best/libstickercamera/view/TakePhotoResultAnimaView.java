/*
 * A FrameLayout holding one ImageView into which it plays the picpreview_anim drawable through
 * AnimationLoader as soon as it is attached to a window. The second callback logs "end" and
 * dismisses the Dialog given to the constructor, so this view relies on a dialog that hosts it.
 */
package video.best.libstickercamera.view;

import android.app.Dialog;
import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import video.best.libstickercamera.R;
import video.best.libstickercamera.media.AnimationLoader;

public class TakePhotoResultAnimaView extends FrameLayout {
    private Dialog dialog;
    private ImageView imageView;

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Starting in onAttachedToWindow means the animation runs only once the view is on screen;
        // attaching it again replays it.
        AnimationLoader.play(R.drawable.picpreview_anim, imageView, new Runnable() {
            @Override
            public void run() {
                Log.d("devanimation", "start");
            }
        }, new Runnable() {

            @Override
            public void run() {
                Log.d("devanimation", "end");
                dialog.dismiss();
            }
        }, false);
    }

    /**
     * The dialog is stored before any attach, so it is non-null when the end callback runs.
     */
    protected TakePhotoResultAnimaView(Context context, Dialog dialog) {
        super(context);
        this.dialog = dialog;
        imageView = new ImageView(context);
        addView(imageView);
    }
}
