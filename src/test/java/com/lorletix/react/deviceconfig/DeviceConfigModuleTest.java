/*
 * Calls DeviceConfigModule the way the JS side does, with MobileConfigService standing in as the
 * server. Each test first resets the service and clears the provider singleton, so no config
 * values or client from an earlier test remain. It also clears the recorded JS calls, so events()
 * sees only what the current test emits. Every promise settlement is appended to `settled` in call
 * order. events() runs the main looper before reading, so emits posted there are included.
 */
package com.lorletix.react.deviceconfig;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.support.DeviceConfigProvider;
import app.support.MDCMode;
import app.support.ReactRuntimeHolder;
import com.facebook.mobileconfigservice.service.MobileConfigService;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.WritableNativeMap;
import com.lorletix.deviceconfigclient.MDCGetPolicy;
import com.lorletix.react.Runtimes;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** DeviceConfigModule called as the JS side calls it, over the app's device config client. */
@RunWith(RobolectricTestRunner.class)
public class DeviceConfigModuleTest {
    /**
     * Holds the first argument of every resolve and every reject, in the order they happen; both
     * callbacks append here, so assertions depend on order, not on which callback ran.
     */
    private final List<Object> settled = new ArrayList<>();
    private ReactApplicationContext context;

    @Before
    public void freshServiceAndClient() {
        // Clears the shared service state and the provider singleton, so values and subscriptions
        // from a previous test cannot carry over.
        MobileConfigService.reset();
        DeviceConfigProvider.instance = null;
        Runtimes.ofCurrentApplication();
        context = ReactRuntimeHolder.instance.getHost().getCurrentReactContext();
        // Starts the JS call log empty, so positions in events(), such as get(1), count from this
        // test's first emit.
        context.getJSCalls().clear();
    }

    /** As the runtime's packages make it for the JS side, with the process's config client. */
    private DeviceConfigModule module() {
        // The lookup uses the module's registered name; if that name maps to another module, the
        // cast throws.
        return (DeviceConfigModule) ReactRuntimeHolder.instance.getHost().getNativeModule("DeviceConfigModule");
    }

    private PromiseImpl promise() {
        return new PromiseImpl(args -> settled.add(args[0]), args -> settled.add(args[0]));
    }

    private List<String> events() {
        // Emits are posted to the main looper, so it is run first; otherwise the list can miss the
        // latest events.
        ShadowLooper.idleMainLooper();
        List<String> events = new ArrayList<>();
        for (ReactContext.JSCall call : context.getJSCalls()) {
            // Renders each call as name=payload, with the payload as recorded, so a string payload
            // keeps its quotes, e.g. DeviceConfigModule_onServiceFetch="success".
            events.add(call.args.get(0) + "=" + call.args.get(1));
        }
        return events;
    }

    /**
     * Builds the policy map as JS would send it; both fields are doubles because JS numbers arrive
     * that way.
     */
    private static WritableNativeMap policy(double mode, double timeoutInMs) {
        WritableNativeMap policy = new WritableNativeMap();
        policy.putDouble("mode", mode);
        policy.putDouble("timeoutInMs", timeoutInMs);
        return policy;
    }

    @Test
    public void configReachesJsFromDefaultsFetchAndPushes() throws Exception {
        MobileConfigService.setServerValue("mdcc_needle_check:long_2", "2");
        DeviceConfigModule config = module();
        // Waits up to 5 s for the client to finish initialising, so the fetch callback and the
        // reads below run against a ready client.
        config.deviceConfig.initFuture.get(5, TimeUnit.SECONDS);
        config.onServiceFetch();
        assertEquals(List.of("DeviceConfigModule_onServiceFetch=\"success\""), events());

        assertTrue(config.getBoolean("mdcc_needle_check:boolean_1"));
        assertEquals("some string 1", config.getString("mdcc_needle_check:string_1"));
        assertEquals(0.1, config.getDouble("mdcc_needle_check:double_1"), 0);
        // The server value "2" wins over whatever default long_2 has and comes back as the double
        // 2.0.
        assertEquals(2.0, config.getLong("mdcc_needle_check:long_2"), 0);

        // A second subscribe while already subscribed returns false; the success event is the
        // second emit, after the fetch event.
        assertTrue(config.subscribe());
        assertFalse(config.subscribe());
        assertEquals("DeviceConfigModule_onSubscriptionSuccess=\"success\"", events().get(1));
        MobileConfigService.setServerValue("mdcc_needle_check:boolean_2", "true");
        // Once subscribed, a server change made afterwards is seen by the very next read.
        assertTrue(config.getBoolean("mdcc_needle_check:boolean_2"));

        MobileConfigService.setServerValue("mdcc_needle_check:string_3", "some string 3");
        config.getDeviceString("mdcc_needle_check:string_3", promise());
        config.getServerDouble("mdcc_needle_check:double_4", policy(1, 0), promise());
        config.getDeviceLong("mdcc_needle_check:long_1", promise());
        // The three results are in call order: the device read sees the server string just set,
        // double_4 under mode 1 with a 0 timeout gives 0.0, and long_1 gives 1.0.
        assertEquals(List.of("some string 3", 0.0, 1.0), settled);
    }

