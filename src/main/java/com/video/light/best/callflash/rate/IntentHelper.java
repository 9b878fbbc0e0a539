package com.video.light.best.callflash.rate;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Intent Helper
 */
public class IntentHelper {
    /**
     * openMarket open market page
     */
    public static void openMarket(Context context, String packageName, String marketPackage) {
        // A null context or an empty package name returns quietly without any toast.
        if (context == null)
            return;

        if (TextUtils.isEmpty(packageName))
            return;

        Uri uri = Uri.parse("market://details?id=" + packageName);

        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        // A non-empty marketPackage limits the intent to that app; if it is not installed,
        // resolveActivity finds nothing and the toast appears.
        if (!TextUtils.isEmpty(marketPackage))
            intent.setPackage(marketPackage);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                Toast.makeText(context, "Please install the application market.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Please install the application market.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Only mailTos[0] is used, so an empty array throws. The subject and body go through
     * Uri.encode so that spaces or '&' cannot break the query, and an empty body is left out.
     */
    public static void sendEmail(Context context, String[] mailTos, String subject, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        String uri = "mailto:" + mailTos[0] + "?subject=" + Uri.encode(subject);
        if (body != null && !body.isEmpty()) {
            uri += "&body=" + Uri.encode(body);
        }
        intent.setData(Uri.parse(uri));
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                Toast.makeText(context, "Sorry\uff0cthere is no email application.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(context, "Sorry\uff0cthere is no email application.", Toast.LENGTH_SHORT).show();
        }
    }

}
