package org.obvivex.lib.share;

import android.app.Activity;
import android.content.Intent;

/**
 * Shares plain text through the system chooser.
 */
public class ShareUtils {

    /**
     * @param packageName the app to share to, or null to let the user choose
     */
    public static void shareText(Activity activity, String packageName, String title, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        if (packageName != null) {
            intent.setPackage(packageName);
            activity.startActivity(intent);
        } else {
            activity.startActivity(Intent.createChooser(intent, title));
        }
    }
}
