/*
 * Displays the template picture layout in a plain activity, with no state, input handling or
 * result involved.
 */
package video.best.libstickercamera.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import video.best.libstickercamera.R;

public class TemplateStickerPicActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_template_pic);

    }
}
