/*
 * Hands the start to AlarmManager, which holds it outside the app process, 100 ms of wall-clock
 * time after the call.
 */
package app.support;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

/** Starts an activity again shortly after the app's process has exited. */
public final class Restarter {
    private static final long DELAY_MS = 100;

    public void restart(Context context, Intent intent) {
        // CANCEL_CURRENT drops an earlier equal pending intent under request code 0, so repeated
        // calls leave one scheduled start.
        PendingIntent pending = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarms = context.getSystemService(AlarmManager.class);
        alarms.set(AlarmManager.RTC, System.currentTimeMillis() + DELAY_MS, pending);
    }
}
