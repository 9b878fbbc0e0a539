package com.norratec.recommend.libpicsjoinad.net;

import com.bumptech.glide.disklrucache.DiskLruCache;

import java.io.File;
import java.io.IOException;

/**
 * A disk LRU cache of string values, kept by Glide's DiskLruCache: entry {@code key} with value
 * {@code i} lives in the file {@code <key>.<i>} of the cache directory, and the least recently used
 * entries go once the directory holds more than maxSize bytes. A change of the app version or value
 * count empties the cache when it is opened.
 */
public final class DiskCache {
    private final DiskLruCache cache;

    private DiskCache(DiskLruCache cache) {
        this.cache = cache;
    }

    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        return new DiskCache(DiskLruCache.open(directory, appVersion, valueCount, maxSize));
    }

    /**
     * Deletes everything inside dir (recursively), keeping dir itself; a missing dir has nothing to delete.
     */
    public static void deleteContents(File dir) throws IOException {
        if (!dir.exists()) {
            return;
        }
        File[] files = dir.listFiles();
        if (files == null) {
            throw new IOException("not a readable directory: " + dir);
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteContents(file);
            }
            if (!file.delete()) {
                throw new IOException("failed to delete file: " + file);
            }
        }
    }

    /**
     * @return a snapshot of the entry, or null when nothing was committed under the key
     */
    public Snapshot get(String key) throws IOException {
        DiskLruCache.Value value = cache.get(key);
        return value == null ? null : new Snapshot(value);
    }

    /** @return an editor of the entry, or null while another edit of it is open */
    public Editor edit(String key) throws IOException {
        return Editor.of(cache.edit(key));
    }

    public void flush() throws IOException {
        cache.flush();
    }

    public static final class Snapshot {
        private final DiskLruCache.Value value;

        private Snapshot(DiskLruCache.Value value) {
            this.value = value;
        }

        /** @return an editor of the entry, or null when it changed since this snapshot or is being edited */
        public Editor edit() throws IOException {
            return Editor.of(value.edit());
        }
    }

    public static final class Editor {
        private final DiskLruCache.Editor editor;

        private Editor(DiskLruCache.Editor editor) {
            this.editor = editor;
        }

        private static Editor of(DiskLruCache.Editor editor) {
            return editor == null ? null : new Editor(editor);
        }

        /** The value last committed at index, or null. */
        public String getString(int index) throws IOException {
            return editor.getString(index);
        }

        public void set(int index, String value) throws IOException {
            editor.set(index, value);
        }

        public void commit() throws IOException {
            editor.commit();
        }
    }
}
