/*
 * Builds the camera settings screen: a date-stamp format picker and three on/off switches, each
 * stored as a string in the "setting" preference group through PreferenceUtil. onCreate formats
 * the current moment once with five patterns and shows the saved choice, an index "0" to "4", as
 * preview text. Tapping the preview opens a single-choice dialog; the pick is saved, previewed and
 * remembered in timeFormatSetting. Each switch writes "open" or "close" whenever it changes, and a
 * missing value is seeded with its default: shutter sound off, front mirror on, time stamp off.
 */
package video.best.libstickercamera.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;

import org.obvivex.lib.preference.PreferenceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;

import video.best.libstickercamera.R;

public class TemplateStickerCameraSettingActivity extends AppCompatActivity {
    private TextView formatPreview;
    /**
     * Text of the currently chosen format; updated by applyTimeFormat and shown in formatPreview.
     */
    private String selectedTimeText = "";
    private String dateTextFormat0;
    private String dateTextFormat1;
    private String dateTextFormat2;
    private String dateTextFormat3;
    private String dateTextFormat4;
    /**
     * Saved format index as a string; it feeds Integer.valueOf both in applyTimeFormat and as the
     * dialog's preselected item, so it must stay numeric.
     */
    private String timeFormatSetting;
    private SwitchCompat soundSwitch;
    private SwitchCompat mirrorSwitch;
    private SwitchCompat timeStampSwitch;

