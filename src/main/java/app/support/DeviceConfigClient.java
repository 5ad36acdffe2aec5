/*
 * Resolves typed config params by layering values. A fetched, pushed or stored value in
 * fetchTargets wins, then the params map's local value, then the type default from paramTypes.
 * init must run first: it sets paramsStore, which every path treats as empty while null. It then
 * seeds memoryState, applies stored values and starts a background fetch whose results flow
 * through receive and deliver. deliver also completes the futures that readServerValue leaves
 * pending in the ServerValueState fields. Every read goes through record into memoryState and,
 * when set, debugCache, and subscribe routes pushes through the same receive.
 */
package app.support;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import com.facebook.mobileconfigservice.service.MobileConfigService;
import com.lorletix.deviceconfigclient.MDCGetPolicy;
import com.lorletix.deviceconfigclient.shared.StorageInternalRepresentation;
import com.lorletix.deviceconfigclient.shared.StorageParam;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import support.ConfigMemoryState;
import support.DeviceConfig;

/**
 * The app's client of the headset's device config service. A param is named "config:param"; its
 * type and local value come from the params map and defaults in the assets. Values the service
 * has from the server replace the local ones once fetched; device reads ask the service at read
 * time. Values the service pushed to the app's storage are taken at init (see DeviceConfigStorage).
 */
public final class DeviceConfigClient extends DeviceConfig {
    /** The value a stored param has when it is to take its local (schema) default. */
    public static final String USE_SCHEMA_DEFAULT = "__USE__SCHEMA__DEFAULT__";
    /** Clients of this process that have taken the stored values. */
    public static final AtomicInteger inUseCount = new AtomicInteger();
    /**
     * Used for the config store, the stored values, the main looper and the package name.
     */
    public final Context context;
    public final ConfigStore2 configStore;
    /**
     * One ParamDefinition per value type, supplying the parser and the type default.
     */
    public final ParamDefinitionSet paramTypes;
    /**
     * Holds the non-local values for each type together with their origin; readLocal checks it
     * before any local value.
     */
    public final FetchTargets fetchTargets = new FetchTargets();
    /**
     * Each state keeps the futures of reads that are waiting for a server value; deliver completes
     * them.
     */
    public final ServerValueState<Boolean> booleanState = new ServerValueState<>();
    public final ServerValueState<Double> doubleState = new ServerValueState<>();
    public final ServerValueState<Long> longState = new ServerValueState<>();
    public final ServerValueState<String> stringState = new ServerValueState<>();
    /**
     * Holds the subscription state and the callbacks that subscribe uses.
     */
    public final SubscribeHandler registry = new SubscribeHandler();
    /** Completes after init has fetched the server's values. */
    public final CompletableFuture<Boolean> initFuture = new CompletableFuture<>();
    /** Null until the JS side enables it; then every value read is recorded. */
    public volatile ValueCache debugCache;
    /**
     * Null until init. Readers copy it to a local first, and a null store means no known params.
     */
    public volatile ParamsStore paramsStore;
    /** Each param's value now and at the next start, and the app's reads, for the debug tools. */
    public final ConfigMemoryState memoryState = new ConfigMemoryState();

    /** The options holder has no settings in this version. */
    public DeviceConfigClient(Context context, EmptyHolder6 options) {
        this.context = context;
        this.configStore = new ConfigStore2(context);
        // The type defaults are false, 0.0, 0L and "". Boolean.valueOf never throws and reads any
        // text except "true" (in any case) as false. Double.valueOf and Long.valueOf throw
        // NumberFormatException on bad text; deliver and applyStored catch it. The default's class
        // also decides, in localValue, whether a local value fits the type.
        this.paramTypes = new ParamDefinitionSet(
                new ParamDefinition<Boolean>(ParamValueType.BOOLEAN, ParamValueType.DEVICE_BOOLEAN,
                        ParamValueType.ONTHEFLY_BOOLEAN, ParamValueType.LATEST_BOOLEAN, false, null,
                        (Function<String, Boolean>) Boolean::valueOf, 0),
                new ParamDefinition<Double>(ParamValueType.DOUBLE, ParamValueType.DEVICE_DOUBLE,
                        ParamValueType.ONTHEFLY_DOUBLE, ParamValueType.LATEST_DOUBLE, 0.0, null,
                        (Function<String, Double>) Double::valueOf, 1),
                new ParamDefinition<Long>(ParamValueType.LONG, ParamValueType.DEVICE_LONG,
                        ParamValueType.ONTHEFLY_LONG, ParamValueType.LATEST_LONG, 0L, null,
                        (Function<String, Long>) Long::valueOf, 2),
                new ParamDefinition<String>(ParamValueType.STRING, ParamValueType.DEVICE_STRING,
                        ParamValueType.ONTHEFLY_STRING, ParamValueType.LATEST_STRING, "", null,
                        (Function<String, String>) value -> value, 3));
        // The exporter shares memoryState, so it sees every recorded read.
        this.mExporter = new ClientDebugExporter(context, memoryState);
    }

