/*
 * The base class for the Robolectric tests. Its helpers open a screen through its whole lifecycle,
 * click a view and return the resulting toast, fetch a string resource, and name the next activity
 * a screen started.
 */
package com.renveza.emas;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.facebook.soloader.SoLoader;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.ApiStub;

/** Points the app at the stub server and runs each AsyncTask's doInBackground on the test thread. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    static ApiStub stub;

    @Before
    public void pointAtStub() throws Exception {
        // One server serves the whole test JVM. The static field outlives each test, and so do the
        // server's accounts and codes. Port 0 lets the system pick a free port.
        if (stub == null) {
            stub = new ApiStub(0);
        }
        // Set before every test because HomeTest points it at a dead port. HttpClient reads it on
        // each request.
        System.setProperty("api.base", "http://127.0.0.1:" + stub.server.getAddress().getPort());
        SoLoader.setInTestMode();
        // With tasks run inline, onPostExecute and any toasts posted from the background still
        // wait in the main looper's queue until a test idles it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    static String click(View view) {
        view.performClick();
        return toast();
    }

    static String toast() {
        // Runs everything due on the main looper, so queued toasts and onPostExecute run before
        // the latest toast is read.
        shadowOf(getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    static String text(int resId) {
        return RuntimeEnvironment.getApplication().getString(resId);
    }

    static String started(Activity from) {
        // Fails when the activity has started nothing since the last read, because
        // getNextStartedActivity then gives null.
        return shadowOf(from).getNextStartedActivity().getComponent().getClassName();
    }
}
