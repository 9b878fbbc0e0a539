/*
 * Hosts the post-call page full screen and swaps in one of two fragments. onCreate and onNewIntent
 * both post showCallFragment to the main thread's queue, so the fragment is added after the
 * current lifecycle call returns. onNewIntent first replaces the stored intent, because
 * CallBackActivity reads its extras through getActivity().getIntent().
 */
package com.video.light.best.callflash.functions.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.stats.AdConfigStore;

public class CallBackContainerActivity extends FragmentActivity {

    /**
     * The result_page_position config chooses between CallBackActivity and GiftCallBackActivity.
     * replace removes any fragment already in fl_container, so a new intent shows a fresh page.
     * commitAllowingStateLoss lets the commit go through even after state is saved, and any
     * exception is dropped without a fragment being shown.
     */
    private void showCallFragment() {
        boolean hasAdTraffic = AdConfigStore.getInstance().shouldShowAdWithDefault(this, "result_page_position", 100);
        try {
            if (hasAdTraffic) {
                CallBackActivity fragment = new CallBackActivity();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_container, fragment)
                        .commitAllowingStateLoss();
            } else {
                GiftCallBackActivity fragment = new GiftCallBackActivity();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.fl_container, fragment)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {

        }
    }

    public void setFullscreen() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_callback_container);
        // Stretches the window to fill the screen in both directions.
        getWindow().setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showCallFragment();
            }
        });
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                showCallFragment();
            }
        });
    }

    /**
     * An empty override, so the back key does nothing and the page closes only through its own
     * controls or the home key.
     */
    @Override
    public void onBackPressed() {
    }

}