    /** The debug tools export and log only on builds other than user builds. */
    @Override
    public boolean isDebugEnabled() {
        // Build.TYPE is "user" on release builds, so only eng and userdebug builds enable debug
        // output.
        return !"user".equals(Build.TYPE);
    }

    /** Loads the params map and its defaults, then fetches the server's values on the executor. */
    public void init(Executor executor) {
        // Must come first, because applyStorage and receive skip every param that is not in
        // paramsStore.
        paramsStore = ParamsMapLoader.load(context, configStore);
        for (String name : paramsStore.paramDefs.keySet()) {
            // Params with no local value are left out of memoryState at this point.
            Object local = paramsStore.getValue(name);
            if (local != null) {
                memoryState.setActive(name, local, ValueOrigin.DEFAULT_VALUE, false);
            }
        }
        StorageInternalRepresentation stored = DeviceConfigStorage.readFromStorage(context);
        if (stored != null) {
            // Applied immediately, so the stored values are already the current values before the
            // fetch returns.
            applyStorage(stored, true);
        }
        // Counts each init call, the point where this client takes the stored values.
        inUseCount.incrementAndGet();
        (executor != null ? executor : BackgroundExecutor.getInstance()).execute(() -> {
            // A null executor falls back to BackgroundExecutor.
            try {
                // receive runs before initFuture completes, so code waiting on initFuture finds
                // the fetched values already stored. A RuntimeException from fetch or receive
                // completes the future exceptionally instead.
                receive(MobileConfigService.fetch(paramsStore.paramDefs.keySet()));
                initFuture.complete(true);
            } catch (RuntimeException e) {
                initFuture.completeExceptionally(e);
            }
        });
    }

    /** A gate is a boolean param. */
    public boolean isGateEnabled(String name) {
        return getBoolean(name);
    }

    /**
     * Never asks the service; these values change only through receive or applyStorage.
     */
    public boolean getBoolean(String name) {
        return readLocal(fetchTargets.booleans, paramTypes.booleanDefinition, name);
    }

    public double getDouble(String name) {
        return readLocal(fetchTargets.doubles, paramTypes.doubleDefinition, name);
    }

    public long getLong(String name) {
        return readLocal(fetchTargets.longs, paramTypes.longDefinition, name);
    }

    public String getString(String name) {
        return readLocal(fetchTargets.strings, paramTypes.stringDefinition, name);
    }

    public boolean getDeviceBoolean(String name) {
        // The service's value goes into deviceBooleans, not booleans, so a later getBoolean still
        // returns the fetched or local value.
        return readDeviceValue(this, fetchTargets.booleans, fetchTargets.deviceBooleans, paramTypes.booleanDefinition, name);
    }

    public String getDeviceString(String name) {
        return readDeviceValue(this, fetchTargets.strings, fetchTargets.deviceStrings, paramTypes.stringDefinition, name);
    }

    /** The service's current value, kept in deviceStore; without one, the local read. */
    public static <T> T readDeviceValue(DeviceConfigClient client, ConfigValueMap<T> store,
            ConfigValueMap<T> deviceStore, ParamDefinition<T> definition, String name) {
        String text = MobileConfigService.get(name);
        // Each call asks the service again; null means it holds no value, and the local read is
        // used.
        if (text == null) {
            return client.readLocal(store, definition, name);
        }
        // A parse failure is not caught here and reaches the caller.
        T value = definition.fromString.apply(text);
        client.fetchTargets.put(deviceStore, name, value, ValueOrigin.SERVICE_GET);
        client.record(value, name, ValueOrigin.SERVICE_GET);
        return value;
    }

    /**
     * A value from the server: fetched already or held by the service now. Otherwise ANY_VALUE_OK
     * takes the local value, and ANY_SERVER_VALUE_OK waits for the server's value to arrive, up to
     * the policy's timeout, and then takes the local value.
     */
    public static <T> ServerValueRead<T> readServerValue(DeviceConfigClient client, MDCGetPolicy policy,
            ConfigValueMap<T> store, ParamDefinition<T> definition, String name, ServerValueState<T> state) {
        // First comes any value already in store, whatever its origin. The returned future is
        // already complete and has no timeout or fallback.
        ConfigValue<T> fetched = store.getValue(name);
        if (fetched != null) {
            client.record(fetched.value, name, fetched.origin);
            return new ServerValueRead<>(CompletableFuture.completedFuture(fetched.value), null, null);
        }
        String text = MobileConfigService.get(name);
        if (text != null) {
            T value = definition.fromString.apply(text);
            // Unlike readDeviceValue, this keeps the value in store itself, so later readLocal and
            // readServerValue calls find it without asking the service.
            client.fetchTargets.put(store, name, value, ValueOrigin.SERVICE_GET);
            client.record(value, name, ValueOrigin.SERVICE_GET);
            return new ServerValueRead<>(CompletableFuture.completedFuture(value), null, null);
        }
        // Every mode other than ANY_VALUE_OK goes on to wait below.
        if (policy.mMode == MDCMode.ANY_VALUE_OK) {
            return new ServerValueRead<>(CompletableFuture.completedFuture(client.readLocal(store, definition, name)), null, null);
        }
        // deliver completes this future when receive brings a value for the name.
        CompletableFuture<T> pending = state.await(name);
        return new ServerValueRead<>(pending, policy.mTimeoutInMs, () -> {
            // The fallback removes this pending future from state before reading the local value.
            state.remove(name, pending);
            return client.readLocal(store, definition, name);
        });
    }

