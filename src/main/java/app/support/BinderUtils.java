package app.support;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import java.util.Iterator;

/** Helpers for values crossing process or bridge boundaries. */
public final class BinderUtils {
    private BinderUtils() {}

    public static long unboxLong(Long value) {
        return value;
    }

    public static String nextKey(Iterator<String> keys) {
        return keys.next();
    }

    /** Registers for a broadcast other apps (the system's account service) send. */
    public static void registerReceiver(BroadcastReceiver receiver, Context context, String action) {
        context.registerReceiver(receiver, new IntentFilter(action), Context.RECEIVER_EXPORTED);
    }
}
