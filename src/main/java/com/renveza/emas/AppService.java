/*
 * A started service that does no work. onBind returns null, so clients cannot bind to it.
 */
package com.renveza.emas;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** The service that MainActivity starts; nothing names any work for it. */
public class AppService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