    /**
     * Registers the callback and, on the first call, subscribes this app to the service's pushes.
     * Success or failure reaches the callbacks on the main thread. False when the service refused.
     */
    public boolean subscribe(NoOpHandler2 callback) {
        SubscribeState state = registry.subscribeState;
        boolean start;
        boolean succeeded;
        synchronized (state) {
            state.callbacks.add(callback);
            // The states are compared by intValue because == on boxed numbers checks identity, not
            // value.
            start = state.state.intValue() == ConfigDefaults.STATE_IDLE.intValue();
            succeeded = state.state.intValue() == ConfigDefaults.STATE_SUCCEEDED.intValue();
            // Only the caller that finds IDLE moves the state to SUBSCRIBING and does the
            // subscribing; the others just add their callback and return true.
            if (start) {
                state.state = ConfigDefaults.STATE_SUBSCRIBING;
            }
        }
        Handler main = new Handler(context.getMainLooper());
        // A callback added after success is told at once, posted to the main thread.
        if (succeeded) {
            main.post(callback::reset);
        }
        if (!start) {
            return true;
        }
        // receive becomes the push handler, so pushed values take the same path as fetched ones.
        if (!MobileConfigService.subscribe(context.getPackageName(), this::receive)) {
            synchronized (state) {
                // Going back to IDLE lets the next subscribe call try again; failureCount records
                // the failed attempt.
                state.state = ConfigDefaults.STATE_IDLE;
                state.failureCount++;
            }
            main.post(() -> state.compositeCallback.onSubscribeFailure("The device config service refused the subscription"));
            return false;
        }
        // Fetches all known params on the calling thread before the success callback is posted;
        // before init that set is empty.
        receive(MobileConfigService.fetch(paramNames()));
        main.post(state.compositeCallback::reset);
        return true;
    }

