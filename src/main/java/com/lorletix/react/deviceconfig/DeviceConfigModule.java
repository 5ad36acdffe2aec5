/*
 * Exposes a DeviceConfigClient to JavaScript. Async getters resolve a Promise with device-level or
 * server-level parameter values, and blocking synchronous getters return values directly. Server
 * reads first turn the JS policy map into an MDCGetPolicy through buildPolicy. subscribe registers
 * one DeviceConfigModuleCallback and keeps it in subscription; invalidate later removes it from
 * the client's subscribe state under two locks and clears the field. Long values go back as
 * doubles because JavaScript numbers are doubles.
 */
package com.lorletix.react.deviceconfig;

import com.facebook.react.bridge.ReactContextBaseJavaModule;
import app.support.BinderUtils;
import app.support.CompletionHandler;
import app.support.ContextUtils;
import app.support.DeviceConfigClient;
import app.support.DeviceConfigModuleCallback;
import app.support.FetchTargets;
import app.support.Logger2;
import app.support.NoOpHandler2;
import app.support.ParamDefinition;
import app.support.PolicyParams;
import app.support.PromiseHelpers;
import com.facebook.react.bridge.ReactApplicationContext;
import app.support.MDCMode;
import app.support.SubscribeState;
import app.support.ValueLoggingCache;

import android.os.StrictMode;

import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;
import com.lorletix.deviceconfigclient.MDCGetPolicy;

@ReactModule(name = "DeviceConfigModule")
public final class DeviceConfigModule extends ReactContextBaseJavaModule implements TurboModule {

    /**
     * Every method except getName dereferences this field, and only the two-argument constructor
     * assigns it.
     */
    public DeviceConfigClient deviceConfig;
    @Nullable public NoOpHandler2 subscription;

    /**
     * Leaves deviceConfig unset, so it must be assigned before any method that reads it is called.
     */
    public DeviceConfigModule(final ReactApplicationContext app) {
        super(app);
    }

    public DeviceConfigModule(final ReactApplicationContext app, final DeviceConfigClient client) {
        super(app);
        deviceConfig = client;
    }

    @Override
    public String getName() {
        return "DeviceConfigModule";
    }

    @Override
    public void invalidate() {
        // Unregister the callback added by subscribe(), if any.
        final NoOpHandler2 callback = subscription;
        if (callback != null) {
            // The code takes state.callbackLock first and then the state monitor. Other code that
            // takes both must use the same order, or the two can deadlock.
            final SubscribeState state = deviceConfig.registry.subscribeState;
            synchronized (state.callbackLock) {
                boolean notRemoved;
                synchronized (state) {
                    // The removal runs under the state's own monitor, which guards the callbacks
                    // collection here.
                    notRemoved = !state.callbacks.remove(callback);
                }
                if (!notRemoved) {
                    Logger2.warn("SubscribeState", "Attempting to remove a callback that is not registered.");
                }
            }
            // Cleared so that a later subscribe call registers a new callback instead of returning
            // false.
            subscription = null;
        }
    }

    @ReactMethod
    public void getDeviceBoolean(final String paramName, final Promise promise) {
        PromiseHelpers.resolve(promise, deviceConfig.getDeviceBoolean(paramName));
    }

    @ReactMethod
    public void getDeviceDouble(final String paramName, final Promise promise) {
        final DeviceConfigClient client = deviceConfig;
        // Lets StrictMode report this call when slow-call detection is on, because the read may do
        // IO.
        StrictMode.noteSlowCall("getDeviceDouble can require IO and take a long time to respond to API calls");
        final ParamDefinition<Double> definition = client.paramTypes.doubleDefinition;
        final FetchTargets targets = client.fetchTargets;
        // The read gets both the general and the device-specific double targets, together with the
        // double definition.
        promise.resolve(DeviceConfigClient.readDeviceValue(
                client, targets.doubles, targets.deviceDoubles, definition, paramName));
    }

    @ReactMethod
    public void getDeviceLong(final String paramName, final Promise promise) {
        final DeviceConfigClient client = deviceConfig;
        StrictMode.noteSlowCall("getDeviceLong can require IO and take a long time to respond to API calls");
        final ParamDefinition<Long> definition = client.paramTypes.longDefinition;
        final FetchTargets targets = client.fetchTargets;
        // The long is unboxed and widened to double for the bridge. Values above 2^53 lose
        // precision; for example, 2^53 + 1 resolves as 2^53.
        promise.resolve((double) BinderUtils.unboxLong(DeviceConfigClient.readDeviceValue(
                client, targets.longs, targets.deviceLongs, definition, paramName)));
    }

