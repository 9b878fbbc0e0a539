package com.video.light.best.callflash.util;

import android.content.res.AssetManager;
import android.util.Log;

import com.video.light.best.callflash.base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Copies the files of one assets folder into a directory. Files already there are kept, and each
 * copy goes through a ".temp" file, so an interrupted copy is never taken for a finished one.
 */
public class AssetCopier {
    private static final String TAG = "AssetCopier";

    public static synchronized void copyAssets(String assetDir, String destDir) {
        AssetManager assets = BaseApplication.getAppContext().getAssets();
        try {
            String[] names = assets.list(assetDir);
            if (names == null) {
                return;
            }
            File dir = new File(destDir);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            for (String name : names) {
                File target = new File(dir, name);
                if (target.exists()) {
                    continue;
                }
                File temp = new File(dir, name + ".temp");
                try (InputStream in = assets.open(assetDir + "/" + name);
                     OutputStream out = new FileOutputStream(temp)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
                temp.renameTo(target);
            }
        } catch (IOException e) {
            Log.e(TAG, "copy of assets/" + assetDir + " to " + destDir + " failed", e);
        }
    }
}
