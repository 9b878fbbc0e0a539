/*
 * Drives AdActionDispatcher.dispatch with ads that the local content server hands to the ad
 * manager, and checks where each action type leads under Robolectric. Before each test it resets
 * the ad module's singletons and starts a new content server. It then loads the unit through
 * NorratecAdManagerTest.initAndWait and picks the first served ad of the wanted action type. Type
 * 1 must start WebPageActivity, whose WebView loads the ad target. Type 2 must stream the APK from
 * a second, paced HTTP server, show progress notification 1, then cancel it and start an install
 * intent for the file saved in the ad folder.
 */
package com.norratec.recommend.libpicsjoinad;

import static com.video.light.best.callflash.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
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

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import server.ContentServer;
import server.TestContentServer;

/** A click on a served ad opens its web page or downloads and installs its APK. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AdActionDispatcherTest {
    /**
     * Started before each test and stopped after it; servedAd needs it to answer the ad fetch.
     */
    private ContentServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Resets the ad module's singletons first, so the manager and its helpers are built anew
        // for this test.
        NorratecAdManagerTest.newProcess();
        app = RuntimeEnvironment.getApplication();
        server = TestContentServer.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the first ad in the unit's list whose action type matches. If the server serves none
     * of that type, it fails the test with an AssertionError instead of returning null, so callers
     * can use the result directly.
     */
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
        // The served target must be this absolute URL on the test server, so the WebView check
        // below compares against the same string.
        String url = TestContentServer.baseUrl() + "/Ad_Promote/page/index.html";
        assertEquals(url, ad.getAdTarget());

        AdActionDispatcher.dispatch(ad);

        // The intent is taken from the application's record of started activities, which this call
        // also removes from the queue. It is then replayed into a real WebPageActivity, because
        // the start alone does not run that activity's lifecycle.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), started.getComponent().getClassName());
        WebPageActivity page = Robolectric.buildActivity(WebPageActivity.class, started).setup().get();
        WebView webView = page.findViewById(R.id.webpage);
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void anApkAdDownloadsIntoTheAdFolderWithProgressNotificationThenInstalls() throws Exception {
        // Only the host and port of this ad's target are swapped below; its path is kept as
        // served.
        NorratecAd ad = servedAd(2);
        // The expected bytes are read from the stub file, with the path taken relative to the test
        // run's working directory.
        byte[] served = Files.readAllBytes(new File("stubs/data/Ad_Promote/apk/sample_collage.apk").toPath());
        // the same file, sent in two parts so the notification can be seen mid-download
        CountDownLatch secondPart = new CountDownLatch(1);
        // Port 0 asks for any free loopback port, and a backlog of 0 means the system default.
        HttpServer paced = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        paced.createContext("/", exchange -> {
            // Declares the full length up front; the expected percentage below divides by this
            // same length.
            exchange.sendResponseHeaders(200, served.length);
            OutputStream out = exchange.getResponseBody();
            out.write(served, 0, 100);
            out.flush();
            try {
                // Holds back the rest of the body until the test has checked the notification. The
                // 10 s bound keeps the handler thread from hanging if the test fails before
                // counting down.
                secondPart.await(10, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
            out.write(served, 100, served.length - 100);
            out.close();
        });
        paced.start();
        // Replaces only the base-URL prefix, so the request path reaching the paced server stays
        // the served one.
        ad.setAdTarget(ad.getAdTarget().replace(TestContentServer.baseUrl(), "http://127.0.0.1:" + paced.getAddress().getPort()));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        try {
            AdActionDispatcher.dispatch(ad);

            // Waits for the content text too, because the assertions below read it, not just the
            // notification.
            waitFor(() -> shadowOf(nm).getNotification(1) != null
                    && shadowOf(shadowOf(nm).getNotification(1)).getContentText() != null);
            Notification progress = shadowOf(nm).getNotification(1);
            assertEquals("Downloading", shadowOf(progress).getContentTitle().toString());
            // Worked case: with only the first 100 bytes delivered and a 5000-byte file, 100f /
            // 5000 * 100 = 2.0, cast to 2, giving "Downloading：2%". The full-width colon has to
            // match the app's text exactly.
            assertEquals("Downloading：" + (int) (100f / served.length * 100) + "%", shadowOf(progress).getContentText().toString());
            // Releases the second part so the download can finish and the install can start.
            secondPart.countDown();

            waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        } finally {
            // A second countDown does nothing once the latch is open. If an assertion above
            // failed, it lets the handler finish before stop(0) closes the server.
            secondPart.countDown();
            paced.stop(0);
        }
        Intent install = shadowOf(app).getNextStartedActivity();
        // Checked only after the install activity has started, so the progress notification must
        // already be gone by then.
        assertNull(shadowOf(nm).getNotification(1)); // cancelled once complete
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        File apk = new File(install.getData().getPath());
        // Canonical paths are compared, so relative parts or links in either path cannot cause a
        // false mismatch.
        File adFolder = new File(Environment.getExternalStorageDirectory(), ".adfiles/" + app.getPackageName() + "/apk");
        assertEquals(adFolder.getCanonicalPath(), apk.getParentFile().getCanonicalPath());
        assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
    }
}
