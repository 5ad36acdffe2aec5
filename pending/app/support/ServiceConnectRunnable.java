/*
 * Binds to the config service, waits for the connection and sends one request whose layout depends
 * on the service version reported by client.options. run binds with retries, waits up to 30
 * seconds for MobileConfigServiceConnection to publish a proxy, links a ServiceDeathRecipient to
 * the binder and then builds a Parcel for version 1 to 5, with or without a callback object.
 * Without callbacks the connection is unbound right after the transaction; with callbacks it stays
 * bound for the success or failure runnable to unbind. Errors reach the ConfigListener2 as onError
 * messages.
 */
package app.support;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;
import android.util.Log;

import com.facebook.mobileconfigservice.client.base.MobileConfigBaseClient$4$1;
import com.facebook.mobileconfigservice.service.IMobileConfig$Stub$Proxy;
import com.facebook.mobileconfigservice.service.ParamsMapWrapper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

public final class ServiceConnectRunnable implements Runnable {
    public static final String __redex_internal_original_name = "MobileConfigBaseClient$4";
    public final ConfigStore2 client;
    public final ConfigListener2 logger;
    /**
     * Main payload, written by the request header for versions 1 to 3 and wrapped for version 4.
     */
    public final byte[] payload;
    /**
     * Passed to ConfigStore2.buildParams for versions 3 to 5.
     */
    public final Map extras;
    /**
     * Second payload, sent wrapped only in versions 4 and 5.
     */
    public final byte[] secondaryPayload;

    public ServiceConnectRunnable(ConfigStore2 configStore, ConfigListener2 configListener, Map extrasMap, byte[] payloadData, byte[] secondaryData) {
        this.client = configStore;
        this.logger = configListener;
        this.payload = payloadData;
        this.extras = extrasMap;
        this.secondaryPayload = secondaryData;
    }

    /**
     * Writes the nullable Parcelable layout: int 1 followed by the object's fields, or int 0 alone
     * for null, so the reader knows whether an object follows.
     */
    public static void writeNullableParcelable(Parcel data, Parcelable value) {
        if (value != null) {
            data.writeInt(1);
            value.writeToParcel(data, 0);
        } else {
            data.writeInt(0);
        }
    }

    /**
     * Writes the entry count, then every entry through ParamWriter; mode is handed to ParamWriter
     * and differs per version and callback variant.
     */
    public static void writeParams(Parcel data, Map params, int mode) {
        data.writeInt(params.size());
        params.forEach(new ParamWriter(data, mode));
    }

    /**
     * Header shared by versions 1 to 3: interface token, payload, then two null byte arrays.
     */
    public static void writeRequestHeader(Parcel data, byte[] payload) {
        data.writeInterfaceToken("com.facebook.mobileconfigservice.service.IMobileConfig");
        data.writeByteArray(payload);
        data.writeByteArray(null);
        data.writeByteArray(null);
    }

