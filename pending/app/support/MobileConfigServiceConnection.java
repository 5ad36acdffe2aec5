/*
 * Receives the bind callbacks for the config service and publishes the resulting proxy to the
 * thread waiting on the bind. onServiceConnected stores the proxy, releases connectedLatch and
 * notifies the logger; disconnection or a dead binding sets the proxy back to null.
 */
package app.support;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.facebook.mobileconfigservice.service.IMobileConfig$Stub$Proxy;

import java.util.concurrent.CountDownLatch;

public final class MobileConfigServiceConnection implements ServiceConnection {
    /**
     * Volatile because the bind callbacks write it while ServiceConnectRunnable reads it on
     * another thread.
     */
    public volatile IMobileConfig$Stub$Proxy proxy = null;
    public final ConfigStore2 client;
    /**
     * Count of one: only the first connect releases waiters, and later reconnects leave it at
     * zero.
     */
    public final CountDownLatch connectedLatch;
    public final String packageName;
    public final LoggerHolder logger;

    public MobileConfigServiceConnection(final LoggerHolder holder, ConfigStore2 configStore, String packageName) {
        this.client = configStore;
        this.connectedLatch = new CountDownLatch(1);
        this.packageName = packageName;
        this.logger = holder;
    }

    @Override
    public final void onBindingDied(ComponentName name) {
        this.proxy = null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        IMobileConfig$Stub$Proxy proxy;
        if (binder == null) {
            proxy = null;
        } else {
            IInterface iface = binder.queryLocalInterface("com.facebook.mobileconfigservice.service.IMobileConfig");
            // A same-process binder returns its local interface, which is used directly; otherwise
            // the remote binder is wrapped in a new proxy.
            if (iface == null || !(iface instanceof IMobileConfig$Stub$Proxy)) {
                proxy = new IMobileConfig$Stub$Proxy();
                proxy.remote = binder;
            } else {
                proxy = (IMobileConfig$Stub$Proxy) iface;
            }
        }
        this.proxy = proxy;
        this.connectedLatch.countDown();
        this.logger.logger.onConnected();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        this.proxy = null;
    }
}
