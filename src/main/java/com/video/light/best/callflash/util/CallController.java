/*
 * Answers permission questions for the call flash screen, looks up the caller in contacts, and
 * answers or ends the ringing call through TelecomManager. The permission checks read the
 * application context from BaseApplication, while the lookup and the call actions use the context
 * passed in. Each call action checks API level and permission first and returns silently when
 * either is lacking; a failed query or a SecurityException is printed, not thrown, so callers get
 * no failure signal.
 */
package com.video.light.best.callflash.util;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.telecom.TelecomManager;
import android.text.TextUtils;


import com.video.light.best.callflash.base.BaseApplication;
import com.video.light.best.callflash.bean.ItemKey;

import permissions.dispatcher.PermissionUtils;

/**
 * Call permissions, the caller's contact entry, and answering or ending the ringing call.
 */
public class CallController {

    /**
     * All three must be granted together; hasSelfPermissions fails if any one is missing.
     */
    private static final String[] CALL_PERMISSIONS = {Manifest.permission.CALL_PHONE,
            Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS};

    /**
     * The permissions the flash screen needs to see, name, answer and end calls; from API 26
     * answering also needs ANSWER_PHONE_CALLS.
     */
    public static boolean hasCallPermissions() {
        Context context = BaseApplication.getAppContext();
        if (!PermissionUtils.hasSelfPermissions(context, CALL_PERMISSIONS)) {
            return false;
        }
        // The extra permission only exists from API 26, so on API 25 the three base permissions
        // are enough, while on API 29 a missing ANSWER_PHONE_CALLS gives false.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || PermissionUtils.hasSelfPermissions(context, Manifest.permission.ANSWER_PHONE_CALLS);
    }

    /**
     * Same result as hasCallPermissions, as is isEnabled below.
     */
    public static boolean isPermissionGranted() {
        return hasCallPermissions();
    }

    public static boolean isEnabled() {
        return hasCallPermissions();
    }

    /**
     * Call-state broadcasts carry the number and the contact lookup works only with phone-state
     * and contacts access.
     */
    public static boolean isCallListenerEnabled() {
        return PermissionUtils.hasSelfPermissions(BaseApplication.getAppContext(),
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS);
    }

    /**
     * Never null: for an unknown number, or without contacts access, the key holds the number as
     * id and no name (label) or photo (path).
     */
    public static ItemKey getContactInfo(Context context, String phoneNumber) {
        ItemKey itemKey = new ItemKey();
        // The id is set before any check so every return path still carries the number.
        itemKey.setId(phoneNumber);
        if (TextUtils.isEmpty(phoneNumber)
                || !PermissionUtils.hasSelfPermissions(context, Manifest.permission.READ_CONTACTS)) {
            return itemKey;
        }
        // The number is encoded into one path segment so characters such as '+' or '#' cannot
        // split the lookup URI.
        Uri uri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(phoneNumber));
        // The projection order fixes the column indexes 0 and 1 read below.
        String[] projection = {ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup.PHOTO_URI};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            // Only the first matching contact is used; with no match the label and path stay
            // unset, and a contact without a photo gives a null path.
            if (cursor != null && cursor.moveToFirst()) {
                itemKey.setLabel(cursor.getString(0));
                itemKey.setPath(cursor.getString(1));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return itemKey;
    }

    public static void answerCall(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // acceptRingingCall exists only from API 26, so older devices leave the call ringing.
        if (telecomManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.O
                || !PermissionUtils.hasSelfPermissions(context, Manifest.permission.ANSWER_PHONE_CALLS)) {
            return;
        }
        try {
            telecomManager.acceptRingingCall();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public static void endCall(Context context) {
        TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        // TelecomManager.endCall exists only from API 28, one level above answering.
        if (telecomManager == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P
                || !PermissionUtils.hasSelfPermissions(context, Manifest.permission.ANSWER_PHONE_CALLS)) {
            return;
        }
        try {
            telecomManager.endCall();
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
