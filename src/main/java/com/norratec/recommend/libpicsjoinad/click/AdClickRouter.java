/*
 * Maps an ad to the action its click performs, or to null when there is none. resolve first checks
 * the target, then switches on actionType: the web handler opens WebPageActivity with the URL in
 * the extra "web_url", and the APK handler passes the URL to ApkDownloadListener with the APK MIME
 * type. Callers must handle a null result.
 */
package com.norratec.recommend.libpicsjoinad.click;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.norratec.recommend.libpicsjoinad.NorratecAdManager;
import com.norratec.recommend.libpicsjoinad.action.view.ApkDownloadListener;
import com.norratec.recommend.libpicsjoinad.action.view.WebPageActivity;
import com.norratec.recommend.libpicsjoinad.bean.NorratecAd;

/**
 * Picks the click action by the ad's actionType: a web page shown in WebPageActivity, or an APK
 * downloaded and then installed. Other types (or an ad without target) have no action.
 */
public class AdClickRouter {
    public static final int ACTION_WEB_PAGE = 1;
    public static final int ACTION_DOWNLOAD_APK = 2;

    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * An empty or null target gives null before the type is read, so even a type-1 ad with target
     * "" has no handler; the handler gets the target as its argument and keeps no reference to the
     * ad.
     */
    public static AdClickHandler resolve(NorratecAd ad) {
        if (TextUtils.isEmpty(ad.getAdTarget())) {
            return null;
        }
        switch (ad.getActionType()) {
            case ACTION_WEB_PAGE:
                return new AdClickHandler() {
                    @Override
                    public void handle(String target) {
                        Context context = NorratecAdManager.getInstance().getContext();
                        Intent intent = new Intent(context, WebPageActivity.class);
                        intent.putExtra("web_url", target);
                        // Without this flag, startActivity throws when the manager's context is
                        // not an Activity, such as an application context.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                    }
                };
            case ACTION_DOWNLOAD_APK:
                return new AdClickHandler() {
                    @Override
                    public void handle(String target) {
                        // Only the URL and the APK MIME type are passed; the two nulls and the -1
                        // fill the listener's other parameters.
                        new ApkDownloadListener().onDownloadStart(target, null, null, APK_MIME_TYPE, -1);
                    }
                };
            default:
                return null;
        }
    }
}
