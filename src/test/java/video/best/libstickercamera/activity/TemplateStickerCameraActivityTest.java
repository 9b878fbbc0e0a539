/*
 * Runs TemplateStickerCameraActivity under Robolectric against two fake cameras. It checks how the
 * top bar, the tools popup and the filter bar change StickerSettings, stored preferences, the
 * opened camera and the visible views. setUp puts the static StickerSettings into one known state
 * before each test, because the activity reads them and the tests change them. filterItem opens
 * the filter bar and forces a layout so that a given row exists. A liked filter is checked across
 * two separate activity instances, and a preview tap is checked against the focus area set on the
 * camera parameters.
 */
package video.best.libstickercamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvivex.lib.preference.PreferenceUtil;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import video.best.libstickercamera.R;
import video.best.libstickercamera.camera.preview.CameraLoader;
import video.best.libstickercamera.util.StickerSettings;
import video.best.libstickercamera.view.CameraToolsView;

/**
 * The sticker camera opens the camera with its bars; the tools, ratio, switch, flash and
 * filter choices change the settings and the views.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateStickerCameraActivityTest {

    @Before
    public void setUp() {
        // Camera 0 faces back and camera 1 faces front; the tests tell which camera opened by its
        // id.
        addCamera(0, Camera.CameraInfo.CAMERA_FACING_BACK, 90);
        addCamera(1, Camera.CameraInfo.CAMERA_FACING_FRONT, 270);
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted before any activity exists.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        ConfigurationInfo gles2 = new ConfigurationInfo();
        gles2.reqGlEsVersion = 0x20000;
        // Reports GLES 2.0 support to the activity manager; 0x20000 carries major version 2 in the
        // high 16 bits.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gles2);
        // StickerSettings persists between tests, so each test starts from the back camera, no
        // grid, no countdown, no vignette and 9:16.
        StickerSettings.setFrontCamera(false);
        StickerSettings.setGridLineOn(false);
        StickerSettings.setCountdownSeconds(0);
        StickerSettings.setVignetteOn(false);
        StickerSettings.setAspectRatio(StickerSettings.AspectRatio.RADIO_9_16);
    }

    @After
    public void tearDown() {
        // Removes the fake cameras so that they do not pile up across tests.
        ShadowCamera.clearCameraInfo();
    }

    private static void addCamera(int id, int facing, int orientation) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = facing;
        info.orientation = orientation;
        ShadowCamera.addCameraInfo(id, info);
    }

    @Test
    public void choicesChangeSettingsAndViews() {
        TemplateStickerCameraActivity activity =
                Robolectric.buildActivity(TemplateStickerCameraActivity.class).setup().get();
        // Runs posted main-thread work, such as opening the camera, before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // Id 0 is the back camera, matching setFrontCamera(false) in setUp.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        // After one start, PreferenceUtil must return "has_launch" for these arguments instead of
        // "first_launch".
        assertEquals("has_launch", PreferenceUtil.get(activity, "camera_launch_times", "first_launch"));

        // The "more" popup: grid lines, countdown, vignette.
        activity.findViewById(R.id.ly_camera_topbar_more).performClick();
        // The tools view lives in a PopupWindow outside the activity's view tree, so it is fetched
        // from the shadow application.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        CameraToolsView tools = (CameraToolsView) popup.getContentView();
        tools.gridLineLayout.performClick();
        assertTrue(StickerSettings.isGridLineOn());
        // Turning grid lines on also shows the grid overlay on the screen.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.grid_line_layout).getVisibility());
        tools.countdownLayout.performClick();
        // Starting from 0, one tap on the countdown gives 3 seconds.
        assertEquals(3, StickerSettings.getCountdownSeconds());
        tools.vignetteLayout.performClick();
        assertTrue(StickerSettings.isVignetteOn());

        // Ratio: full screen -> 3:4.
        activity.findViewById(R.id.ly_camera_topbar_radio).performClick();
        // Starting from the 9:16 set in setUp, one tap moves the ratio to 3:4.
        assertEquals(StickerSettings.AspectRatio.RADIO_3_4, StickerSettings.aspectRatio);

        // Switch to the front camera, then the torch.
        activity.findViewById(R.id.ly_camera_topbar_switch).performClick();
        assertTrue(StickerSettings.isFrontCamera());
        // Switching reopens the camera with id 1, the front one.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        activity.findViewById(R.id.ly_camera_topbar_flashlight).performClick();
        TextView message = (TextView) activity.findViewById(R.id.show_message);
        // The flash toggle reports its new state through the show_message view.
        assertEquals(activity.getString(R.string.flash_light_on), message.getText().toString());

        // Filter bar: choosing the third entry shows its name.
        filterItem(activity, 2).findViewById(R.id.ly_mian).performClick();
        // Position 2 is the Memory filter, and choosing it puts its name into the same message
        // view.
        assertEquals("Memory", message.getText().toString());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void likedFilter_staysLikedWhenTheScreenIsOpenedAgain() {
        ActivityController<TemplateStickerCameraActivity> first =
                Robolectric.buildActivity(TemplateStickerCameraActivity.class).setup();
        // Memory is selected first and then liked, so the like belongs to that filter.
        filterItem(first.get(), 2).findViewById(R.id.ly_mian).performClick();
        first.get().findViewById(R.id.ly_camera_filter_like).performClick();
        // The like is written to preferences, and PreferenceUtil returns "like" for these two
        // arguments.
        assertEquals("like", PreferenceUtil.get(first.get(), "camera_filterbar_icon_like", "Memory"));
        // The first screen is fully destroyed, so the second can only learn about the like through
        // storage.
        first.pause().stop().destroy();

        // A brand-new activity, not a recreation, so the like mark can only come from preferences.
        TemplateStickerCameraActivity second =
                Robolectric.buildActivity(TemplateStickerCameraActivity.class).setup().get();
        View memory = filterItem(second, 2);
        assertEquals("Memory", ((TextView) memory.findViewById(R.id.text_name)).getText().toString());
        assertEquals(View.VISIBLE, memory.findViewById(R.id.img_like).getVisibility());
        // Only the liked filter shows the mark; its neighbour at position 1 stays INVISIBLE.
        assertEquals(View.INVISIBLE, filterItem(second, 1).findViewById(R.id.img_like).getVisibility());
    }

    @Test
    public void tapOnThePreview_focusesTheSamePlaceOnTheCameraGrid() {
        TemplateStickerCameraActivity activity =
                Robolectric.buildActivity(TemplateStickerCameraActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // cameraManager is private, so reflection is used to reach the CameraLoader that owns the
        // open camera.
        CameraLoader loader = ReflectionHelpers.getField(activity, "cameraManager");
        // Declares support for one focus area on the open camera's parameters.
        shadowOf(loader.camera.getParameters()).setMaxNumFocusAreas(1);
        View preview = activity.findViewById(R.id.rectOnCamera);
        // three quarters across and down the preview is 500, 500 on the -1000..1000 grid
        float x = preview.getWidth() * 0.75f;
        float y = preview.getHeight() * 0.75f;
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        // The focus area is a square centred on the mapped point: 500 - 300 = 200 and 500 + 300 =
        // 800 on each axis.
        assertEquals(new Rect(200, 200, 800, 800), loader.camera.getParameters().getFocusAreas().get(0).rect);
    }

    /** Opens the filter bar with the screen's filter button and lays out its list. */
    private static View filterItem(TemplateStickerCameraActivity activity, int position) {
        // Each call presses the filter button first and then idles, so the bar's views exist
        // before the search.
        activity.findViewById(R.id.camera_filter).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The list sits somewhere under the toolbar frame, so it is searched for rather than
        // looked up by id.
        RecyclerView list = findRecycler((FrameLayout) activity.findViewById(R.id.toolbar));
        assertNotNull(list);
        // An explicit measure and layout at 1080 by 300 makes RecyclerView bind the rows that fit;
        // without a layout pass it has no view holders, and findViewHolderForAdapterPosition
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 300);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Depth-first search in child order, the view itself included, that returns the first
     * RecyclerView found, or null when the subtree has none.
     */
    private static RecyclerView findRecycler(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                RecyclerView found = findRecycler(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
