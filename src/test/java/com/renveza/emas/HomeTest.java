/*
 * Checks the home screen against the stub: the product list it loads, how server, network and
 * connectivity failures reach the user, and the user-center link to login.
 */
package com.renveza.emas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.widget.TextView;

import id.pohon.oiuruf.emas.tp.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

public class HomeTest extends AppTest {

    @Test
    public void listShowsServedProducts() {
        MainActivity home = open(MainActivity.class);
        // Idling the main looper lets the request's results reach the list before it is counted.
        toast();
        // The stub serves the lines of products.tsv after its header line, and the first is
        // expected to be named Gold Cash.
        assertEquals(2, home.adapter.getItemCount());
        TextView name = home.recyclerView.getChildAt(0).findViewById(R.id.home_item_name);
        assertEquals("Gold Cash", name.getText().toString());
        // The loading dialog closed once the request ended.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Opening home tracks this event name, and AppUtils.trackEvent writes it to the log.
        assertTrue(ShadowLog.getLogsForTag("AppUtils").stream().anyMatch(l -> l.msg.endsWith("PohonEmas_homeview")));
    }

    @Test
    public void failuresAreShown() {
        MainActivity home = open(MainActivity.class);
        // A reply with a nonzero code and no msg shows only the code.
        home.applyHomeListJson("{\"code\":7}");
        assertEquals("7", toast());
        // With api.base on port 1 the request fails, and the screen reports net timeout. AppTest
        // resets the property before the next test.
        System.setProperty("api.base", "http://127.0.0.1:1");
        open(MainActivity.class);
        assertEquals("net timeout", toast());
        ConnectivityManager net = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, isNetworkAvailable is false, so no request is sent and
        // text_net_error is shown.
        shadowOf(net).setActiveNetworkInfo(null);
        open(MainActivity.class);
        assertEquals(text(R.string.text_net_error), toast());
    }

    @Test
    public void userCenterOpensLogin() {
        MainActivity home = open(MainActivity.class);
        // Tapping the user-center layout starts LoginActivity.
        home.userCenterLayout.performClick();
        assertEquals(LoginActivity.class.getName(), started(home));
    }
}
