/*
 * Handles a successful service request reported through the callback: it tells the connecting
 * task's logger, then unbinds the connection held by its owner and clears the proxy, ending the
 * binding that ServiceConnectRunnable left open for callbacks.
 */
package app.support;

import com.facebook.mobileconfigservice.client.base.MobileConfigBaseClient$4$1;

public final class ConnectSuccessRunnable implements Runnable {
    public static final String __redex_internal_original_name = "MobileConfigBaseClient$4$1$1";
    public final MobileConfigBaseClient$4$1 owner;

    public ConnectSuccessRunnable(final MobileConfigBaseClient$4$1 owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        MobileConfigBaseClient$4$1 owner = this.owner;
        owner.task.logger.onSuccess();
        MobileConfigServiceConnection connection = owner.connection;
        connection.client.context.unbindService(connection);
        connection.proxy = null;
    }
}
