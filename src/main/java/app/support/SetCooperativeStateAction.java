/*
 * Sends one binder transaction carrying the manager's window token and then the state string. It
 * takes its parcels from the platform pool and always returns them.
 */
package app.support;

import android.os.Parcel;
import com.lorletix.vrshell.privateipc.ICooperativeStateIPCService$Stub$Proxy;

/** Asks the shell for a cooperative state ("cooperative" or "exclusive"); nothing is done while the proxy is not bound. */
public final class SetCooperativeStateAction implements Callback0 {
    private final CooperativeStateIpcManager manager;
    private final String state;

    public SetCooperativeStateAction(CooperativeStateIpcManager manager, String state) {
        this.manager = manager;
        this.state = state;
    }

    @Override
    public Object invoke() {
        ICooperativeStateIPCService$Stub$Proxy proxy = (ICooperativeStateIPCService$Stub$Proxy) manager.proxy;
        if (proxy != null) {
            Parcel data = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            try {
                // Parcel fields are read back in write order, so the token must stay ahead of the
                // state.
                ParcelUtils.writeToken(data, manager.getWindowToken());
                data.writeString(state);
                CommonUtils.transactAndReadException(proxy.remote, data, reply);
            } finally {
                // Recycled in finally, so a failing transaction still returns both parcels to the
                // pool.
                reply.recycle();
                data.recycle();
            }
        }
        return null;
    }
}
