/*
 * Counts content loads in the "sp_update" preferences and uses that count to decide when to show
 * an update dialog. onContentSet increments the counter. onViewsReady combines it with the update
 * interval, target version and message text from AdConfigStore and, when they call for it, shows a
 * dialog whose button opens the store listing through openPlayStore.
 */
package com.video.light.best.callflash.util;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.video.light.best.callflash.R;
import com.video.light.best.callflash.stats.AdConfigStore;

public class ActivityHelper {
    /**
     * Returns 0 until onContentSet has run at least once.
     */
    public static int getInAppCount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_update", Context.MODE_PRIVATE);
        return sp.getInt("in_app_count", 0);
    }

    private static int getVersionCode(Context context) {
        // Falls back to 1 when the package lookup fails.
        int versionCode = 1;
        PackageManager packageManager = context.getPackageManager();
        try {
            versionCode = packageManager.getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static void onContentSet(Context context) {
        SharedPreferences sp = context.getSharedPreferences("sp_update", Context.MODE_PRIVATE);
        // For example, a stored 4 becomes 5; apply writes it to disk in the background.
        int count = getInAppCount(context) + 1;
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("in_app_count", count);
        editor.apply();
    }

    public static void openPlayStore(Context context) {
        Intent intent;
        try {
            // The market: scheme needs a store app to handle it; without one, startActivity throws
            // ActivityNotFoundException and a toast is shown instead.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, "No Play Store installed on device", Toast.LENGTH_SHORT).show();
        }
    }

    public static void onViewsReady(Context context) {
        int updateFlag = 0;
        try {
            // A missing or non-numeric flag leaves updateFlag at 0, which skips the dialog and
            // also keeps the modulo below from dividing by zero.
            updateFlag = Integer.valueOf(AdConfigStore.getInstance().getUpdateFlag(context));
        } catch (Exception e) {
        }
        // The dialog appears only on counts divisible by the flag. With flag 3, counts 3, 6 and 9
        // pass while 4 returns, and a count of 0 also passes.
        if (updateFlag == 0 || getInAppCount(context) % updateFlag != 0) {
            return;
        }
        // Only installs older than the configured version see the dialog; equal or newer ones
        // return.
        if (getVersionCode(context) >= AdConfigStore.getInstance().getUpdateVersion(context)) {
            return;
        }
        final AlertDialog dialog = new AlertDialog.Builder(context).create();
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_update, null);
        TextView tipsView = contentView.findViewById(R.id.update_tips);
        try {
            // If the configured HTML text cannot be set, the bundled update_tips string is shown
            // instead.
            tipsView.setText(Html.fromHtml(AdConfigStore.getInstance().getUpdateInfo(context)));
        } catch (Exception e) {
            tipsView.setText(context.getResources().getString(R.string.update_tips));
        }
        contentView.findViewById(R.id.update_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    openPlayStore(context);
                    if (dialog != null) {
                        dialog.cancel();
                    }
                } catch (Exception e) {
                }
            }
        });
        // A tap anywhere else on the content also dismisses the dialog.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.cancel();
                }
            }
        });
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        // dimAmount 0.6 with FLAG_DIM_BEHIND dims the screen behind the centred dialog, and the
        // transparent background leaves only the inflated layout visible.
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            attributes.dimAmount = 0.6F;
            attributes.gravity = Gravity.CENTER;
            dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.setContentView(contentView);
    }
}
