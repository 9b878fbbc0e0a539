/*
 * Keeps every inserted ContentValues row in one static list and answers queries by projecting that
 * list into a MatrixCursor. install() must run before use: it empties the list and registers the
 * provider under MediaStore.AUTHORITY. writePng creates real, decodable image files whose paths
 * tests then insert as rows through the content resolver.
 */
package org.obvivex.lib.sysphotoselector;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Test double of the system media provider: keeps the images inserted into it and lists them. */
public class FakeMediaStore extends ContentProvider {
    /**
     * Static, so rows inserted through the resolver are kept whichever provider instance
     * Robolectric created; install() is what clears them between tests.
     */
    private static final List<ContentValues> rows = new ArrayList<>();

    /** Registers a fresh, empty store under the media authority. */
    public static void install() {
        rows.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, MediaStore.AUTHORITY);
    }

    /** Writes a real PNG of the given size (so it can be decoded) and returns its file. */
    public static File writePng(File dir, String name, int width, int height) throws IOException {
        // Every pixel gets the same colour, so the result is a plain, valid PNG of exactly width
        // by height; 8 by 8 means 64 setRGB calls.
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                image.setRGB(x, y, Color.ORANGE.getRGB());
            }
        }
        File file = new File(dir, name);
        ImageIO.write(image, "png", file);
        return file;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Stores a copy, so later changes to the caller's values do not alter the stored row.
        rows.add(new ContentValues(values));
        // The id is the new row count, so ids start at 1 and rise by one: the third insert returns
        // the uri with /3 appended.
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Selection, its arguments, the sort order and the uri are ignored, so every row comes
        // back in insertion order; projection must be non-null, since its length sizes each row.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // A column that a row never set comes back as null.
                values[i] = row.get(projection[i]);
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
