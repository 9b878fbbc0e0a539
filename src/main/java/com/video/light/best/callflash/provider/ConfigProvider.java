/*
 * Exposes the ConfigStore preferences through the ContentProvider API. The last path segment of
 * the URI picks the scope: none means every key, and a segment means that one key. query builds a
 * two-column cursor from ConfigStore.getAll2, insert and update write each ContentValues pair
 * through ConfigStore.putValue, and delete clears all keys or removes one. Selection, arguments
 * and sort order are not used.
 */
package com.video.light.best.callflash.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.Map;

/**
 * Serves the "config" preferences (through ConfigStore) as key/value rows, so other processes of
 * the app can read and write them; it is also the authority the account sync runs on.
 * content://AUTHORITY/ is every key, content://AUTHORITY/&lt;key&gt; one key.
 */
public class ConfigProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"key", "value"});
        String key = uri.getLastPathSegment();
        for (Map.Entry<String, ?> entry : ConfigStore.getAll2(getContext()).entrySet()) {
            if (key == null || key.equals(entry.getKey())) {
                // Every value becomes text, so a boolean true reads as "true" and a null reads as
                // "null"; readers must parse it back.
                cursor.addRow(new Object[]{entry.getKey(), String.valueOf(entry.getValue())});
            }
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return uri.getLastPathSegment() == null ? "vnd.android.cursor.dir/config" : "vnd.android.cursor.item/config";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert writes the same way as update and returns the given uri unchanged, not a new row
        // URI.
        update(uri, values, null, null);
        return uri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        if (values == null) {
            return 0;
        }
        for (String key : values.keySet()) {
            ConfigStore.putValue(getContext(), key, values.get(key));
        }
        // Returns the number of pairs written, for example 3 for three keys. The URI path is not
        // consulted, so a key in the path does not limit the write.
        return values.size();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        String key = uri.getLastPathSegment();
        if (key == null) {
            // The count is taken before clearing, because the map is empty afterwards.
            int count = ConfigStore.getAll2(getContext()).size();
            ConfigStore.clear(getContext());
            return count;
        }
        // The check lets a missing key report 0 rows deleted instead of 1.
        if (!ConfigStore.contains(getContext(), key)) {
            return 0;
        }
        ConfigStore.remove(getContext(), key);
        return 1;
    }
}