    @Test
    public void typedGettersAndPolicies() {
        DeviceConfigModule config = module();
        assertFalse(config.getBoolean("mdcc_needle_check:boolean_1_false"));
        // An unknown config and parameter read as 0.0 rather than failing.
        assertEquals(0.0, config.getLong("unknown_config:unknown_param"), 0);
        assertEquals("", config.getString("mdcc_needle_check:string_2"));

        // Mode 1 maps to ANY_VALUE_OK and the 3.7 timeout becomes the Integer 3, because the
        // fraction is dropped; mode 2 maps to ANY_SERVER_VALUE_OK.
        MDCGetPolicy anyValue = DeviceConfigModule.buildPolicy(policy(1, 3.7), null);
        MDCGetPolicy serverOnly = DeviceConfigModule.buildPolicy(policy(2, 250), null);
        assertEquals(MDCMode.ANY_VALUE_OK, anyValue.mMode);
        assertEquals(Integer.valueOf(3), anyValue.mTimeoutInMs);
        assertEquals(MDCMode.ANY_SERVER_VALUE_OK, serverOnly.mMode);

        // A server-only read waits for the server's value; without one it ends at the default.
        config.subscribe();
        // The server value arrives 50 ms later on another thread, well inside the 5000 ms
        // server-only wait below, so that read resolves with 4.0.
        new Thread(() -> {
            sleep(50);
            MobileConfigService.setServerValue("mdcc_needle_check:long_4", "4");
        }).start();
        config.getServerLong("mdcc_needle_check:long_4", policy(2, 5000), promise());
        // string_4 is never set, so this server-only read runs out its 50 ms and settles with the
        // empty default.
        config.getServerString("mdcc_needle_check:string_4", policy(2, 50), promise());
        config.getServerBoolean("mdcc_needle_check:boolean_1", policy(1, 0), promise());
        // `settled` is checked right after the calls, so each server read has settled before its
        // call returned.
        assertEquals(List.of(4.0, "", true), settled);
    }

    @Test
    public void debugCacheAndUnsubscribe() {
        DeviceConfigModule config = module();
        // Turns the debug cache on before the reads below, so they are recorded in it.
        config.enableDebugCache(10.9);
        config.getBoolean("mdcc_needle_check:boolean_1");
        config.getBoolean("mdcc_needle_check:boolean_1");
        MobileConfigService.setServerValue("mdcc_needle_check:boolean_3", "false");
        config.getDeviceBoolean("mdcc_needle_check:boolean_3", promise());
        String dump = config.getDebugCache();
        // Splitting on the entry text and subtracting one counts its occurrences: two reads of
        // boolean_1 leave exactly one entry.
        assertEquals(1, dump.split("\"name\":\"mdcc_needle_check:boolean_1\"").length - 1);
        // The promise-based device read of boolean_3 is recorded with source SERVICE_GET.
        assertTrue(dump, dump.contains("\"source\":\"SERVICE_GET\""));

        config.subscribe();
        // invalidate drops the subscription callbacks, so a later subscribe counts as new and
        // returns true.
        config.invalidate();
        assertTrue(config.deviceConfig.registry.subscribeState.callbacks.isEmpty());
        assertTrue(config.subscribe());
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching the exception cleared.
            Thread.currentThread().interrupt();
        }
    }
}
