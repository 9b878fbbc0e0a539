package com.norratec.recommend.libpicsjoinad;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;


import com.norratec.recommend.libpicsjoinad.action.view.WebPageActivity;
import com.norratec.recommend.libpicsjoinad.bean.NorratecAd;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;

import java.io.File;
import java.nio.file.Files;

import server.ContentServer;
import server.TestContentServer;

/** J21: a click on a served ad opens its web page or downloads and installs its APK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdActionDispatcherTest {
    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        NorratecAdManagerTest.newProcess();
        app = RuntimeEnvironment.getApplication();
        server = TestContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private NorratecAd servedAd(int actionType) throws Exception {
        for (NorratecAd ad : NorratecAdManagerTest.initAndWait(app).getAdinfo()) {
            if (ad.getActionType() == actionType) {
                return ad;
            }
        }
        throw new AssertionError("no served ad of type " + actionType);
    }

    @Test
    public void aWebAdOpensWebPageActivityOnItsUrl() throws Exception {
        NorratecAd ad = servedAd(1);
        String url = TestContentServer.baseUrl() + "/Ad_Promote/page/index.html";
        assertEquals(url, ad.getAdTarget());

        AdActionDispatcher.dispatch(ad);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), started.getComponent().getClassName());
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, started).setup().get();
        WebView webView = page.findViewById(R.id.webpage);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void anApkAdDownloadsIntoTheAdFolderWithProgressNotificationThenInstalls() throws Exception {
        NorratecAd ad = servedAd(2);
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        ShadowApplication shadowApp = shadowOf(app);

        AdActionDispatcher.dispatch(ad);

        // run the main-thread steps one by one, watching the notification until the install starts
        String seenTitle = null;
        String seenText = null;
        long end = System.currentTimeMillis() + 10000;
        Intent install;
        while ((install = shadowApp.getNextStartedActivity()) == null) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            Notification n = shadowOf(nm).getNotification(1);
            if (n != null) {
                seenTitle = shadowOf(n).getContentTitle().toString();
                seenText = String.valueOf(shadowOf(n).getContentText());
            }
        }
        assertEquals("Downloading", seenTitle);
        assertEquals("Downloading：100%", seenText);
        assertNull(shadowOf(nm).getNotification(1)); // cancelled once complete

        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        File adFolder = new File(Environment.getExternalStorageDirectory(), ".adfiles/" + app.getPackageName() + "/apk");
        assertEquals(adFolder.getCanonicalPath(), apk.getParentFile().getCanonicalPath());
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/Ad_Promote/apk/sample_collage.apk").toPath()),
                Files.readAllBytes(apk.toPath()));
    }
}
