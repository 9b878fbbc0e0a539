/*
 * Reads a raw resource line by line into one UTF-8 string. An IOException while reading returns
 * null instead of partial text, and the reader is closed on every path where it was opened.
 */
package video.best.libstickercamera.media;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads a raw resource (such as shader source) as text; null when it cannot be read.
 */
public class ResourceReader {

    public static String readRawResource(Context context, int resId) {
        StringBuilder text = new StringBuilder();
        BufferedReader reader = null;
        try {
            InputStream in = context.getResources().openRawResource(resId);
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine strips line endings, so '\n' is added back to keep line breaks. The
                // text therefore always ends with a newline, even when the resource's last line
                // had none.
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            return null;
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return text.toString();
    }
}
