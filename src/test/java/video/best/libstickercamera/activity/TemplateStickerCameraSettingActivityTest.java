/*
 * Checks that the camera settings page stores its choices in the "setting" preferences and shows
 * them again on the next visit. A first activity writes the defaults on setup. The test then picks
 * a time-stamp format from a list dialog and flips all three switches, checking the stored strings
 * after each step. A second activity built on the same preferences must come up with the same
 * switch states and format label.
 */
package video.best.libstickercamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import video.best.libstickercamera.R;

/** The camera settings page changes the date-stamp format and the three switches, kept in the "setting" prefs. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TemplateStickerCameraSettingActivityTest {

    @Test
    public void changesArePersistedAndShownAgainOnTheNextVisit() {
        Application app = RuntimeEnvironment.getApplication();
        TemplateStickerCameraSettingActivity activity =
                Robolectric.buildActivity(TemplateStickerCameraSettingActivity.class).setup().get();
        // Mode 0 is MODE_PRIVATE. This is the same preferences file the activity writes, so values
        // stored during setup are already readable here.
        SharedPreferences prefs = app.getSharedPreferences("setting", 0);
        // first visit stores the defaults
        assertEquals("close", prefs.getString("shutter_sound", null));
        assertEquals("open", prefs.getString("frontmirror", null));
        assertEquals("close", prefs.getString("time_stamp", null));

        // A click on the time-stamp label opens a list dialog, which ShadowDialog returns as the
        // latest dialog.
        activity.findViewById(R.id.select_timestamp).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView choices = dialog.getListView();
        assertEquals(5, choices.getCount());
        // The label is read before the click so the text shown afterwards can be compared with it.
        String third = (String) choices.getItemAtPosition(2);
        choices.performItemClick(choices.getChildAt(2), 2, 2);
        ShadowLooper.idleMainLooper();
        // The chosen format is stored as its list index written as a string, so a tap on position
        // 2 stores "2".
        assertEquals("2", prefs.getString("time_format", null));
        assertEquals(third, ((TextView) activity.findViewById(R.id.select_timestamp)).getText().toString());

        ((SwitchCompat) activity.findViewById(R.id.mSlideSwitchView_sound)).performClick();
        ((SwitchCompat) activity.findViewById(R.id.mSlideSwitchView_frontmirror)).performClick();
        ((SwitchCompat) activity.findViewById(R.id.mSlideSwitchView_time)).performClick();
        // Each switch click flips its stored string: "close" becomes "open" and "open" becomes
        // "close".
        assertEquals("open", prefs.getString("shutter_sound", null));
        assertEquals("close", prefs.getString("frontmirror", null));
        assertEquals("open", prefs.getString("time_stamp", null));

        TemplateStickerCameraSettingActivity again =
                Robolectric.buildActivity(TemplateStickerCameraSettingActivity.class).setup().get();
        // The second instance reads only the preferences, so each switch here reflects the value
        // stored by the clicks above.
        assertTrue(((SwitchCompat) again.findViewById(R.id.mSlideSwitchView_sound)).isChecked());
        assertFalse(((SwitchCompat) again.findViewById(R.id.mSlideSwitchView_frontmirror)).isChecked());
        assertTrue(((SwitchCompat) again.findViewById(R.id.mSlideSwitchView_time)).isChecked());
        // format 2 is MM/dd/yy hh:mm with AM/PM
        assertTrue(((TextView) again.findViewById(R.id.select_timestamp)).getText().toString()
                .matches("\\d{2}/\\d{2}/\\d{2} \\d{2}:\\d{2} [AP]M"));
    }
}
