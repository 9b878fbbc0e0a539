package com.norratec.recommend.libpicsjoinad.net;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * A small disk LRU cache of string values: entry {@code key} with value {@code i} lives in the file
 * {@code <key>.<i>} of the cache directory; reads refresh an entry's age and the least recently
 * used entries are removed once the directory holds more than maxSize bytes. A change of the app
 * version or value count empties the directory when it is opened.
 */
public final class DiskCache {
    private static final String VERSION_FILE = "cache.version";

    private final File directory;
    private final int valueCount;
    private final long maxSize;

    private DiskCache(File directory, int valueCount, long maxSize) {
        this.directory = directory;
        this.valueCount = valueCount;
        this.maxSize = maxSize;
    }

    public static DiskCache open(File directory, int appVersion, int valueCount, long maxSize) throws IOException {
        directory.mkdirs();
        if (!directory.isDirectory()) {
            throw new IOException("not a directory: " + directory);
        }
        String version = appVersion + "," + valueCount;
        File versionFile = new File(directory, VERSION_FILE);
        if (!version.equals(versionFile.exists() ? readFile(versionFile) : null)) {
            deleteContents(directory);
            writeFile(versionFile, version);
        }
        DiskCache cache = new DiskCache(directory, valueCount, maxSize);
        cache.trimToSize();
        return cache;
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
    public synchronized Snapshot get(String key) {
        File first = valueFile(key, 0);
        if (!first.exists()) {
            return null;
        }
        long now = System.currentTimeMillis();
        for (int i = 0; i < valueCount; i++) {
            valueFile(key, i).setLastModified(now);
        }
        return new Snapshot(key);
    }

    public synchronized Editor edit(String key) {
        return new Editor(key);
    }

    public synchronized void flush() {
        trimToSize();
    }

    private File valueFile(String key, int index) {
        return new File(directory, key + "." + index);
    }

    private synchronized void trimToSize() {
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        List<File> values = new ArrayList<>();
        long size = 0;
        for (File file : files) {
            if (file.isFile() && !file.getName().equals(VERSION_FILE)) {
                values.add(file);
                size += file.length();
            }
        }
        File[] byAge = values.toArray(new File[0]);
        Arrays.sort(byAge, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < byAge.length && size > maxSize; i++) {
            long length = byAge[i].length();
            if (byAge[i].delete()) {
                size -= length;
            }
        }
    }

    private static String readFile(File file) throws IOException {
        InputStream is = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = is.read(data, off, data.length - off);
                if (n == -1) break;
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } finally {
            is.close();
        }
    }

    private static void writeFile(File file, String value) throws IOException {
        OutputStream os = new FileOutputStream(file);
        try {
            os.write(value.getBytes("UTF-8"));
        } finally {
            os.close();
        }
    }

    /**
     * A committed entry.
     */
    public final class Snapshot {
        private final String key;

        private Snapshot(String key) {
            this.key = key;
        }

        public Editor edit() {
            return DiskCache.this.edit(key);
        }
    }

    /**
     * Changes to one entry; set values are written when committed (through a temp file, so a
     * reader never sees half a value).
     */
    public final class Editor {
        private final String key;
        private final String[] newValues;

        private Editor(String key) {
            this.key = key;
            this.newValues = new String[valueCount];
        }

        /**
         * @return the last committed value at index, or null
         */
        public String getString(int index) throws IOException {
            synchronized (DiskCache.this) {
                File file = valueFile(key, index);
                return file.exists() ? readFile(file) : null;
            }
        }

        public void set(int index, String value) {
            newValues[index] = value;
        }

        public void commit() throws IOException {
            synchronized (DiskCache.this) {
                for (int i = 0; i < valueCount; i++) {
                    if (newValues[i] == null) {
                        continue;
                    }
                    File clean = valueFile(key, i);
                    File dirty = new File(directory, key + "." + i + ".tmp");
                    writeFile(dirty, newValues[i]);
                    if (clean.exists() && !clean.delete()) {
                        throw new IOException("failed to replace " + clean);
                    }
                    if (!dirty.renameTo(clean)) {
                        throw new IOException("failed to commit " + clean);
                    }
                }
                trimToSize();
            }
        }
    }
}
