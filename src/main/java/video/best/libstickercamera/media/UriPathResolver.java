/*
 * Maps a Uri to a filesystem path. A Uri with no scheme or the file scheme gives its path part. A
 * content Uri is queried for the media store's data column. Any other scheme, a null Uri, an empty
 * result, a missing column or a provider RuntimeException gives null.
 */
package video.best.libstickercamera.media;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * File path behind a Uri: a file Uri gives its path, a content Uri the media store's data column
 * (null when the provider has none).
 */
public class UriPathResolver {

    public static String getRealPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        // A Uri without a scheme is treated like a file Uri, so a bare path such as
        // "/sdcard/a.jpg" comes back unchanged.
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            return null;
        }
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                // getColumnIndex returns -1 when the provider has no such column, and that case
                // gives null.
                return column < 0 ? null : cursor.getString(column);
            }
        } catch (RuntimeException e) {
            return null;
        } finally {
            // The cursor is closed in the finally block, so it is released on the return inside
            // the try as well.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
