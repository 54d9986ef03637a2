/*
 * Opens MainActivity against the stub, lets its request finish, and prints each row's name and
 * info joined by " | ".
 */
package com.renveza.emas;

import android.view.View;
import android.widget.TextView;

import id.pohon.oiuruf.emas.tp.R;

import org.junit.Test;

/** The start (not part of the test run): opens the home screen against the stub and prints its rows. */
public class HomeStart extends AppTest {

    @Test
    public void printHome() {
        MainActivity home = open(MainActivity.class);
        // Called only to idle the main looper, so the loaded rows are in place before printing.
        toast();
        // Only rows the RecyclerView has laid out as children are printed, not every item the
        // adapter holds.
        for (int i = 0; i < home.recyclerView.getChildCount(); i++) {
            View row = home.recyclerView.getChildAt(i);
            System.out.println(((TextView) row.findViewById(R.id.home_item_name)).getText() + " | "
                    + ((TextView) row.findViewById(R.id.home_item_info)).getText());
        }
    }
}
