/*
 * Runs as a Runnable to start the bind and also serves as its ServiceConnection. On connect it
 * gets an IAppManager, registers the async listener, and stores the manager on
 * AppManagerClient.INSTANCE. It then sets connected and calls onActivated on each listener in
 * listenersByHash. On disconnect it clears that state and calls onDeactivated on each listener.
 */
package app.support;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import com.meta.libraries.appmanager.AppManagerClientBinderAppManagerListener1;
import com.meta.libraries.appmanager.aidl.IAppManager;
import com.meta.libraries.appmanager.aidl.IAppManager$Stub$Proxy;

/** Binds the app manager service; once bound, registers the event listener and activates the waiting listeners. */
public final class ServiceConnector implements Runnable, ServiceConnection {
    public static final ComponentName SERVICE =
            new ComponentName("com.lorletix.appmanager", "com.lorletix.appmanager.AppManagerService");

    public final Context context;
    public final ActivationListener listener;

    public ServiceConnector(Context context, ActivationListener listener) {
        // The application context ties the binding to the app rather than to a caller's activity.
        this.context = context.getApplicationContext();
        this.listener = listener;
    }

    @Override
    public void run() {
        // Skips binding when already connected; BIND_AUTO_CREATE starts the service if it is not
        // running.
        if (!AppManagerClient.INSTANCE.connected.get()) {
            context.bindService(new Intent().setComponent(SERVICE), this, Context.BIND_AUTO_CREATE);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder binder) {
        AppManagerClient client = AppManagerClient.INSTANCE;
        IAppManager manager = (IAppManager) binder.queryLocalInterface(IAppManager.DESCRIPTOR);
        // A null local interface means the binder belongs to another process, so calls go through
        // a proxy over the binder.
        if (manager == null) {
            IAppManager$Stub$Proxy proxy = new IAppManager$Stub$Proxy();
            proxy.remote = binder;
            manager = proxy;
        }
        try {
            manager.registerAsyncListener(new AppManagerClientBinderAppManagerListener1());
        } catch (RemoteException e) {
            Logger2.warn("AppManagerClient", "Failed to register listener", e);
        }
        client.appManager = manager;
        client.connected.set(true);
        for (ActivationListener waiting : client.listenersByHash.values()) {
            waiting.onActivated();
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AppManagerClient client = AppManagerClient.INSTANCE;
        client.connected.set(false);
        client.appManager = null;
        // With connected false again, a later run() binds anew.
        client.connectRunnable = null;
        for (ActivationListener waiting : client.listenersByHash.values()) {
            waiting.onDeactivated();
        }
    }
}
