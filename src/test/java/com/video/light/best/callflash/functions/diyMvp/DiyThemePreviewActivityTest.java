/*
 * Tests DiyThemePreviewActivity opened with a type-3 ThemesBean whose video URL is a saved DIY
 * video. savedDiyVideo writes a small file under the external files dir and records it in
 * DiyVideoRepository; openPreview builds the activity around a theme for that path. The apply test
 * grants phone permissions, lists the package as a notification listener, and expects the applied
 * path, video voice off, an "Applying" label and a start of Main2Activity. The delete test removes
 * the applied video and expects the repository to be empty and the applied path to be the first
 * built-in video's.
 */
package com.video.light.best.callflash.functions.diyMvp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcelable;
import android.provider.Settings;
import android.widget.TextView;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.bean.ThemesBean;
import com.video.light.best.callflash.ui.Main2Activity;
import com.video.light.best.callflash.util.AppConstants;
import com.video.light.best.callflash.util.DiyVideoRepository;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/** The DIY preview applies the video as the call theme, or deletes it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class DiyThemePreviewActivityTest {

    /** A DIY video as the editor leaves it: a file in crop_video_cache, saved in the repository. */
    public static String savedDiyVideo() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file name is fixed, so every call writes the same path and overwrites the earlier
        // file.
        File video = new File(app.getExternalFilesDir(null), "crop_video_cache/1700000000000.mp4");
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The content is only a few bytes; the tests check paths and the repository, not
            // playback.
            out.write(new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p'});
        }
        // Recording the path gives delete an entry to remove and gives apply a real file path.
        DiyVideoRepository.savePath(video.getPath());
        return video.getPath();
    }

    private static DiyThemePreviewActivity openPreview(String path) {
        ThemesBean theme = new ThemesBean();
        // The same type 3 that the delete test passes to setApplyingUriPath; the video URL is a
        // local file path.
        theme.setType(3);
        theme.setVideo_url(path);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DiyThemePreviewActivity.class);
        // The cast picks the Parcelable overload of putExtra, so the bean is passed as a
        // Parcelable.
        intent.putExtra("theme", (Parcelable) theme);
        return Robolectric.buildActivity(DiyThemePreviewActivity.class, intent).setup().get();
    }

    @Test
    public void apply_makesTheDiyVideoTheCallTheme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Applying runs with these phone permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE, Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_CONTACTS, Manifest.permission.ANSWER_PHONE_CALLS);
        // Writes the secure setting directly, in the package/component form, so the package
        // appears among the enabled notification listeners.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners", app.getPackageName() + "/.Listener");
        String path = savedDiyVideo();

        DiyThemePreviewActivity preview = openPreview(path);
        TextView button = preview.findViewById(R.id.button);
        assertEquals("Apply", button.getText().toString());
        button.performClick();
        // Idled so that work the click posts to the main thread runs before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(path, BaseApplication.getApplyingUriPath());
        assertFalse(BaseApplication.isUseVideoVoice());
        assertEquals("Applying", button.getText().toString());
        // The preview itself starts Main2Activity, so the intent is read from the preview's
        // shadow.
        Intent home = shadowOf(preview).getNextStartedActivity();
        assertEquals(Main2Activity.class.getName(), home.getComponent().getClassName());
    }

    @Test
    public void delete_ofTheAppliedTheme_fallsBackToVideo001() throws Exception {
        String path = savedDiyVideo();
        // Marks this video as the applied theme first, so deleting it must move the applied theme
        // elsewhere.
        BaseApplication.setApplyingUriPath(path, 3);

        DiyThemePreviewActivity preview = openPreview(path);
        // Deleting takes two presses: iv_delete, then button1 once the looper has been idled.
        preview.findViewById(R.id.iv_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        preview.findViewById(R.id.button1).performClick();

        assertFalse(DiyVideoRepository.existsByPath(path));
        assertTrue(DiyVideoRepository.getDiyThemes().isEmpty());
        // With the applied video gone, the first built-in video becomes the applied theme.
        assertEquals(AppConstants.video001Path, BaseApplication.getApplyingUriPath());
        assertTrue(preview.isFinishing());
    }
}
