/*
 * Exercises WBViewScrollSelectorBase against a local ContentServer serving stubs/data. The
 * selector gets a two-item ResManager, a UrlProvider pointing at the server and a listener that
 * records what it reports. A click on the local item must report at once. A click on the online
 * item must fetch the address, download the file and report only after that. A fresh server starts
 * before each test and stops after it.
 */
package org.obvivex.lib.resource.view;

import static com.video.light.best.callflash.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;

import org.obvivex.lib.res.DownloadableRes;
import org.obvivex.lib.res.Res;
import org.obvivex.lib.res.manager.ResManager;
import org.obvivex.lib.resource.widget.WBHorizontalListView;

import server.ContentServer;
import server.TestContentServer;

/**
 * Rule of the online resource list: tapping an online resource that is not on the device asks the
 * resource service for its file address, downloads it, then reports the resource; a local one is
 * reported at once.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WBViewScrollSelectorBaseTest {
    private ContentServer server;

    @Before
    public void startServer() throws Exception {
        server = TestContentServer.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void onlineItemIsFetchedThroughTheServiceThenReported() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        final String base = TestContentServer.baseUrl();
        final DownloadableRes online = new DownloadableRes();
        online.setName("frame_a");
        online.setImageType(Res.LocationType.ONLINE);
        final Res local = new Res();
        local.setName("plain");

        // Anonymous subclass whose initializer assigns the inherited listView field, giving the
        // selector a real list view to work with.
        WBViewScrollSelectorBase selector = new WBViewScrollSelectorBase(app, null) {
            {
                listView = new WBHorizontalListView(app, null);
            }
        };
        selector.setDataAdapter(new ResManager() {
            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public Res getItem(int position) {
                return position == 0 ? online : local;
            }
        });
        // Points the selector at resource/download_url.txt on the test server, which serves files
        // from stubs/data; the ?v=1 query travels with the request.
        selector.setWBMaterialUrlInterface(new UrlProvider() {
            @Override
            public String getUrl() {
                return base + "/resource/download_url.txt?v=1";
            }
        });
        // A one-slot array lets the anonymous listener write a result the test can read, because
        // captured locals must be effectively final.
        final Res[] reported = {null};
        selector.setWBOnResourceChangedListener(new ResourceChangeListener() {
            @Override
            public void onResourceChanged(Res item, String url, int index, int position) {
                reported[0] = item;
            }
        });

        // Position 1 is the local item; parent and view are passed as null, so the selector must
        // not need them.
        selector.onItemClick(null, null, 1, 1);
        // Checked without waiting, because a local resource is reported synchronously inside
        // onItemClick.
        assertSame(local, reported[0]);

        // Cleared so that the wait below can only be satisfied by the online report.
        reported[0] = null;
        selector.onItemClick(null, null, 0, 0);
        // The online path is asynchronous; waitFor polls until the listener has fired.
        waitFor(() -> reported[0] != null);
        assertSame(online, reported[0]);
        assertTrue(online.isDownloaded(app));
        File file = new File(online.getImageFileName());
        // The downloaded file must have exactly the length of the stub file the server handed out.
        assertEquals(new File("stubs/data/resource/files/frame_a.png").length(), file.length());
    }
}
