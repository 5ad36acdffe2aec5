/*
 * Handles a failed service request reported through the callback: it forwards the message to the
 * connecting task's logger, then unbinds the connection held by its owner and clears its proxy so
 * nothing keeps using the released binder.
 */
package app.support;

import com.facebook.mobileconfigservice.client.base.MobileConfigBaseClient$4$1;

public final class ConnectFailureRunnable implements Runnable {
    public static final String __redex_internal_original_name = "MobileConfigBaseClient$4$1$2";
    public final MobileConfigBaseClient$4$1 owner;
    public final String message;

    public ConnectFailureRunnable(final MobileConfigBaseClient$4$1 owner, final String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public final void run() {
        MobileConfigBaseClient$4$1 owner = this.owner;
        ServiceConnectRunnable task = owner.task;
        String message = this.message;
        task.logger.onError(message);
        MobileConfigServiceConnection connection = owner.connection;
        connection.client.context.unbindService(connection);
        // Nulling the proxy matches what onServiceDisconnected does.
        connection.proxy = null;
    }
}
