package app.support;

import android.content.Context;
import android.content.IntentFilter;

/** Registers receiver groups with the system. */
public final class ReceiverRegistry {
    private ReceiverRegistry() {}

    /** Registers the group for every filter of its delegates; the broadcasts may come from other apps. */
    public static void register(Context context, ReceiverGroup group) {
        for (ReceiverDelegate delegate : group.getDelegates()) {
            for (IntentFilter filter : delegate.createIntentFilters()) {
                context.registerReceiver(group, filter, Context.RECEIVER_EXPORTED);
            }
        }
    }
}
