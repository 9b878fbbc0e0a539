/*
 * Checks that an online sticker shows a download badge until its content file is on the device.
 * Each test starts a local content server in startServer, and JUnit runs stopServer after every
 * test, even a failing one. The sticker's icon URL points at that server and its content folder is
 * an empty temporary folder. The adapter binds it with the badge visible. A tap asks the host to
 * download, and a FileDownloadTask then fetches params.txt into the folder. Rebinding the same
 * holder must hide the badge.
 */
package video.best.libstickercamera.adapter;

import static com.video.light.best.callflash.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.util.Collections;

import org.obvivex.lib.res.Res;

import server.ContentServer;
import server.TestContentServer;
import video.best.libstickercamera.R;
import video.best.libstickercamera.download.task.FileDownloadTask;
import video.best.libstickercamera.sticker.FaceStickerConfig;

/** The sticker bar shows an online sticker as downloadable, fetches its file from the server, then shows it ready. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class StickerAdapterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set by startServer and stopped by stopServer.
     */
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
    public void onlineStickerIsDownloadedAndThenShownReady() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        String base = TestContentServer.baseUrl();
        FaceStickerConfig sticker = new FaceStickerConfig();
        sticker.setContext(app);
        sticker.setUniqueName("face01");
        sticker.setIconType(Res.LocationType.ONLINE);
        sticker.setIconUriPath(base + "/sticker/face01/icon.png");
        // The content folder starts empty, so the sticker counts as missing and the badge must
        // show.
        sticker.setContentPath(tmp.newFolder("face01").getPath());

        StickerAdapter adapter = new StickerAdapter(app, Collections.singletonList(sticker));
        FrameLayout parent = new FrameLayout(app);
        // A FrameLayout parent is passed so the item view can be inflated against it; view type 0
        // is the only one used.
        StickerAdapter.StickerViewHolder holder = adapter.onCreateViewHolder(parent, 0);
        adapter.onBindViewHolder(holder, 0);
        View badge = holder.itemView.findViewById(R.id.ly_download);
        assertEquals(View.VISIBLE, badge.getVisibility());

        // a tap on a sticker that is not on the device asks the host to download it
        final boolean[] asked = {false};
        adapter.setOnItemClickListener(new StickerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click listener runs synchronously inside performClick, so the flag is
                // already set when it is checked.
                asked[0] = true;
            }

            @Override
            public void onItemUnselected(int position) {
            }
        });
        holder.itemView.performClick();
        assertTrue(asked[0]);

        // The one-slot array lets the listener report its result; it stays null until onResult is
        // called.
        final Object[] result = {null};
        FileDownloadTask task = new FileDownloadTask();
        task.setListener(new FileDownloadTask.Listener() {
            @Override
            public void onResult(Object ok) {
                result[0] = ok;
            }

            @Override
            public void onProgress(Integer... progress) {
            }

            @Override
            public void onFailure() {
            }
        });
        // The arguments are the source URL and then the destination path inside the sticker's
        // content folder.
        task.execute(base + "/sticker/face01/params.txt",
                new File(sticker.getContentPath(), "params.txt").getPath());
        waitFor(() -> result[0] != null);
        // Boolean.TRUE is the success value the task reports.
        assertEquals(Boolean.TRUE, result[0]);
        assertTrue(sticker.isContentExist("params.txt"));

        adapter.onBindViewHolder(holder, 0);
        // Once the content exists, binding hides the badge with INVISIBLE, not GONE, so the item
        // keeps its layout.
        assertEquals(View.INVISIBLE, badge.getVisibility());
    }
}
