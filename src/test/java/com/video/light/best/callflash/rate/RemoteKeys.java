package com.video.light.best.callflash.rate;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

import server.ContentServer;
import server.TestContentServer;

/**
 * Puts remote-config keys in place the way the app gets them: the local content server serves a
 * remote_config.json and the Remote Config stand-in fetches it. restore() fetches stubs/data's
 * file again, so the values a test set do not reach the next test.
 */
public final class RemoteKeys {
    private RemoteKeys() {
    }

    public static void serve(Map<String, String> keys) throws Exception {
        File dir = Files.createTempDirectory("remote-keys").toFile();
        Files.write(new File(dir, "remote_config.json").toPath(),
                new JSONObject(keys).toString().getBytes(StandardCharsets.UTF_8));
        fetchFrom(dir);
    }

    public static void restore() throws Exception {
        fetchFrom(new File("stubs/data"));
    }

    private static void fetchFrom(File dir) throws Exception {
        ContentServer server = TestContentServer.start(dir);
        try {
            FirebaseRemoteConfig config = FirebaseRemoteConfig.getInstance();
            config.setConfigSettingsAsync(new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(0).build());
            Task<Boolean> task = config.fetchAndActivate();
            long end = System.currentTimeMillis() + 10000;
            while (!task.isComplete() && System.currentTimeMillis() < end) {
                Thread.sleep(10);
            }
            if (!task.isSuccessful()) {
                throw new IllegalStateException("remote config fetch failed");
            }
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            server.stop();
        }
    }
}
