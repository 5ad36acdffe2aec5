/*
 * Connects an activation listener to the shared AppManagerClient. It logs a connect event tagged
 * with the listener's hash code and records the listener under that hash. It then notifies the
 * listener at once if the client is already connected, or else posts a ServiceConnector to the
 * client's handler.
 */
package app.support;

import android.content.Context;

public final class AppManagerConnectRunnable implements Runnable {
    public static final String __redex_internal_original_name = "AppManagerClient$$ExternalSyntheticLambda70";
    public final ActivationListener client;
    public final Context context;

    public AppManagerConnectRunnable(Context context, ActivationListener activationListener) {
        this.client = activationListener;
        this.context = context;
    }

    @Override
    public void run() {
        ActivationListener activationListener = this.client;
        Context context = this.context;
        AppManagerClient appManager = AppManagerClient.INSTANCE;
        int hashCode = activationListener.hashCode();
        ConnectRequestBuilder connectRequestBuilder = appManager.newEventBuilder();
        // Example: a listener whose hashCode is 42 yields an event string built from "connect("
        // and 42.
        connectRequestBuilder.setOptionalString(StringFormats.concat("connect(", hashCode));
        appManager.logEvent(connectRequestBuilder);
        ContextUtils.putByHash(activationListener, appManager.listenersByHash, activationListener.hashCode());
        if (appManager.connected.get()) {
            activationListener.onActivated();
        } else {
            // Only one ServiceConnector is ever created; later callers reuse it, so it stays bound
            // to the first caller's context and listener.
            if (appManager.connectRunnable == null) {
                appManager.connectRunnable = new ServiceConnector(context, activationListener);
            }
            Runnable runnable = appManager.connectRunnable;
            if (runnable != null) {
                appManager.handler.post(runnable);
            }
        }
    }
}