    @Override
    public final void run() {
        ConfigStore2 client = this.client;
        String packageName = client.packageName;
        ConfigListener2 logger = this.logger;
        // getClass() fails fast with a NullPointerException when no listener was supplied.
        logger.getClass();
        LoggerHolder holder = new LoggerHolder(logger);
        MobileConfigServiceConnection connection = new MobileConfigServiceConnection(holder, client, packageName);
        Context context;
        // Up to five bind attempts with 500 ms sleeps between them: attempts 0 to 3 sleep after a
        // failure, and a failure at attempt 4 reports onError and ends run, about 2 seconds after
        // the first try.
        for (int attempt = 0; ; attempt++) {
            try {
                String servicePackage = connection.packageName;
                ComponentName component = new ComponentName(servicePackage, "com.facebook.mobileconfigservice.service.MobileConfigService");
                Intent intent = AndroidCompatUtil.createIntent();
                intent.setComponent(component);
                context = connection.client.context;
                // bindService returning true only means the bind was accepted; the proxy arrives
                // later through onServiceConnected.
                if (context.bindService(intent, connection, 5)) {
                    break;
                }
                if (attempt >= 4) {
                    logger.onError("Failed to connect to MobileConfig Service");
                    return;
                }
                Thread.sleep(500L);
            } catch (InterruptedException e) {
                // An interrupted retry sleep ends run after reporting to both the listener and the
                // client.
                logger.onError("Connect to MobileConfig Service retry failed");
                client.reportError(e, "connectWithRetries");
                return;
            }
        }
        try {
            // The proxy may already be set if onServiceConnected ran before this check; otherwise
            // wait on the latch.
            if (connection.proxy == null) {
                try {
                    connection.connectedLatch.await(30L, TimeUnit.SECONDS);
                    if (connection.proxy == null) {
                        Log.e("MobileConfigBaseClient", "Timed out trying to connect to MobileConfigService.");
                    }
                } catch (InterruptedException e) {
                    Log.e("MobileConfigBaseClient", "Interrupted Exception during connecting to service", e);
                    StringUtils.interruptCurrentThread();
                }
                // Both a timeout and an interrupt end here with onError while the proxy is still
                // null.
                if (connection.proxy == null) {
                    logger.onError("Could not connect to MobileConfigService");
                    return;
                }
            }
            IBinder binder = connection.proxy.asBinder();
            // Stored on the client before the null check, so a null binder is stored too.
            client.serviceBinder = binder;
            if (binder == null) {
                client.reportMessage("internalSubscribe: MobileConfigService IBinder == null");
                Logger2.warn("MobileConfigBaseClient", "Subscribe: MobileConfigService IBinder == null. Cannot linkToDeath.");
            } else {
                try {
                    // Registers a ServiceDeathRecipient built with the listener; failing to
                    // register is reported and logged but does not stop the request.
                    binder.linkToDeath(new ServiceDeathRecipient(logger, 0), 0);
                } catch (RemoteException e) {
                    client.reportError(e, "internalSubscribe.linkToDeath");
                    Logger2.error("MobileConfigBaseClient", "Unable to link to service death notifications", e);
                }
            }
            int myPid = android.os.Process.myPid();
            String processName = Application.getProcessName();
            if (processName == null) {
                // Placeholder when the platform reports no process name, so the parcel and params
                // never get a null name.
                processName = "UNKNOWN_PROCESS_NAME";
            }
            MobileConfigBaseClient$4$1 callback = null;
            // The callback exists only when client.options supports callbacks, and is built from
            // this task and the connection.
            if (client.options.supportsCallbacks()) {
                callback = new MobileConfigBaseClient$4$1(this, connection);
            }
            // The service version picks the transaction layout and code.
            int version = client.options.getServiceVersion(packageName).intValue();
            // Version 2 adds the caller's process name and pid after the header, and the callback
            // when supported.
            if (version == 2) {
                if (client.options.supportsCallbacks()) {
                    IMobileConfig$Stub$Proxy proxy = connection.proxy;
                    byte[] payload = this.payload;
                    // Guards the pairing of supportsCallbacks with the callback created above.
                    ObjectUtil.requireNonNull(callback);
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        writeRequestHeader(data, payload);
                        data.writeString(processName);
                        data.writeInt(myPid);
                        data.writeStrongInterface(callback);
                        // Each version and callback branch uses a different transaction code,
                        // which must match the layout the service expects for it.
                        ContextUtils.transact(proxy.remote, data, reply, 11);
                    } finally {
                        // Both parcels are recycled in finally so they are returned even when the
                        // transaction throws.
                        reply.recycle();
                        data.recycle();
                    }
                } else {
                    IMobileConfig$Stub$Proxy proxy = connection.proxy;
                    byte[] payload = this.payload;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        writeRequestHeader(data, payload);
                        data.writeString(processName);
                        data.writeInt(myPid);
                        ContextUtils.transact(proxy.remote, data, reply, 8);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            } else if (version == 1) {
                // Version 1 sends only the header, plus the callback when supported.
                if (client.options.supportsCallbacks()) {
                    IMobileConfig$Stub$Proxy proxy = connection.proxy;
                    byte[] payload = this.payload;
                    ObjectUtil.requireNonNull(callback);
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        writeRequestHeader(data, payload);
                        data.writeStrongInterface(callback);
                        ContextUtils.transact(proxy.remote, data, reply, 10);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } else {
                    IMobileConfig$Stub$Proxy proxy = connection.proxy;
                    byte[] payload = this.payload;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        writeRequestHeader(data, payload);
                        ContextUtils.transact(proxy.remote, data, reply, 7);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            } else if (version == 3) {
                // Version 3 sends the header followed by a params map built from the process name,
                // pid and extras.
                Map extrasMap = extras;
                Map params = ConfigStore2.buildParams(client, processName, String.valueOf(myPid), extrasMap);
                if (client.options.supportsCallbacks()) {
                    IMobileConfig$Stub$Proxy proxy = connection.proxy;
                    byte[] payload = this.payload;
                    ObjectUtil.requireNonNull(callback);
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        writeRequestHeader(data, payload);
                        writeParams(data, params, 3);
                        data.writeStrongInterface(callback);
                        ContextUtils.transact(proxy.remote, data, reply, 12);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } else {
                    IMobileConfig$Stub$Proxy proxy = connection.proxy;
                    byte[] payload = this.payload;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        writeRequestHeader(data, payload);
                        data.writeInt(params.size());
                        // Same layout as writeParams with mode 1, written inline.
                        params.forEach(new ParamWriter(data, 1));
                        ContextUtils.transact(proxy.remote, data, reply, 9);
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            } else if (version == 4) {
                // Version 4 drops the header: each payload goes in its own ParamsMapWrapper
                // written as a nullable Parcelable, so a null payload becomes a 0 marker instead
                // of a wrapper.
                Map extrasMap = extras;
                Map params = ConfigStore2.buildParams(client, processName, String.valueOf(myPid), extrasMap);
                byte[] payload = this.payload;
                ParamsMapWrapper wrapper = null;
                if (payload != null) {
                    ParamsMapWrapper pwrapper = new ParamsMapWrapper();
                    pwrapper.payload = payload;
                    pwrapper.extras = null;
                    pwrapper.metadata = null;
                    wrapper = pwrapper;
                }
                byte[] secondaryPayload = this.secondaryPayload;
                ParamsMapWrapper secondaryWrapper = null;
                if (secondaryPayload != null) {
                    ParamsMapWrapper pwrapper = new ParamsMapWrapper();
                    pwrapper.payload = secondaryPayload;
                    pwrapper.extras = null;
                    pwrapper.metadata = null;
                    secondaryWrapper = pwrapper;
                }
                if (client.options.supportsCallbacks()) {
                    IMobileConfig$Stub$Proxy proxy = connection.proxy;
                    ObjectUtil.requireNonNull(callback);
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.facebook.mobileconfigservice.service.IMobileConfig");
                        writeNullableParcelable(data, wrapper);
                        writeNullableParcelable(data, secondaryWrapper);
                        writeParams(data, params, 4);
                        data.writeStrongInterface(callback);
                        // Unlike versions 1 to 3, the transaction is made directly with flags 0,
                        // and reply.readException rethrows any exception the service wrote to the
                        // reply.
                        proxy.remote.transact(14, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                } else {
                    IMobileConfig$Stub$Proxy proxy = connection.proxy;
                    Parcel data = Parcel.obtain();
                    Parcel reply = Parcel.obtain();
                    try {
                        data.writeInterfaceToken("com.facebook.mobileconfigservice.service.IMobileConfig");
                        writeNullableParcelable(data, wrapper);
                        writeNullableParcelable(data, secondaryWrapper);
                        writeParams(data, params, 2);
                        proxy.remote.transact(13, data, reply, 0);
                        reply.readException();
                    } finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            } else if (version != 5) {
                // Any other version throws the exception from SharedHelpers.illegalState, which
                // the catch below turns into onError and an unbind.
                throw SharedHelpers.illegalState("Unexpected mobile config service version");
            } else {
                // Version 5 sends only the secondary payload wrapper, the params map with mode 0
                // and the callback slot, with one layout whatever the callback setting.
                Map extrasMap = extras;
                Map params = ConfigStore2.buildParams(client, processName, String.valueOf(myPid), extrasMap);
                byte[] secondaryPayload = this.secondaryPayload;
                ParamsMapWrapper wrapper = null;
                if (secondaryPayload != null) {
                    ParamsMapWrapper pwrapper = new ParamsMapWrapper();
                    pwrapper.payload = secondaryPayload;
                    pwrapper.extras = null;
                    pwrapper.metadata = null;
                    wrapper = pwrapper;
                }
                IMobileConfig$Stub$Proxy proxy = connection.proxy;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.facebook.mobileconfigservice.service.IMobileConfig");
                    writeNullableParcelable(data, wrapper);
                    writeParams(data, params, 0);
                    data.writeStrongInterface(callback);
                    proxy.remote.transact(16, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
            // Without callbacks nothing else will unbind, so the binding is released as soon as
            // the request is sent.
            if (!client.options.supportsCallbacks()) {
                context.unbindService(connection);
                connection.proxy = null;
            }
        } catch (Exception e) {
            // Any exception from the version branches is logged, reported to the listener with a
            // placeholder text when it has no message, and the binding is released.
            Logger2.error("MobileConfigBaseClient", "Exception while connecting to mc service", e);
            String message = e.getMessage();
            logger.onError(message == null ? "Empty exception message" : message);
            context.unbindService(connection);
            connection.proxy = null;
        }
    }
}
