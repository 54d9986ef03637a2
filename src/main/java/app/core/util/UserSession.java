/*
 * Holds the data string that RegisterActivity saves after a successful register, under the key
 * data.
 */
package app.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The signed-in user's data, kept in SharedPreferences; one instance for the application. */
public class UserSession {

    private static UserSession instance;
    private final Context context;
    private final SharedPreferences prefs;

    private UserSession(Context context) {
        this.context = context;
        prefs = context.getSharedPreferences("user_session", Context.MODE_PRIVATE);
    }

    public static synchronized UserSession getInstance(Context context) {
        Context app = context.getApplicationContext();
        // The instance is keyed on the application context, so every activity gets the same one. A
        // new instance is made only when the application context changes.
        if (instance == null || instance.context != app) {
            instance = new UserSession(app);
        }
        return instance;
    }

    public void saveUserData(String data) {
        // apply makes the value readable in memory at once and writes it to disk in the
        // background. AccountTest reads it back from this file and key.
        prefs.edit().putString("data", data).apply();
    }
}
