/*
 * Calls the shell, intent, launcher, splash, theater mode and playback control modules as the JS
 * side does, fetching each from the shared React runtime by its JS name. Results come back through
 * recording promises, started activities and broadcasts are read from the Robolectric application,
 * and work the modules post is run by idling the main looper. Several modules read the current
 * activity when called, so tests open a ReactActivity with a chosen intent first. Feature flags a
 * test turns on are cleared afterwards so gates don't carry over.
 */
package com.lorletix.react;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.WindowManager;
import app.support.FeatureFlags;
import app.support.ReactRuntimeHolder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.panelapp.EmbeddedPlaybackControlsModule;
import com.facebook.react.panelapp.PanelAppStatusBarModule;
import com.facebook.react.panelapp.TheaterModeModule;
import com.facebook.react.runtime.ReactHostImpl;
import com.lorletix.react.androidlauncher.AndroidLauncherModule;
import com.lorletix.vrshell.privateipc.EmbeddedPlaybackIPCManager;
import com.meta.react.modules.splashscreen.SplashScreenModule;
import java.util.Map;
import java.util.UUID;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The shell and activity control modules, called as the JS side calls them. */
@RunWith(RobolectricTestRunner.class)
public class ShellModulesTest {
    /** The module of this JS name, as the runtime's packages make it for the JS side. */
    private static NativeModule module(String name) {
        return ReactRuntimeHolder.instance.getHost().getNativeModule(name);
    }

    /** What the JS side gets back from a promise. */
    private static final class Outcome {
        /**
         * The resolved value and the rejection map, written on whichever thread settles the
         * promise.
         */
        Object value;
        ReadableMap error;
        /**
         * Volatile and written after value or error, so a thread that reads it as true also sees
         * the result.
         */
        volatile boolean settled;

        /**
         * Each call makes a new promise bound to this outcome; a resolve with no arguments stores
         * null.
         */
        PromiseImpl promise() {
            return new PromiseImpl(args -> { value = args.length > 0 ? args[0] : null; settled = true; },
                    args -> { error = (ReadableMap) args[0]; settled = true; });
        }

        /** Waits for a promise settled on a background thread. */
        Outcome await() throws InterruptedException {
            // Polls for about five seconds, 250 sleeps of 20 ms, without running any looper, and
            // returns even if nothing settled.
            for (int i = 0; i < 250 && !settled; i++) {
                Thread.sleep(20);
            }
            return this;
        }
    }

    private static Activity open(Intent intent) {
        // Setup takes the activity through create, start and resume, so modules see it as the
        // current activity.
        return Robolectric.buildActivity(ReactActivity.class, intent).setup().get();
    }

