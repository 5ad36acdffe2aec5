/*
 * Checks the account token, analytics, tracing and exceptions modules as the JS side calls them,
 * against Robolectric's account manager, the telemetry logger's reported events and the
 * performance logger's recorded events. Token requests settle on a separate token thread, so their
 * results are polled with await or that thread is drained before the next step, while calls that
 * settle synchronously are read at once. Setup turns the token caching gate on and waits for the
 * device config provider to load it; teardown resets both so no test inherits another's config.
 */
package com.lorletix.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import X.TokenStorageHolder;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Intent;
import android.os.PersistableBundle;
import app.support.DeviceConfigProvider;
import app.support.ReactRuntimeHolder;
import com.facebook.mobileconfigservice.service.MobileConfigService;
import com.facebook.quicklog.QuickPerformanceLoggerProvider;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.JavascriptException;
import com.lorletix.modules.exceptions.OculusExceptionsManagerModule;
import com.lorletix.os.AnalyticsEvent;
import com.lorletix.os.UnifiedTelemetryLogger;
import com.lorletix.react.accesstoken.AccessTokenModule;
import com.lorletix.react.analytics.AnalyticsModule;
import com.meta.react.modules.comettracing.CometTracingUtilityModule;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Identity, analytics, tracing and error modules, built as the app's React package builds them. */
@RunWith(RobolectricTestRunner.class)
public class IdentityModulesTest {
    private static final Account OCULUS = new Account("ana", "com.lorletix");

    /**
     * Robolectric makes an application per test; the process's runtime must be this one's. The
     * device config service has the access token caching gate on, and the app's client fetches it.
     */
    @Before
    public void runtimeOfThisApplication() throws Exception {
        Runtimes.ofCurrentApplication();
        MobileConfigService.reset();
        MobileConfigService.setServerValue("oculus_rn_core:oculus_rn_enable_access_token_caching", "true");
        // Clearing the static instance makes getInstance build a fresh provider that reads the
        // gate just set, not one left from an earlier test; its init future is waited on for up to
        // five seconds.
        DeviceConfigProvider.instance = null;
        DeviceConfigProvider.getInstance(RuntimeEnvironment.getApplication()).initFuture.get(5, TimeUnit.SECONDS);
    }

    @After
    public void configOff() {
        // Resets the server value and the provider so the caching gate is not carried into a later
        // test.
        MobileConfigService.reset();
        DeviceConfigProvider.instance = null;
    }

    /** The module of this JS name, as the runtime's packages make it for the JS side. */
    private static NativeModule module(String name) {
        return ReactRuntimeHolder.instance.getHost().getNativeModule(name);
    }

    private static ReadableMap map(String json) throws Exception {
        return (ReadableMap) Arguments.fromJson(json);
    }

    private static ReadableArray array(String json) throws Exception {
        return (ReadableArray) Arguments.fromJson(json);
    }

