/*
 * A click listener that opens LoginActivity from the activity it was built with, and leaves that
 * activity open underneath.
 */
package app.core.util;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.renveza.emas.LoginActivity;

public class UserCenterClickListener implements View.OnClickListener {

    private final Activity activity;

    public UserCenterClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
