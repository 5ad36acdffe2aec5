/*
 * Binder proxy that stores a remote IBinder and returns it from asBinder.
 */
package vendor.meta.parfait;

import android.os.IBinder;
import android.os.IInterface;

public final class ITrigger$Stub$Proxy implements IInterface {
    /**
     * Public and unset here, so it is null until assigned.
     */
    public IBinder remote;

    @Override
    public final IBinder asBinder() {
        return this.remote;
    }
}
