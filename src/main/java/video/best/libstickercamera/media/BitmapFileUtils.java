package video.best.libstickercamera.media;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps a bitmap in a file between screens. A plain name (no folder) lives in the temporary
 * folder, which on Android is the app's cache folder.
 */
public class BitmapFileUtils {

    static File fileFor(String path) {
        File file = new File(path);
        if (file.getParent() == null) {
            file = new File(System.getProperty("java.io.tmpdir"), path);
        }
        return file;
    }

    /** Null when the file is missing or cannot be decoded. */
    public static Bitmap readBitmap(String path) {
        File file = fileFor(path);
        if (!file.exists()) {
            return null;
        }
        return BitmapFactory.decodeFile(file.getAbsolutePath());
    }

    /** Writes the bitmap as PNG, replacing the file. */
    public static void saveBitmap(String path, Bitmap bitmap) throws IOException {
        File file = fileFor(path);
        FileOutputStream out = new FileOutputStream(file);
        try {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("cannot encode bitmap");
            }
            out.flush();
        } finally {
            out.close();
        }
    }

    /** The same write as saveBitmap, under the name the star-light camera uses. */
    public static void writeBitmap(String path, Bitmap bitmap) throws IOException {
        saveBitmap(path, bitmap);
    }
}
