// Stand-in for Firebase's com.google.firebase.FirebaseApp (an online service; no google-services config here):
// initializeApp keeps a single instance; nothing more is called.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;

    private FirebaseApp() {
    }

    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            instance = new FirebaseApp();
        }
        return instance;
    }
}