    /** Waits for a promise settled on the token thread. */
    private static Settled await(Settled settled) throws InterruptedException {
        // Up to 250 rounds of idling the main looper and sleeping 20 ms, about five seconds; it
        // returns either way, so a promise that never settled shows up as an empty list when the
        // test reads index 0.
        for (int i = 0; i < 250 && settled.resolved.isEmpty() && settled.rejected.isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        return settled;
    }

    /**
     * Registers the one account with an auth token and a user_id of 4242, which fetchAccountUserId
     * later resolves.
     */
    private static AccountManager signIn(String token) {
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(OCULUS);
        accounts.setAuthToken(OCULUS, "", token);
        accounts.setUserData(OCULUS, "user_id", "4242");
        return accounts;
    }

    private static List<String> qplEvents() {
        return QuickPerformanceLoggerProvider.getQPLInstance().getEvents();
    }

    @Test
    public void signedInUserTokensEventsAnnotationsAndErrorsReachTheirServices() throws Exception {
        signIn("tok-1");
        AccessTokenModule tokens = (AccessTokenModule) module("AccessTokenModule");
        // isLoggedIn answers directly, while the token and user id fetches settle on the token
        // thread and are awaited.
        assertTrue(tokens.isLoggedIn());
        assertEquals("tok-1", await(settled(p -> tokens.fetchAccessToken(p))).resolved.get(0));
        assertEquals("4242", await(settled(p -> tokens.fetchAccountUserId(
                map("{\"type\":\"OCULUS\",\"name\":\"ana\"}"), p))).resolved.get(0));
        // Listing accounts by type settles before the call returns, so it is not awaited; each
        // entry is a map of the account's type and name.
        Settled byType = settled(p -> tokens.fetchAccountsByType("OCULUS", p));
        ReadableMap first = ((ReadableArray) byType.resolved.get(0)).getMap(0);
        assertEquals("OCULUS", first.getString("type"));
        assertEquals("ana", first.getString("name"));

        ((AnalyticsModule) module("Analytics")).logEvent("media_opened", map("{\"id\":7,\"kind\":\"video\"}"), "");
        // JS numbers arrive as doubles, so id 7 is read back as 7.0, and the module adds a logging
        // pathway extra of its own.
        List<AnalyticsEvent> events = UnifiedTelemetryLogger.getInstance(RuntimeEnvironment.getApplication())
                .getReportedEvents();
        AnalyticsEvent event = events.get(events.size() - 1);
        assertEquals("media_opened", event.getName());
        assertEquals(7.0, event.getExtras().getDouble("id"), 0);
        assertEquals("video", event.getExtras().getString("kind"));
        assertEquals("analytics_module", event.getExtras().getString("utl_logging_pathway"));

        CometTracingUtilityModule tracing = (CometTracingUtilityModule) module("CometTracingUtilityModule");
        // The marker id is kept as an int annotation and the uptime as a double one; reading the
        // annotations clears them, so a second read lacks the marker id.
        tracing.registerProcessStartQPLAnnotations(12345.0);
        ReadableMap logged = tracing.getLoggedAnnotations();
        assertEquals(12345, logged.getMap("int").getInt("process_start_marker_id"));
        assertTrue(logged.getMap("double").hasKey("process_start_uptime_ms"));
        assertFalse(tracing.getLoggedAnnotations().getMap("int").hasKey("process_start_marker_id"));

        OculusExceptionsManagerModule errors = (OculusExceptionsManagerModule) module("ExceptionsManager");
        // Only events added by this report are examined: the first starts a marker, the third
        // carries the message with each frame written as method@line:column, so the frame render,
        // 3, 9 becomes render@3:9.
        int before = qplEvents().size();
        errors.reportSoftException("soft", array("[{\"methodName\":\"render\",\"lineNumber\":3,\"column\":9}]"), 1);
        List<String> soft = qplEvents().subList(before, qplEvents().size());
        assertTrue(soft.get(0).startsWith("start 653592254/"));
        assertTrue(soft.get(2).endsWith("UI_UE_KEY_CALLSITE_STACKTRACE=soft, stack:\nrender@3:9\n"));
        assertTrue(soft.get(soft.size() - 1).endsWith(" 11289"));
        // A fatal report throws a JavascriptException instead of logging; with an empty stack the
        // message ends right after the stack header, and the extra data marks it fatal.
        try {
            errors.reportFatalException("fatal", array("[]"), 2);
            fail();
        } catch (JavascriptException e) {
            assertEquals("fatal, stack:\n", e.getMessage());
            assertTrue(e.extraDataAsJson.contains("\"isFatal\":true"));
        }
    }

    /**
     * Lets a module method taking a promise be passed as a lambda or method reference.
     */
    private interface Call {
        void run(com.facebook.react.bridge.Promise promise) throws Exception;
    }

    /**
     * Runs the call with a fresh recording promise and returns it at once; results settled on
     * another thread appear only later, which is what await waits for.
     */
    private static Settled settled(Call call) throws Exception {
        Settled settled = new Settled();
        call.run(settled.promise);
        return settled;
    }

    @Test
    public void withoutAccountOrDeviceCredentialTokenRequestsReject() throws Exception {
        AccessTokenModule tokens = (AccessTokenModule) module("AccessTokenModule");
        // With no account: the token fetch rejects NO_ACCOUNT from the token thread, an unknown
        // account type is refused synchronously, the device token fetch fails without a device
        // credential, and an unknown account name rejects exactly once.
        assertFalse(tokens.isLoggedIn());
        assertEquals("NO_ACCOUNT", await(settled(tokens::fetchAccessToken)).rejected.get(0).getString("code"));
        assertEquals("INVALID_ACCOUNT_TYPE", settled(p -> tokens.fetchAccountAccessToken(
                map("{\"type\":\"MYSPACE\"}"), p)).rejected.get(0).getString("code"));
        assertEquals("FETCH_DEVICE_ACCESS_TOKEN_ERROR",
                await(settled(tokens::fetchDeviceAccessToken)).rejected.get(0).getString("code"));
        Settled unknown = await(settled(p -> tokens.fetchAccountUserName(
                map("{\"type\":\"OCULUS\",\"name\":\"nobody\"}"), p)));
        assertEquals(1, unknown.rejected.size());
    }

    /** Waits until the token thread has run what is queued on it. */
    private static void drainTokenThread() throws InterruptedException {
        // Queues a countdown behind whatever the token executor already holds and blocks until it
        // runs; with tasks run in order, everything queued earlier is then finished.
        CountDownLatch done = new CountDownLatch(1);
        TokenStorageHolder.storage.execute(done::countDown);
        done.await();
    }

    @Test
    public void cachedTokenIsServedThenRefreshedAndATokenChangeOrInvalidateDropsIt() throws Exception {
        Account ben = new Account("ben", "com.lorletix");
        AccountManager accounts = AccountManager.get(RuntimeEnvironment.getApplication());
        shadowOf(accounts).addAccount(ben);
        accounts.setAuthToken(ben, "", "tok-1");
        AccessTokenModule tokens = (AccessTokenModule) module("AccessTokenModule");
        assertEquals("tok-1", await(settled(tokens::fetchAccessToken)).resolved.get(0));
        // Draining lets the first fetch finish caching before the stored token changes.
        drainTokenThread();
        accounts.setAuthToken(ben, "", "tok-2");
        // Served from the cache; a token fetched soon after the module was made is refreshed behind.
        assertEquals("tok-1", settled(tokens::fetchAccessToken).resolved.get(0));
        drainTokenThread();
        // Once the background refresh has run, the cache holds tok-2, and the fetch still settles
        // synchronously.
        assertEquals("tok-2", settled(tokens::fetchAccessToken).resolved.get(0));
        drainTokenThread();
        accounts.setAuthToken(ben, "", "tok-3");
        // The token changed broadcast is delivered on the main looper and drops the cache, so the
        // next fetch goes back to the token thread and must be awaited to get tok-3.
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.lorletix.horizon.ACCESS_TOKEN_CHANGED"));
        ShadowLooper.idleMainLooper();
        assertEquals("tok-3", await(settled(tokens::fetchAccessToken)).resolved.get(0));
        drainTokenThread();

        // Invalidating the current token leaves nothing to serve, so the next fetch rejects with
        // INVALID_TOKEN.
        settled(p -> tokens.invalidateAccessToken("tok-3", p));
        assertEquals("INVALID_TOKEN", await(settled(tokens::fetchAccessToken)).rejected.get(0).getString("code"));
    }

    @Test
    public void analyticsExtrasKeepTypesAndNestingAndSkipNulls() throws Exception {
        ((AnalyticsModule) module("Analytics")).logRealtimeEvent("e",
                map("{\"on\":true,\"gone\":null,\"screen\":{\"w\":2},\"list\":[true,null,\"x\",[1]]}"), "");
        // Realtime events go through the same extras conversion: booleans stay booleans, null
        // values are dropped, and nested maps become nested bundles with numbers as doubles.
        List<AnalyticsEvent> events = UnifiedTelemetryLogger.getInstance(RuntimeEnvironment.getApplication())
                .getReportedEvents();
        PersistableBundle extras = events.get(events.size() - 1).getExtras();
        assertTrue(extras.getBoolean("on"));
        assertFalse(extras.containsKey("gone"));
        assertEquals(2.0, extras.getPersistableBundle("screen").getDouble("w"), 0);
        // An array becomes a bundle keyed by index and flagged utl_array_of_bundles; the null at
        // index 1 is skipped without shifting later indexes, so "x" stays at 2, and the inner
        // array becomes a nested bundle.
        PersistableBundle list = extras.getPersistableBundle("list");
        assertTrue(list.getBoolean("utl_array_of_bundles"));
        assertTrue(list.getBoolean("0"));
        assertFalse(list.containsKey("1"));
        assertEquals("x", list.getString("2"));
        assertEquals(1.0, list.getPersistableBundle("3").getDouble("0"), 0);
    }
}
