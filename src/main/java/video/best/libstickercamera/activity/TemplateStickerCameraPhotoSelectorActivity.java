/*
 * Handles the single photo chosen from the gallery or taken with the camera for the sticker
 * camera. onCameraPhotoResult, onPhotoPicked and onPhotoItemSelected all lead into
 * handleSelectedUri. That method decodes a scaled bitmap, parks it in the static
 * BitmapHolder.secondBitmap for the next screen, and opens the editor class a subclass supplies.
 * onActivityResult turns the raw results for request codes 1 and 2 into those callbacks. The back
 * button opens the subclass's home class instead.
 */
package video.best.libstickercamera.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import org.obvivex.lib.photo.PhotoUriUtil;
import org.obvivex.lib.sysphotoselector.SinglePhotoSelectorActivity;

import video.best.libstickercamera.R;
import video.best.libstickercamera.media.BitmapHolder;
import video.best.libstickercamera.media.BitmapLoader;

public class TemplateStickerCameraPhotoSelectorActivity extends SinglePhotoSelectorActivity {
    private String whichActivityName;
    private String shareActivityName;
    // 由子类返回选图后要打开的界面
    public Class getEditorActivity() {
        return null;
    }
    // 由子类返回点击返回按钮后要打开的界面
    public Class getHomeActivity() {
        return null;
    }

    @Override
    public void showMessage(String result) {
        Toast.makeText(this, result, Toast.LENGTH_LONG).show();
    }

    Uri pendingUri = null;

    @Override
    public void onCameraPhotoResult(Uri uri) {

        handleSelectedUri(uri);
    }

    @Override
    public void onTakePictureFailed(String error) {
    }

    @Override
    public void onPhotoPicked(Uri imageUri) {

        handleSelectedUri(imageUri);
    }

    /**
     * Empties the shared BitmapCache singleton before decoding, so bitmaps from an earlier pick
     * are not held alongside the new one.
     */
    private void handleSelectedUri(Uri uri) {
        Bitmap bitmap = null;
        video.best.libstickercamera.media.BitmapCache.getInstance().clear();
        bitmap = BitmapLoader.decodeScaledBitmap(this, uri);
        if (bitmap != null && !bitmap.isRecycled()) {
            BitmapHolder.secondBitmap = bitmap;
            Intent intent = new Intent(this, getEditorActivity());
            // The ratio is height over width as a float: a 1080x1920 bitmap gives 1920 / 1080.0 ≈
            // 1.78.
            intent.putExtra("pic_ratio", bitmap.getHeight() / (bitmap.getWidth() * 1.0f));
            intent.putExtra("isFromAblum", true);
            startActivity(intent);
        }
        // Runs even when decoding returned null or a recycled bitmap, so a failed decode closes
        // the selector without opening the editor or showing a message.
        finish();
    }

    @Override
    public void onPhotoItemSelected(Uri uri) {
        handleSelectedUri(uri);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 1:
                if (resultCode == RESULT_OK) {
                    // For code 1 the URI comes from the result's data, with the extras as a second
                    // source before reporting failure.
                    Uri fullUri = data.getData();
                    if (fullUri == null && data.getExtras() != null) {
                        fullUri = PhotoUriUtil.getUriFromIntent(this, data);
                    }
                    if (fullUri != null) {
                        onPhotoPicked(fullUri);
                    } else {
                        onTakePictureFailed(getResources().getString(R.string.take_pic_fail));
                    }
                }
                break;
            case 2:
                if (resultCode == RESULT_OK) {
                    // For code 2 a fixed capture file under external storage is tried first; the
                    // result's extras are the fallback, and a message is shown when neither
                    // exists.
                    File captureFile = new File(Environment
                            .getExternalStorageDirectory().getPath()
                            + "/.tmpb/capture.jpg");
                    Uri fullUri = Uri.fromFile(captureFile);
                    if (captureFile.exists()) {
                        onCameraPhotoResult(fullUri);
                    } else if (data != null && data.getExtras() != null) {
                        fullUri = PhotoUriUtil.getUriFromIntent(this, data);
                        onCameraPhotoResult(fullUri);
                    } else {
                        showMessage(getResources().getString(R.string.pic_not_exist));
                    }
                }
                break;
        }
        // Called after the local handling, so the base selector also sees every result, including
        // codes 1 and 2.
        super.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void initSelector() {
        super.initSelector();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Switches the base selector to single-choice mode before any user interaction.
        setSingleSelection(true);
        Intent intent = getIntent();
        shareActivityName = intent.getStringExtra("ShareActivity");
        whichActivityName = intent.getStringExtra("whichActivity");
        findViewById(R.id.back_container).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(TemplateStickerCameraPhotoSelectorActivity.this, getHomeActivity());
                // The home screen is opened with a "shared" extra of true, and this selector then
                // finishes.
                intent.putExtra("shared", true);
                TemplateStickerCameraPhotoSelectorActivity.this.startActivity(intent);
                TemplateStickerCameraPhotoSelectorActivity.this.finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
