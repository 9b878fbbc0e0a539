/*
 * Runs the consent flow when constructed, unless the activity is finishing or consent is already
 * stored. The privacy dialog shows first. Agreeing stores consent, while disagreeing opens the
 * terms dialog. There, accepting stores consent and declining finishes the activity. Consent is
 * the preference string "true", which isAuthorized reads back.
 */
package com.video.light.best.callflash.dialog;

import android.app.Activity;

import com.video.light.best.callflash.base.BaseApplication;

import org.obvivex.lib.preference.PreferenceUtil;

public class UiHelper implements PrivacyDialog.PrivacyDialogListener, TermsDialog.TermsDialogListener {
	
	Activity activity;
	String appName;
	PrivacyDialog privacyDialog;
	TermsDialog termsDialog;

	public UiHelper(Activity activity, String appName) {
		this.activity = activity;
		this.appName = appName;
		showDialogs(activity, appName);
	}

	/**
	 * A missing value counts as not authorized, and so does any stored string other than "true".
	 */
	public static boolean isAuthorized(){
		if (PreferenceUtil.get(BaseApplication.getAppContext(), "is_authorized","authorized") == null ){
			return  false;
		}else
			if (PreferenceUtil.get(BaseApplication.getAppContext(), "is_authorized","authorized") .equals("true")){
				return true;
			}else {
				return false;
			}

	}
	public static void setAuthorized(){
		PreferenceUtil.put(BaseApplication.getAppContext(), "is_authorized","authorized","true");
	}


    @Override
    public void onDisagree() {
        termsDialog.showDialog(activity, appName);
    }

    @Override
    public void onAgree() {
        setAuthorized();
    }

    @Override
    public void onDecline() {
        // Finishing is skipped if the activity is already on its way out.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }

    @Override
    public void onAccept() {
        setAuthorized();
    }

    /**
     * Both dialogs are created up front and share this helper as their listener, so the terms
     * dialog is ready when onDisagree fires.
     */
    public void showDialogs(Activity activity, String appName) {
        if (activity.isFinishing()) {
            return;
        }
        if (isAuthorized()) {
            return;
        }

        privacyDialog = new PrivacyDialog(activity);
        termsDialog = new TermsDialog(activity);
        if (privacyDialog == null) {
            return;
        }
        privacyDialog.setOnDialogClickListener(this);
        termsDialog.setOnDialogClickListener(this);
        privacyDialog.showDialog(activity, appName);

    }
}
