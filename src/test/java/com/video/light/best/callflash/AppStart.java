/*
 * Runs the app's start the way a device would and records each screen it reaches. A ContentServer
 * is started once for the class, and its base URL is published as the callflash.server system
 * property before the test boots the app. The test then follows intents from the launcher onward.
 * For each one it builds the named activity, runs the main looper, saves a PNG of the window (and
 * of any dialog still showing) under target/start/, and prints the visible texts. It stops after
 * five screens, or when an activity starts nothing within 10 s of looper time.
 */
package com.video.light.best.callflash;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.util.AppConstants;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import server.ContentServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start, as a device would run it: the local content server stands in for the app's hosts, Robolectric
 * for the device. Boots the app from its manifest (application, then the launcher activity, then every activity it
 * starts), saves a PNG of each screen under target/start/ and prints the texts it shows.
 * Run: mvn -B -ntp test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class AppStart {
    private static ContentServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ContentServer();
        server.start(0);
        // Any code in the app that reads the callflash.server property then sees the running
        // server's base URL.
        System.setProperty("callflash.server", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device plays the intro video (2 s).
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(AppConstants.defaultVideoUri)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // This is null when the package has no launcher activity, in which case the loop body
        // never runs.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The limit of five screens also ends a chain of activities that keep starting one
        // another.
        for (int screen = 1; intent != null && screen <= 5; screen++) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            // 1.5 s of looper time lets the new screen's posted and delayed tasks run before it is
            // drawn.
            idle(1500);
            show(screen + "-" + type.getSimpleName(), activity.getWindow().getDecorView());
            // Only the most recent dialog is captured, and only while it is still showing.
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog.isShowing()) {
                show(screen + "-" + type.getSimpleName() + "-dialog", dialog.getWindow().getDecorView());
            }
            // Cleared so that the poll below alone decides whether another screen follows.
            intent = null;
            // Up to 100 polls, each advancing the looper by 100 ms: 10 s of looper time for this
            // activity to start the next one.
            for (int i = 0; i < 100 && intent == null; i++) {
                idle(100);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
    }

    private static void idle(long millis) throws InterruptedException {
        // Runs main-looper tasks due within the given time. The short real sleep gives background
        // threads time to post results, and the last idle runs whatever they posted.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
        Thread.sleep(50);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void show(String name, View root) throws Exception {
        // A view that has not been laid out has 0 width or height; max(1, …) keeps createBitmap
        // from rejecting the size and yields a 1x1 image instead.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/start/" + name + ".png");
        // Creates target/start/ on first use; an existing folder is fine.
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("[" + name + "] " + file + "\n   shows:" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A view that is not VISIBLE cuts off its whole subtree, so texts the user cannot see are
        // left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; each non-empty one is quoted, in depth-first order of the view
        // tree.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
