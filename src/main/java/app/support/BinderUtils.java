package app.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;

public final class BinderUtils {
    private BinderUtils() {}

    /** Registers for a broadcast other apps (the system's account service) send. */
    public static void registerReceiver(BroadcastReceiver receiver, Context context, String action) {
        context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_EXPORTED);
    }
}
