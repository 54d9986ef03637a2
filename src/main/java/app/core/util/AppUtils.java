/*
 * Static helpers for the screens: one shared progress dialog, a connectivity check, main-thread
 * toasts, an event log line, the app label, and hiding the keyboard when a touch lands outside a
 * text field. The dialog lives in a single static field, so showLoading and hideLoading work as a
 * pair and at most one dialog is tracked at a time. RegisterActivity calls them from onPreExecute
 * and onPostExecute, both on the main thread.
 */
package app.core.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.NetworkInfo;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Helpers shared by the screens. trackEvent is a stand-in: no analytics service is named, so
 * events are only written to the log.
 */
public class AppUtils {

    /**
     * The dialog currently shown, or null when none is open.
     */
    private static ProgressDialog loading;

    public static void showLoading(Activity activity) {
        // Any dialog still open is dismissed first, so a second call doesn't leave the earlier
        // dialog on screen with no reference to close it.
        hideLoading();
        loading = ProgressDialog.show(activity, null, null);
    }

    public static void hideLoading() {
        if (loading != null) {
            loading.dismiss();
            // Clearing the field makes a repeated hide do nothing.
            loading = null;
        }
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo gives null when there is no active network, which counts as
        // offline. A network that exists but is not yet connected also counts as offline.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Callers are in doInBackground, so toasts are posted to the main thread. */
    public static void showToast(Context context, int resId, int duration) {
        // Posting to a Handler on the main looper lets background threads call this. The toast
        // appears only once the main queue runs, which is why the tests idle the looper before
        // reading it.
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, resId, duration).show());
    }

    public static void showMessage(Context context, String message, int duration) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, message, duration).show());
    }

    public static void trackEvent(String event) {
        // Events are logged under the tag AppUtils, and HomeTest finds them by reading that tag.
        Log.i("AppUtils", "trackEvent: " + event);
    }

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    /**
     * Hides the keyboard when the touch falls outside the view's bounds in window coordinates. Any
     * view that is not an EditText is ignored.
     */
    public static void handleTouchOutside(MotionEvent ev, View v, Activity activity) {
        if (!(v instanceof EditText)) {
            return;
        }
        int[] location = new int[2];
        v.getLocationInWindow(location);
        // The edges count as inside. With the field at (10, 20), 100 wide and 40 high, a touch at
        // (110, 60) keeps the keyboard, while (5, 30) hides it.
        if (ev.getX() < location[0] || ev.getX() > location[0] + v.getWidth()
                || ev.getY() < location[1] || ev.getY() > location[1] + v.getHeight()) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
}