    @ReactMethod
    public void getDeviceString(final String paramName, final Promise promise) {
        promise.resolve(deviceConfig.getDeviceString(paramName));
    }

    @ReactMethod
    public void getServerBoolean(
            final String paramName,
            final ReadableMap mapPolicy,
            final Promise promise) {
        final DeviceConfigClient client = deviceConfig;
        // Each server getter follows this pattern: build the policy from the JS map, read with the
        // matching type's definition, target and per-type state, then resolve with getResult().
        final MDCGetPolicy policy = buildPolicy(mapPolicy, client);
        final ParamDefinition<Boolean> definition = client.paramTypes.booleanDefinition;
        promise.resolve(
                DeviceConfigClient.readServerValue(client, policy, client.fetchTargets.booleans,
                        definition, paramName, client.booleanState).getResult());
    }

    @ReactMethod
    public void getServerDouble(
            final String paramName,
            final ReadableMap mapPolicy,
            final Promise promise) {
        final DeviceConfigClient client = deviceConfig;
        final MDCGetPolicy policy = buildPolicy(mapPolicy, client);
        final ParamDefinition<Double> definition = client.paramTypes.doubleDefinition;
        promise.resolve(
                DeviceConfigClient.readServerValue(client, policy, client.fetchTargets.doubles,
                        definition, paramName, client.doubleState).getResult());
    }

    @ReactMethod
    public void getServerLong(
            final String paramName,
            final ReadableMap mapPolicy,
            final Promise promise) {
        final DeviceConfigClient client = deviceConfig;
        final MDCGetPolicy policy = buildPolicy(mapPolicy, client);
        final ParamDefinition<Long> definition = client.paramTypes.longDefinition;
        // Uses the same long-to-double widening as getDeviceLong, with the same precision limit.
        promise.resolve((double) BinderUtils.unboxLong(
                DeviceConfigClient.readServerValue(client, policy, client.fetchTargets.longs,
                        definition, paramName, client.longState).getResult()));
    }

    @ReactMethod
    public void getServerString(
            final String paramName,
            final ReadableMap mapPolicy,
            final Promise promise) {
        final DeviceConfigClient client = deviceConfig;
        final MDCGetPolicy policy = buildPolicy(mapPolicy, client);
        final ParamDefinition<String> definition = client.paramTypes.stringDefinition;
        promise.resolve(
                DeviceConfigClient.readServerValue(client, policy, client.fetchTargets.strings,
                        definition, paramName, client.stringState).getResult());
    }

    /**
     * Runs synchronously on the JS thread, so JavaScript receives the boolean as the call's return
     * value.
     */
    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean subscribe() {
        // While a callback is registered, a second call returns false and registers nothing.
        if (subscription != null) {
            Logger2.info("DeviceConfigModule", "Already subscribed");
            return false;
        }
        final DeviceConfigModuleCallback callback =
                new DeviceConfigModuleCallback(ContextUtils.getReactContext(this), this);
        // Stored before registering so that invalidate can find it and remove it.
        subscription = callback;
        return deviceConfig.subscribe(callback);
    }

    @ReactMethod
    public void onServiceFetch() {
        final ReactApplicationContext ctx = ContextUtils.getReactContext(this);
        // The handler is attached to the client's init future, so its work runs when
        // initialization completes.
        deviceConfig.initFuture.whenComplete(new CompletionHandler(ctx, 9));
    }

    @ReactMethod
    public void enableDebugCache(double cacheSize) {
        // The JS number is truncated to int, so 10.9 gives a cache of size 10; each call replaces
        // any earlier cache.
        deviceConfig.debugCache = new ValueLoggingCache((int)cacheSize);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getDebugCache() {
        // Dumps the cache that enableDebugCache installed.
        return deviceConfig.debugCache.dump();
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public boolean getBoolean(final String name) {
        return deviceConfig.getBoolean(name);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public double getDouble(final String name) {
        return deviceConfig.getDouble(name);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public String getString(final String name) {
        return deviceConfig.getString(name);
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    public double getLong(final String name) {
        // Returned as a double, the numeric type JavaScript receives.
        return deviceConfig.getLong(name);
    }

    public static MDCGetPolicy buildPolicy(
            final ReadableMap policy,
            final Object notUsed) {
        // Only flag and value from the parsed params are used; the second argument plays no part.
        PolicyParams params = PolicyParams.fromMap(policy);
        // A flag of exactly 1 selects ANY_VALUE_OK and every other flag selects
        // ANY_SERVER_VALUE_OK; the value is cast to int for the policy.
        return new MDCGetPolicy(
            MDCMode.valueOf(
                params.flag != 1 ? "ANY_SERVER_VALUE_OK" : "ANY_VALUE_OK"),
            (int)params.value);
    }
}
