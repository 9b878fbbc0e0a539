/*
 * Shows PermissionGuideDialog on a plain AppCompatActivity and checks each permission row against
 * what the Robolectric application has been granted. A row is checked by its selected state, its
 * grant button and its granted icon. Rows are found by resource names built from a prefix: the
 * camera row needs camera_item, camera_grant_button and camera_granted_icon ids. The notification
 * row depends on the enabled_notification_listeners secure setting naming this package's listener
 * service. A final test checks that PermissionGuideActivity finishes on its first touch.
 */
package com.video.light.best.callflash.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.base.ShadowBaseApplication;
import com.video.light.best.callflash.functions.main.PermissionGuideActivity;
import com.video.light.best.callflash.service.CallNotificationListenerService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The permission guide shows each permission's state and asks for the missing ones. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBaseApplication.class, instrumentedPackages = ShadowBaseApplication.APP_CLASS)
public class PermissionGuideDialogTest {

    private Application app;
    private ActivityController<AppCompatActivity> host;
    private PermissionGuideDialog dialog;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        host = Robolectric.buildActivity(AppCompatActivity.class).setup();
    }

    @After
    public void tearDown() {
        host.pause().stop().destroy();
    }

    private View open() {
        // Showing the dialog queues a fragment transaction. Idling runs it, so getView() returns
        // the inflated layout.
        dialog = new PermissionGuideDialog();
        dialog.show(host.get().getSupportFragmentManager(), "guide");
        shadowOf(Looper.getMainLooper()).idle();
        return dialog.getView();
    }

    private static void assertRow(View root, String row, boolean granted) {
        int item = root.getResources().getIdentifier(row + "_item", "id", root.getContext().getPackageName());
        int button = root.getResources().getIdentifier(row + "_grant_button", "id", root.getContext().getPackageName());
        int icon = root.getResources().getIdentifier(row + "_granted_icon", "id", root.getContext().getPackageName());
        // The row name doubles as the assertion message, so a failure says which row broke.
        assertEquals(row, granted, root.findViewById(item).isSelected());
        // Granted means the item is selected, the button INVISIBLE rather than GONE, and the icon
        // VISIBLE. Not granted flips all three.
        assertEquals(row, granted ? View.INVISIBLE : View.VISIBLE, root.findViewById(button).getVisibility());
        assertEquals(row, granted ? View.VISIBLE : View.INVISIBLE, root.findViewById(icon).getVisibility());
    }

    @Test
    public void rowsShowWhatIsGranted() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
        // The value is package/class of the listener service, the component-name form this setting
        // holds.
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + CallNotificationListenerService.class.getName());

        View root = open();

        assertRow(root, "camera", true);
        assertRow(root, "notification", true);
        assertRow(root, "call", false);
        assertRow(root, "storage", false);
    }

    @Test
    public void notificationRow_needsListenerAccess() {
        // Without the listener setting, the notification row stays ungranted even with phone-state
        // and contacts permissions.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);

        assertRow(open(), "notification", false);
    }

    @Test
    public void callGrant_asksCallPermissionsThenShowsGranted() {
        View root = open();

        root.findViewById(R.id.call_grant_button).performClick();

        String[] asked = shadowOf(host.get()).getLastRequestedPermission().requestedPermissions;
        // containsAll rather than equality, so extra permissions or a different order in the
        // request still pass.
        assertTrue(Arrays.asList(asked).containsAll(Arrays.asList(Manifest.permission.CALL_PHONE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.ANSWER_PHONE_CALLS)));
        shadowOf(app).grantPermissions(asked);
        // Granting and then pausing and resuming the host makes the open dialog re-check, so the
        // call row must show as granted.
        host.pause().resume();
        assertRow(root, "call", true);
    }

    @Test
    public void guideOverlay_closesOnTouch() {
        PermissionGuideActivity guide = Robolectric.buildActivity(PermissionGuideActivity.class).setup().get();
        assertFalse(guide.isFinishing());

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (10, 10) must finish the guide.
        guide.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));

        assertTrue(guide.isFinishing());
    }
}
