/*
 * Runs the get-code button's countdown on the main thread. Each message shows the remaining
 * seconds on FindpwdActivity's codeButton, lowers countdown by one and schedules the next message
 * a second later. At zero it re-enables the button, restores its label and resets countdown to 60.
 */
package app.core.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renveza.emas.FindpwdActivity;

import id.pohon.oiuruf.emas.tp.R;

public class CountdownHandler extends Handler {

    private final FindpwdActivity activity;

    public CountdownHandler(FindpwdActivity activity) {
        // Bound to the main looper because every message changes views.
        super(Looper.getMainLooper());
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        if (activity.countdown > 0) {
            activity.codeButton.setEnabled(false);
            activity.codeButton.setText(activity.countdown + "s");
            activity.countdown--;
            sendEmptyMessageDelayed(0, 1000);
        } else {
            activity.codeButton.setEnabled(true);
            activity.codeButton.setText(R.string.text_get_code);
            activity.countdown = 60;
        }
    }
}
