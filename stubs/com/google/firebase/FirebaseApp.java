// Stand-in for Firebase's FirebaseApp (no registry serves Firebase). It keeps the application
// context, which FirebaseRemoteConfig.getInstance() reads.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
    private static FirebaseApp instance;
    private final Context applicationContext;

    private FirebaseApp(Context applicationContext) {
        this.applicationContext = applicationContext;
    }

    /**
     * Reads no FirebaseOptions, so it never returns null, unlike Firebase when the app's resources
     * hold none.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new FirebaseApp(app != null ? app : context);
        }
        return instance;
    }

    public static synchronized FirebaseApp getInstance() {
        if (instance == null) {
            throw new IllegalStateException("FirebaseApp.initializeApp(Context) was not called");
        }
        return instance;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }
}
