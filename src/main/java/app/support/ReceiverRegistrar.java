package app.support;

import android.content.Context;
import com.lorletix.remotemedia.RemoteMediaManager;

/** Registers one of the remote media manager's receivers for the broadcasts it follows. */
public final class ReceiverRegistrar {
    private ReceiverRegistrar() {}

    public static void register(Context context, RemoteMediaManager.DeviceReceiver receiver) {
        context.registerReceiver(receiver, receiver.filter, Context.RECEIVER_NOT_EXPORTED);
    }
}
