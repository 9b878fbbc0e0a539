// Stand-in for Firebase's com.google.firebase.FirebaseApp (an online service; no google-services config here):
// holds the application context the other Firebase stand-ins use.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp(context);
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
