/*
 * An authenticator for the local sync account, exposed as a bound service. onCreate builds one
 * Authenticator, and onBind hands its binder to the account framework. addAccount creates the
 * account through CallSyncService and returns its name and type at once, with no UI or credential
 * step. hasFeatures gives a yes or no answer, and each credential, token and property method
 * throws UnsupportedOperationException.
 */
package com.video.light.best.callflash.service.account;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.video.light.best.callflash.R;

/**
 * Authenticator for the account type CallSyncService syncs. The account is local and has no
 * password or tokens, so only adding it and feature queries are supported.
 */
public class AuthenticatorService extends Service {
    private Authenticator authenticator;

    @Override
    public void onCreate() {
        super.onCreate();
        // The authenticator is built once per service instance, so every bind gets the same
        // binder.
        authenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // AccountManager talks to the authenticator through the binder that
        // AbstractAccountAuthenticator provides.
        return authenticator.getIBinder();
    }

    static class Authenticator extends AbstractAccountAuthenticator {
        private final Context context;

        Authenticator(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                                 String[] requiredFeatures, Bundle options) {
            // createSyncAccount only sets things up when addAccountExplicitly succeeds, so a
            // repeated addAccount leaves the existing account and its sync settings as they are.
            CallSyncService.createSyncAccount(context);
            Bundle result = new Bundle();
            // The name and type match the ones createSyncAccount uses (the app_name string and
            // ACCOUNT_TYPE). A result that carries these keys, not KEY_INTENT, finishes adding the
            // account without showing a screen.
            result.putString(AccountManager.KEY_ACCOUNT_NAME, context.getString(R.string.app_name));
            result.putString(AccountManager.KEY_ACCOUNT_TYPE, CallSyncService.ACCOUNT_TYPE);
            return result;
        }

        @Override
        public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            Bundle result = new Bundle();
            // The account has no features, so the answer is true only for a null or empty list;
            // asking for ["x"] gives false.
            result.putBoolean(AccountManager.KEY_BOOLEAN_RESULT, features == null || features.length == 0);
            return result;
        }

        @Override
        public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            // This method and the ones below fail the caller with an exception instead of
            // returning a result bundle.
            throw new UnsupportedOperationException("the account has no properties");
        }

        @Override
        public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            throw new UnsupportedOperationException("the account has no credentials");
        }

        @Override
        public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                   Bundle options) {
            throw new UnsupportedOperationException("the account has no auth tokens");
        }

        @Override
        public String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException("the account has no auth tokens");
        }

        @Override
        public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                        Bundle options) {
            throw new UnsupportedOperationException("the account has no credentials");
        }
    }
}