    /**
     * Maps an index string to its preformatted text and also stores it in selectedTimeText. The
     * index must parse as an integer; any number outside 0 to 4 falls back to format 0. For
     * example, "3" gives dateTextFormat3 while "7" gives dateTextFormat0.
     */
    private String applyTimeFormat(String index) {

        switch (Integer.valueOf(index)) {
            case 0:
                selectedTimeText = dateTextFormat0;
                break;
            case 1:
                selectedTimeText = dateTextFormat1;
                break;
            case 2:
                selectedTimeText = dateTextFormat2;
                break;
            case 3:
                selectedTimeText = dateTextFormat3;
                break;
            case 4:
                selectedTimeText = dateTextFormat4;
                break;
            default:
                selectedTimeText = dateTextFormat0;
                break;

        }
        return selectedTimeText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_camera_setting);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // Hides the status bar for this screen, together with the action bar hidden above.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        findViewById(R.id.camera_setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        formatPreview = (TextView) findViewById(R.id.select_timestamp);
        // All five texts are formatted from this one captured instant, so the choices differ only
        // in layout.
        long currentTime = System.currentTimeMillis();
        SimpleDateFormat sdf0 = new SimpleDateFormat("MM-dd-yy hh:mm");
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd hh:mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("MM/dd/yy hh:mm");
        SimpleDateFormat sdf3 = new SimpleDateFormat("MM/dd/yyyy hh:mm");
        SimpleDateFormat sdf4 = new SimpleDateFormat("MM.dd.yyyy hh:mm");
        GregorianCalendar ca = new GregorianCalendar();
        // The patterns use hh, a 12-hour hour, so the AM/PM marker is appended by hand from the
        // calendar: at 14:05 the pattern prints 02:05 and the suffix is " PM".
        int temp = ca.get(GregorianCalendar.AM_PM);
        String amPmSuffix = temp == GregorianCalendar.AM ? " AM" : " PM";
        dateTextFormat0 = sdf0.format(new Date(currentTime)) + amPmSuffix;
        dateTextFormat1 = sdf1.format(new Date(currentTime)) + amPmSuffix;
        dateTextFormat2 = sdf2.format(new Date(currentTime)) + amPmSuffix;
        dateTextFormat3 = sdf3.format(new Date(currentTime)) + amPmSuffix;
        dateTextFormat4 = sdf4.format(new Date(currentTime)) + amPmSuffix;
        timeFormatSetting = PreferenceUtil.get(getApplicationContext(), "setting", "time_format");
        // With nothing saved yet, the index defaults to "0" so the dialog's preselected item and
        // the preview agree.
        if (timeFormatSetting == null) {
            timeFormatSetting = "0";
            selectedTimeText = dateTextFormat0;
        } else {
            selectedTimeText = applyTimeFormat(timeFormatSetting);
        }
        formatPreview.setText(selectedTimeText);
        findViewById(R.id.select_timestamp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AlertDialog.Builder builder = new AlertDialog.Builder(TemplateStickerCameraSettingActivity.this);
                builder.setTitle("Date Format");
                // The array order matches applyTimeFormat's cases, so the dialog's which value (0
                // to 4) can be stored and replayed directly. The currently saved index is
                // preselected.
                builder.setSingleChoiceItems(new String[]
                                {dateTextFormat0, dateTextFormat1, dateTextFormat2,
                                        dateTextFormat3, dateTextFormat4},
                        Integer.valueOf(timeFormatSetting),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The pick is saved first, then previewed, then kept in
                                // timeFormatSetting, so reopening the dialog preselects it without
                                // reading preferences again.
                                PreferenceUtil.put(getApplicationContext(), "setting", "time_format", String.valueOf(which));
                                formatPreview.setText(applyTimeFormat(String.valueOf(which)));
                                timeFormatSetting = String.valueOf(which);
                                dialog.dismiss();
                            }
                        }).setNegativeButton("Cancel",
                        null);
                builder.show();

            }
        });


        soundSwitch = (SwitchCompat) findViewById(R.id.mSlideSwitchView_sound);
        // The listener is attached before the stored state is applied below, so setChecked may
        // write the same value back through it.
        soundSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceUtil.put(getApplicationContext(), "setting", "shutter_sound", "open");
                } else {
                    PreferenceUtil.put(getApplicationContext(), "setting", "shutter_sound", "close");
                }
            }
        });

        String isSoundOpen = PreferenceUtil.get(getApplicationContext(), "setting", "shutter_sound");

        // A missing sound value means off and is persisted as "close", so later reads find an
        // explicit value. Any stored value other than "open" also counts as off.
        if (isSoundOpen == null) {
            soundSwitch.setChecked(false);
            PreferenceUtil.put(getApplicationContext(), "setting", "shutter_sound", "close");
        } else {
            if ("open".equals(isSoundOpen)) {
                soundSwitch.setChecked(true);
            } else {
                soundSwitch.setChecked(false);
            }
        }

        mirrorSwitch = (SwitchCompat) findViewById(R.id.mSlideSwitchView_frontmirror);
        mirrorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceUtil.put(getApplicationContext(), "setting", "frontmirror", "open");
                } else {
                    PreferenceUtil.put(getApplicationContext(), "setting", "frontmirror", "close");
                }
            }
        });

        String isMirrorOpen = PreferenceUtil.get(getApplicationContext(), "setting", "frontmirror");

        // Unlike the other two switches, the front mirror defaults to on and is seeded as "open".
        if (isMirrorOpen == null) {
            mirrorSwitch.setChecked(true);
            PreferenceUtil.put(getApplicationContext(), "setting", "frontmirror", "open");

        } else {
            if ("open".equals(isMirrorOpen)) {
                mirrorSwitch.setChecked(true);
            } else {
                mirrorSwitch.setChecked(false);
            }
        }

        timeStampSwitch = (SwitchCompat) findViewById(R.id.mSlideSwitchView_time);
        timeStampSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    PreferenceUtil.put(getApplicationContext(), "setting", "time_stamp", "open");
                } else {
                    PreferenceUtil.put(getApplicationContext(), "setting", "time_stamp", "close");
                }
            }
        });

        String isTimestampOpen = PreferenceUtil.get(getApplicationContext(), "setting", "time_stamp");

        // The time stamp defaults to off and is persisted as "close" when no value has been saved
        // yet.
        if (isTimestampOpen == null) {
            timeStampSwitch.setChecked(false);
            PreferenceUtil.put(getApplicationContext(), "setting", "time_stamp", "close");
        } else {
            if ("open".equals(isTimestampOpen)) {
                timeStampSwitch.setChecked(true);
            } else {
                timeStampSwitch.setChecked(false);
            }
        }
    }
}
