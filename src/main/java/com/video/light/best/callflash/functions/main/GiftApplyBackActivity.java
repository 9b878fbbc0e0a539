/*
 * Shows a page after a gift theme is downloaded or applied, with an exit button and a get-more
 * button. The from extra decides which event category each tap logs: the download page for
 * DOWNLOAD_SOURCE, and the apply page for anything else, including a missing extra. Exit and the
 * system back key both send the user to the home screen and finish; get-more opens LaunchActivity
 * and finishes.
 */
package com.video.light.best.callflash.functions.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.ad.EventLogger;

public class GiftApplyBackActivity extends AppCompatActivity {

    /**
     * The intent extra key and its values. onCreate reads the same key as the literal "from", and
     * only DOWNLOAD_SOURCE is compared, so PREVIEW_SOURCE behaves like any other value.
     */
    public static String FROM_KEY = "from";
    public static String DOWNLOAD_SOURCE = "download";
    public static String PREVIEW_SOURCE = "preview";
    private View backButton;
    private View getMoreButton;
    private String source;

    /**
     * Home is started before finish, so the user lands on the launcher instead of going back to
     * whatever lies under this page.
     */
    private void finishToHome() {
        goToHomeScreen();
        finish();
    }

    private void goToHomeScreen() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // A failure to start the home screen is ignored, and finishToHome still finishes.
        try {
            startActivity(intent);
        } catch (Exception ignoreE) {
        }
    }

    @Override
    public void onBackPressed() {
        finishToHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gift_apply_back);
        source = getIntent().getStringExtra("from");
        backButton = findViewById(R.id.item_back);
        backButton.setOnClickListener(v -> {
            // equals is called on the constant, so a null source from a missing extra takes the
            // apply-page branch without a NullPointerException.
            if (DOWNLOAD_SOURCE.equals(source)) {
                EventLogger.getInstance(this).logEventWithParam("gift_category", "gif_download_page", "download_apply_back_exit");
            } else {
                EventLogger.getInstance(this).logEventWithParam("gift_category", "gif_apply_page", "apply_click_exit");
            }
            finishToHome();
        });
        getMoreButton = findViewById(R.id.item_getmore);
        getMoreButton.setOnClickListener(v -> {
            if (DOWNLOAD_SOURCE.equals(source)) {
                EventLogger.getInstance(this).logEventWithParam("gift_category", "gif_download_page", "download_apply_back_getmore");
            } else {
                EventLogger.getInstance(this).logEventWithParam("gift_category", "gif_apply_page", "apply_click_getmore");
            }
            Intent diversionIntent = new Intent(this, LaunchActivity.class);
            startActivity(diversionIntent);
            finish();
        });
    }
}