    private static Intent nextStarted() {
        // Pops the next recorded started activity intent, or gives null when none is left.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The runtime is process-wide, but each test has its own application: build it for this one. */
    @Before
    public void runtimeOfThisApplication() {
        Runtimes.ofCurrentApplication();
    }

    @After
    public void gatesOff() {
        // Feature flags are static, so a gate left on would change later tests.
        FeatureFlags.enabled.clear();
        FeatureFlags.INSTANCE.cxxNativeAnimated = false;
    }

    @Test
    public void unknownOrWithheldModuleNamesGiveNoModule() {
        ReactHostImpl host = ReactRuntimeHolder.instance.getHost();
        // An unknown name is neither listed nor built, and getNativeModule gives null rather than
        // throwing.
        assertFalse(host.getNativeModuleNames().contains("NoSuchModule"));
        assertNull(host.getNativeModule("NoSuchModule"));
        // Listed, but withheld by the package while native animation runs in C++.
        FeatureFlags.INSTANCE.cxxNativeAnimated = true;
        assertTrue(host.getNativeModuleNames().contains("ViewEventModule"));
        assertNull(host.getNativeModule("ViewEventModule"));
    }

    @Test
    public void statusBarConstantsAreTheSystemBarHeightAndBlack() {
        Map<String, Object> constants = ((PanelAppStatusBarModule) module("StatusBarManager")).getConstants();
        // assertEquals compares boxed objects here, so the height has to be a Float of 24, not a
        // Double.
        assertEquals(24f, constants.get("HEIGHT"));
        assertEquals("black", constants.get("DEFAULT_BACKGROUND_COLOR"));
    }

    @Test
    public void panelAppModuleTalksToTheShellAndTheWindow() {
        Activity activity = open(new Intent());
        ActivityAppModule panel = (ActivityAppModule) module("PanelAppModule");
        // These three calls post work to the main looper; idling it lets the shell's IPC managers
        // and the window's flags reflect them.
        panel.setControlBar("{\"buttons\":[\"close\"]}");
        panel.moveToBackground();
        panel.inhibitScreenCapture();
        idle();
        assertEquals("{\"buttons\":[\"close\"]}", panel.controlBarIpcManager.get().getControlBar());
        assertTrue(panel.lifecycleActionIpcManager.get().isInBackground());
        assertTrue(panel.secureScreenIpcManager.get().isScreenCaptureInhibited());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        // Allowing capture again clears both the shell's record and the window's FLAG_SECURE.
        panel.allowScreenCapture();
        idle();
        assertFalse(panel.secureScreenIpcManager.get().isScreenCaptureInhibited());
        assertEquals(0, activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
        // Quit finishes the activity with no looper run.
        panel.quit();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void intentAndroidHandsAllowedUrlsToTheShellAndRefusesOtherSchemes() {
        open(new Intent());
        ActivityIntentModule intents = (ActivityIntentModule) module("IntentAndroid");
        Outcome opened = new Outcome();
        // An allowed https URL resolves true synchronously and becomes a shell launch intent
        // carrying the page as the uri extra and the browser route as intent_data.
        intents.openURL("https://example.invalid/page", opened.promise());
        assertEquals(true, opened.value);
        Intent launch = nextStarted();
        assertEquals("com.lorletix.vrshell.intent.action.LAUNCH", launch.getAction());
        assertEquals("com.lorletix.vrshell", launch.getPackage());
        assertEquals(Uri.parse("https://example.invalid/page"), launch.getParcelableExtra("uri"));
        assertEquals(Uri.parse("systemux://browser"), launch.getParcelableExtra("intent_data"));
        assertTrue((launch.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Plain http and null are refused by both canOpenURL and openURL, and no activity is
        // started for any of them; openSettings is refused too.
        for (String url : new String[] {"http://example.invalid", null}) {
            Outcome refused = new Outcome();
            intents.canOpenURL(url, refused.promise());
            assertNotNull(url, refused.error);
            refused = new Outcome();
            intents.openURL(url, refused.promise());
            assertNotNull(url, refused.error);
        }
        assertNull(nextStarted());
        Outcome settings = new Outcome();
        intents.openSettings(settings.promise());
        assertNotNull(settings.error);

        // Gate 83: the URL is viewed directly.
        FeatureFlags.enabled.add(83);
        // Under the gate a webtask URL starts the browser's webtask action, while an https URL
        // becomes an ACTION_VIEW carrying the page as its data.
        intents.openURL("ovrweb://webtask?uri=https://example.invalid", new Outcome().promise());
        Intent webtask = nextStarted();
        assertEquals("com.lorletix.action.WEBTASK", webtask.getAction());
        assertEquals("com.lorletix.browser", webtask.getPackage());
        intents.openURL("https://example.invalid/page", new Outcome().promise());
        Intent view = nextStarted();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.invalid/page"), view.getData());
    }

    @Test
    public void intentAndroidBroadcastsTypedExtrasAndRefusesOthers() {
        ActivityIntentModule intents = (ActivityIntentModule) module("IntentAndroid");
        // Extras are an array of key and value maps: strings become string extras and numbers
        // double extras, so count 3 reads back as 3.0.
        WritableArray extras = Arguments.createArray();
        extras.pushMap(extra("title", "hello"));
        WritableMap count = Arguments.createMap();
        count.putString("key", "count");
        count.putDouble("value", 3);
        extras.pushMap(count);
        // Two prefixed keys are treated apart: the package one sets the intent's package instead
        // of an extra, and the request id string "42" becomes a long extra under its short key.
        extras.pushMap(extra("com.lorletix.iap.package", "com.example.store"));
        extras.pushMap(extra("com.lorletix.iap.platform_request_id", "42"));
        Outcome sent = new Outcome();
        intents.sendIntent("com.example.ACTION", extras, sent.promise());
        // sendIntent settles before returning, so no wait is needed.
        assertTrue(sent.settled);
        assertNull(sent.error);
        Intent broadcast = lastBroadcast();
        assertEquals("com.example.ACTION", broadcast.getAction());
        assertEquals("hello", broadcast.getStringExtra("title"));
        assertEquals(3.0, broadcast.getDoubleExtra("count", 0), 0);
        assertEquals("com.example.store", broadcast.getPackage());
        assertEquals(42L, broadcast.getLongExtra("platform_request_id", 0));

        // The count taken before the refused calls shows that neither sends a broadcast.
        int before = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size();
        WritableMap nested = Arguments.createMap();
        nested.putString("key", "nested");
        nested.putMap("value", Arguments.createMap());
        WritableArray bad = Arguments.createArray();
        bad.pushMap(extra("ok", "yes"));
        bad.pushMap(nested);
        Outcome refused = new Outcome();
        // A map can't be an extra, so the whole broadcast is refused, its valid ok entry included,
        // and the message names the key.
        intents.sendIntent("com.example.ACTION", bad, refused.promise());
        assertEquals("Extra type for nested not supported.", refused.error.getString("message"));
        Outcome noAction = new Outcome();
        // An empty action with no extras is refused as well.
        intents.sendIntent("", null, noAction.promise());
        assertNotNull(noAction.error);
        assertEquals(before, shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().size());
    }

    private static WritableMap extra(String key, String value) {
        WritableMap map = Arguments.createMap();
        map.putString("key", key);
        map.putString("value", value);
        return map;
    }

    private static Intent lastBroadcast() {
        java.util.List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        return sent.get(sent.size() - 1);
    }

    @Test
    public void shellAppLaunchModuleLaunchesThroughTheShell() {
        Activity activity = open(new Intent());
        ActivityShellAppLaunchModule shell = (ActivityShellAppLaunchModule) module("ShellAppLaunchModule");
        // The launch id has to be a UUID string; it is parsed and attached as a serializable UUID.
        String launchId = UUID.randomUUID().toString();
        WritableMap params = Arguments.createMap();
        params.putString("componentName", "systemux://store");
        params.putString("uri", "systemux://store/item/1");
        params.putString("launchId", launchId);
        params.putString("target", "modal");
        shell.launchAppWithParams(params);
        // The component name travels as the intent_data string extra; the launch also gets a
        // source_panel extra and an intent_pkg extra holding the activity's class name.
        Intent launch = nextStarted();
        assertEquals("com.lorletix.vrshell.intent.action.LAUNCH", launch.getAction());
        assertEquals("com.lorletix.vrshell", launch.getPackage());
        assertEquals("systemux://store", launch.getStringExtra("intent_data"));
        assertEquals(UUID.fromString(launchId), launch.getSerializableExtra("launchId"));
        assertEquals("modal", launch.getStringExtra("target"));
        assertTrue(launch.hasExtra("source_panel"));
        assertEquals(activity.getClass().getName(), launch.getStringExtra("intent_pkg"));

        // No route: nothing is launched.
        shell.launchAppWithParams(Arguments.createMap());
        assertNull(nextStarted());

        WritableMap extras = Arguments.createMap();
        extras.putString("mode", "full");
        extras.putDouble("ignored", 1);
        extras.putString(Intent.EXTRA_REFERRER, "https://example.invalid/from");
        // A short package/.Class name is expanded to the full class; only string extras are
        // copied, and the referrer string is turned into a Uri extra.
        shell.startActivity("com.example.app/.MainActivity", "https://example.invalid/item", extras);
        Intent started = nextStarted();
        assertEquals("com.example.app/com.example.app.MainActivity", started.getComponent().flattenToString());
        assertEquals(Uri.parse("https://example.invalid/item"), started.getData());
        assertEquals("full", started.getStringExtra("mode"));
        assertFalse(started.hasExtra("ignored"));
        assertEquals(Uri.parse("https://example.invalid/from"), started.getParcelableExtra(Intent.EXTRA_REFERRER));

        WritableMap thirdParty = Arguments.createMap();
        thirdParty.putString("data", "https://example.invalid/share");
        thirdParty.putString("target", "modal");
        thirdParty.putString("uri", "app://open");
        thirdParty.putString("other", "dropped");
        // For a third-party launch, data becomes the intent's data, uri is kept as an extra and
        // source_panel is added, while unknown keys such as other are dropped.
        shell.launchThirdPartyAppWithParams("com.example.other/.ShareActivity", thirdParty);
        started = nextStarted();
        assertEquals("com.example.other/com.example.other.ShareActivity", started.getComponent().flattenToString());
        assertEquals(Uri.parse("https://example.invalid/share"), started.getData());
        assertEquals("app://open", started.getStringExtra("uri"));
        assertTrue(started.hasExtra("source_panel"));
        assertFalse(started.hasExtra("other"));
    }

    @Test
    public void panelEnvironmentAndClickDownTimeComeFromTheActivityIntent() {
        // Both modules are taken before any activity opens and read the intent of whichever
        // activity is current when called.
        ActivityPanelEnvironmentModule environment = (ActivityPanelEnvironmentModule) module("PanelEnvironmentModule");
        ClickDownTimeModule clickDown = (ClickDownTimeModule) module("ClickDownTimeModule");
        open(new Intent().putExtra("deeplink", "/media/1").putExtra("count", 2).putExtra("click_down_time", 1234567L));
        // The environment holds the activity's class name and the intent's string extras; the int
        // count is left out.
        ReadableMap env = environment.getEnvironment();
        assertEquals(ReactActivity.class.getName(), env.getString("activity_class_name"));
        assertEquals("/media/1", env.getString("deeplink"));
        assertFalse(env.hasKey("count"));
        // The long click-down time comes back as a double, and an activity without it gives 0.
        assertEquals(1234567.0, clickDown.getClickDownTime(), 0);
        open(new Intent());
        assertEquals(0.0, clickDown.getClickDownTime(), 0);
    }

    @Test
    public void embeddedPlaybackActionsReachTheShellSessionOfTheIntent() throws InterruptedException {
        EmbeddedPlaybackControlsModule controls = (EmbeddedPlaybackControlsModule) module("EmbeddedPlaybackControlsModule");
        String session = UUID.randomUUID().toString();
        open(new Intent().putExtra("sessionId", session));
        // Each action runs on a background dispatcher, so the session's state is polled until it
        // matches.
        controls.minimize();
        assertEquals(EmbeddedPlaybackIPCManager.MINIMIZED, awaitState(session, EmbeddedPlaybackIPCManager.MINIMIZED));
        controls.expand();
        assertEquals(EmbeddedPlaybackIPCManager.EXPANDED, awaitState(session, EmbeddedPlaybackIPCManager.EXPANDED));
        controls.close();
        assertEquals(EmbeddedPlaybackIPCManager.CLOSED, awaitState(session, EmbeddedPlaybackIPCManager.CLOSED));
        // Without a session id the actions do nothing; after invalidate none is launched.
        open(new Intent());
        controls.minimize();
        controls.invalidate();
        // The pause gives any action still pending time to land; the state must stay CLOSED.
        Thread.sleep(100);
        assertEquals(EmbeddedPlaybackIPCManager.CLOSED, EmbeddedPlaybackIPCManager.getSessionState(session));
    }

    /** The session's state once the action launched on the background dispatcher has run. */
    private static String awaitState(String session, String expected) throws InterruptedException {
        // Polls about five seconds and returns the final state whatever it is, so a timeout shows
        // up as a mismatch.
        for (int i = 0; i < 250 && !expected.equals(EmbeddedPlaybackIPCManager.getSessionState(session)); i++) {
            Thread.sleep(20);
        }
        return EmbeddedPlaybackIPCManager.getSessionState(session);
    }

    @Test
    public void splashScreenHidesNowOrWhenTheActivityComes() {
        ActivityController<ReactActivity> first = Robolectric.buildActivity(ReactActivity.class).setup();
        SplashScreenModule splash = (SplashScreenModule) module("SplashScreen");
        // Setup shows a splash view; hiding is posted to the main looper, so the view is gone only
        // after idling.
        assertNotNull(first.get().getSplashView());
        splash.hideSplashScreen();
        idle();
        assertNull(first.get().getSplashView());
        assertFalse(splash.isSplashScreenVisible());

        first.pause().stop().destroy();
        // Hiding with no activity open is remembered and applied to the next activity once the
        // looper runs.
        splash.hideSplashScreen();
        ActivityController<ReactActivity> second = Robolectric.buildActivity(ReactActivity.class).setup();
        idle();
        assertNull(second.get().getSplashView());
    }

    @Test
    public void theaterModeNeedsTheGateAndAnActivity() {
        // The React context is taken before the activity opens; its JS call list is cleared later
        // so only mode events are compared.
        ReactApplicationContext ctx = ReactRuntimeHolder.instance.getHost().getCurrentReactContext();
        open(new Intent());
        // Made while the gate is on and the activity open, the module follows the activity's mode.
        FeatureFlags.enabled.add(78);
        TheaterModeModule theater = (TheaterModeModule) module("TheaterModeModule");
        // The gate is checked on each call too: with it off, entering rejects UNSUPPORTED and
        // availability resolves false.
        FeatureFlags.enabled.remove(78);
        Outcome unsupported = new Outcome();
        theater.enterTheaterMode(unsupported.promise());
        assertEquals("UNSUPPORTED", unsupported.error.getString("code"));
        Outcome available = new Outcome();
        theater.isTheaterModeAvailable(available.promise());
        assertEquals(false, available.value);

        FeatureFlags.enabled.add(78);
        ctx.getJSCalls().clear();
        Outcome entered = new Outcome();
        // Entering and exiting each emit onTheaterModeChanged through the device event emitter,
        // true then false, and isInTheaterMode follows them.
        theater.enterTheaterMode(entered.promise());
        assertEquals(true, entered.value);
        Outcome inMode = new Outcome();
        theater.isInTheaterMode(inMode.promise());
        assertEquals(true, inMode.value);
        theater.exitTheaterMode(new Outcome().promise());
        inMode = new Outcome();
        theater.isInTheaterMode(inMode.promise());
        assertEquals(false, inMode.value);
        assertEquals("[RCTDeviceEventEmitter.emit[onTheaterModeChanged, true], "
                + "RCTDeviceEventEmitter.emit[onTheaterModeChanged, false]]", ctx.getJSCalls().toString());
    }

    @Test
    public void androidLauncherListsAndStartsLauncherActivities() throws Exception {
        AndroidLauncherModule launcher = (AndroidLauncherModule) module("AndroidLauncher");
        Outcome apps = new Outcome();
        // The app list settles on a background thread and is awaited; it holds just the app's one
        // launcher activity.
        launcher.getLaunchableApps(apps.promise());
        ReadableArray list = (ReadableArray) apps.await().value;
        assertEquals(1, list.size());
        assertEquals(ReactActivity.class.getName(), list.getMap(0).getString("className"));

        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Outcome launched = new Outcome();
        // Launching the app's own package resolves true synchronously and starts its launcher
        // activity in a new task; a package with no launch intent rejects with E_NO_LAUNCH_INTENT.
        launcher.launchApp(pkg, launched.promise());
        assertEquals(true, launched.value);
        Intent started = nextStarted();
        assertEquals(ReactActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Outcome missing = new Outcome();
        launcher.launchApp("com.example.absent", missing.promise());
        assertEquals(AndroidLauncherModule.E_NO_LAUNCH_INTENT, missing.error.getString("code"));
    }
}