    /** Values from the service: kept by type, and handed to the server reads waiting for them. */
    public void receive(Map<String, String> values) {
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String name = entry.getKey();
            String text = entry.getValue();
            ParamsStore store = paramsStore;
            // Read for each entry. Before init the store is null and every entry is skipped.
            ConfigParam param = store == null ? null : store.paramDefs.get(name);
            // Names missing from the params map and null values are ignored.
            if (param == null || text == null) {
                continue;
            }
            // The param's type code picks the typed store and the matching state.
            switch (param.offset) {
                case ParamsStore.TYPE_BOOLEAN:
                    deliver(fetchTargets.booleans, booleanState, paramTypes.booleanDefinition, name, text);
                    break;
                case ParamsStore.TYPE_LONG:
                    deliver(fetchTargets.longs, longState, paramTypes.longDefinition, name, text);
                    break;
                case ParamsStore.TYPE_STRING:
                    deliver(fetchTargets.strings, stringState, paramTypes.stringDefinition, name, text);
                    break;
                case ParamsStore.TYPE_DOUBLE:
                    deliver(fetchTargets.doubles, doubleState, paramTypes.doubleDefinition, name, text);
                    break;
                default:
                    Logger2.warn("DeviceConfigClient", "Unknown type of param " + name);
            }
        }
    }

    private <T> void deliver(ConfigValueMap<T> store, ServerValueState<T> state, ParamDefinition<T> definition,
            String name, String text) {
        T value;
        try {
            // For example, "abc" for a long param is logged and dropped. Reads waiting on it are
            // not completed and fall back when they time out.
            value = definition.fromString.apply(text);
        } catch (NumberFormatException e) {
            Logger2.warn("DeviceConfigClient", "Bad value for param " + name, e);
            return;
        }
        // The value is stored before the future completes, so code that runs on completion already
        // finds it in store.
        fetchTargets.put(store, name, value, ValueOrigin.SERVICE_FETCH);
        memoryState.setActive(name, value, ValueOrigin.SERVICE_FETCH, false);
        state.complete(name, value);
    }

    /**
     * Stored values: the values of the client's next start, and its current values when immediately
     * is set. A param stored as USE_SCHEMA_DEFAULT takes its local value.
     */
    public void applyStorage(StorageInternalRepresentation values, boolean immediately) {
        ParamsStore store = paramsStore;
        // Same dispatch as receive. Unknown names, null values and a null paramsStore all skip the
        // entry.
        for (StorageParam param : values.Params) {
            ConfigParam definition = store == null ? null : store.paramDefs.get(param.mName);
            if (definition == null || param.mValue == null) {
                continue;
            }
            switch (definition.offset) {
                case ParamsStore.TYPE_BOOLEAN:
                    applyStored(fetchTargets.booleans, paramTypes.booleanDefinition, param.mName, param.mValue, immediately);
                    break;
                case ParamsStore.TYPE_LONG:
                    applyStored(fetchTargets.longs, paramTypes.longDefinition, param.mName, param.mValue, immediately);
                    break;
                case ParamsStore.TYPE_STRING:
                    applyStored(fetchTargets.strings, paramTypes.stringDefinition, param.mName, param.mValue, immediately);
                    break;
                case ParamsStore.TYPE_DOUBLE:
                    applyStored(fetchTargets.doubles, paramTypes.doubleDefinition, param.mName, param.mValue, immediately);
                    break;
                default:
                    Logger2.warn("DeviceConfigClient", "Unknown type of param " + param.mName);
            }
        }
    }

    private <T> void applyStored(ConfigValueMap<T> store, ParamDefinition<T> definition, String name, String text,
            boolean immediately) {
        T value;
        ValueOrigin origin = ValueOrigin.CACHED;
        // For example, a stored USE_SCHEMA_DEFAULT for a long param whose params-map value is 5
        // makes 5 the value, with origin DEFAULT_VALUE.
        if (USE_SCHEMA_DEFAULT.equals(text)) {
            value = localValue(definition, name);
            origin = ValueOrigin.DEFAULT_VALUE;
        } else {
            try {
                value = definition.fromString.apply(text);
            } catch (NumberFormatException e) {
                // An unparsable stored value changes nothing, not even the pending value.
                Logger2.warn("DeviceConfigClient", "Bad stored value for param " + name, e);
                return;
            }
        }
        if (immediately) {
            // A cached value goes into the store. A schema default instead removes any value held
            // there, so readLocal falls back to localValue.
            if (origin == ValueOrigin.CACHED) {
                fetchTargets.put(store, name, value, origin);
            } else {
                synchronized (fetchTargets.lock) {
                    store.valuesByName.remove(name);
                }
            }
            memoryState.setActive(name, value, origin, false);
        } else {
            // When not immediate, the current value is left as it was and only recorded again,
            // taken from the store or else the local value.
            ConfigValue<T> current = store.getValue(name);
            memoryState.setActive(name, current != null ? current.value : localValue(definition, name),
                    current != null ? current.origin : ValueOrigin.DEFAULT_VALUE, false);
        }
        // Always records the stored value as the value for the next start.
        memoryState.setPending(name, value, origin);
    }

    private Set<String> paramNames() {
        ParamsStore store = paramsStore;
        // Empty before init, so a fetch made then asks for nothing.
        return store == null ? Collections.emptySet() : store.paramDefs.keySet();
    }

    /** The fetched value, else the local value of the params map, else the type's default. */
    public <T> T readLocal(ConfigValueMap<T> store, ParamDefinition<T> definition, String name) {
        ConfigValue<T> fetched = store.getValue(name);
        // Store values win even when they came from storage rather than the server.
        if (fetched != null) {
            record(fetched.value, name, fetched.origin);
            return fetched.value;
        }
        T value = localValue(definition, name);
        // Recorded as DEFAULT_VALUE even when the type default is what gets used.
        record(value, name, ValueOrigin.DEFAULT_VALUE);
        return value;
    }

    /** The local value of the params map, else the type's default. */
    private <T> T localValue(ParamDefinition<T> definition, String name) {
        ParamsStore params = paramsStore;
        Object local = params == null ? null : params.getValue(name);
        // The local value is used only when it is an instance of the default's class. For example,
        // an Integer 3 for a long param gives 0L, because the Long default rejects it.
        return definition.defaultValue.getClass().isInstance(local) ? (T) local : definition.defaultValue;
    }

    private void record(Object value, String name, ValueOrigin origin) {
        memoryState.setActive(name, value, origin, true);
        // Read once into a local, so debugCache being cleared between the check and the put cannot
        // lead to a null call.
        ValueCache cache = debugCache;
        if (cache != null) {
            cache.put(value, name, origin.name());
        }
    }


    /** A gate under the name the immersive player checks it by. */
    public boolean isEnabled(String name) {
        // Gives the same result as getBoolean, with no service query.
        return isGateEnabled(name);
    }
}
