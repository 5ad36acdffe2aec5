/*
 * Routes every broadcast through doReceive.
 */
package support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** A broadcast receiver whose subclasses handle the intent in doReceive. */
public abstract class BaseReceiver extends BroadcastReceiver {
    /**
     * final, so subclasses cannot bypass doReceive by overriding onReceive.
     */
    @Override
    public final void onReceive(Context context, Intent intent) {
        doReceive(context, intent);
    }

    public abstract void doReceive(Context context, Intent intent);
}
