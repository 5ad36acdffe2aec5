/*
 * Robolectric tests run the library native module against the headset's fake app manager and check
 * the package state it ends with. Before each test, the runtime is rebuilt, config is reset, and
 * the fake gains an entitled, installed game and a shop app that is neither entitled nor
 * installed. useAppManager sets the two server values that send this process to the app manager
 * path and waits for the device config to load. The last test skips that setup and gets the other
 * library provider instead. call() invokes a promise method and runs the main looper until it
 * settles. After each test the client's connection state and the config are cleared.
 */
package com.lorletix.react.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.support.AppManagerClient;
import app.support.ClientEventProto;
import app.support.DeviceConfigProvider;
import app.support.ReactRuntimeHolder;
import com.facebook.mobileconfigservice.service.MobileConfigService;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.lorletix.appmanager.AppManagerService;
import com.lorletix.react.Settled;
import com.lorletix.react.Runtimes;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import run.Headset;

@RunWith(RobolectricTestRunner.class)
public class LibraryModuleTest {
    /**
     * The shared fake from Headset. Tests read its packages and lastUsed maps to see what the
     * module changed.
     */
    private AppManagerService appManager;

    /**
     * Taken from the host's current React context. Its package name is what the whitelist below
     * must contain.
     */
    private static ReactApplicationContext context() {
        return ReactRuntimeHolder.instance.getHost().getCurrentReactContext();
    }

    private static LibraryModule module() {
        return (LibraryModule) ReactRuntimeHolder.instance.getHost().getNativeModule("LibraryModule");
    }

    /** The headset's app manager with a game the user owns and has installed, and a shop app. */
    @Before
    public void installAppManager() {
        Runtimes.ofCurrentApplication();
        MobileConfigService.reset();
        DeviceConfigProvider.instance = null;
        appManager = Headset.appManager;
        // The game is added installed and entitled, and the shop not installed and without an
        // entitlement, which matches the installed counts 1 and 0 asserted later.
        appManager.addPackage("com.example.game", "Game", 12, true);
        appManager.grantEntitlement("com.example.game");
        appManager.addPackage("com.example.shop", "Shop", 3, false);
    }

    @After
    public void disconnect() {
        // Clearing the connected flag and the pending connect runnable makes the next test's
        // client connect afresh.
        AppManagerClient.INSTANCE.connected.set(false);
        AppManagerClient.INSTANCE.connectRunnable = null;
        DeviceConfigProvider.instance = null;
        MobileConfigService.reset();
    }

    /** The device config that puts this app on the app manager path. */
    private static void useAppManager() throws Exception {
        // The whitelist is a comma-separated process list, and this app's package name must appear
        // in it. The enable flag is needed as well.
        MobileConfigService.setServerValue("oculus_rn_core:use_library_v2_api_process_whitelist",
                "com.example.other, " + context().getPackageName());
        MobileConfigService.setServerValue("oculus_rn_core:enable_library_v2_api", "true");
        // Waits up to five seconds for the new provider to read both values before any module
        // call.
        DeviceConfigProvider.getInstance(context()).initFuture.get(5, TimeUnit.SECONDS);
    }

    /** Calls a promise method and runs the main thread until the promise settles. */
    private static Settled call(Consumer<Settled> method) throws InterruptedException {
        Settled settled = new Settled();
        method.accept(settled);
        // Up to 500 rounds of 5 ms, about 2.5 seconds, each first running due main-looper work.
        // The holder is returned even if it never settled, and the caller's get(0) then fails.
        for (int i = 0; i < 500 && settled.resolved.isEmpty() && settled.rejected.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        return settled;
    }

    @Test
    public void theLibraryComesFromTheAppManagerAndOnlyOwnedAppsInstall() throws Exception {
        useAppManager();
        LibraryModule library = module();

        ReadableArray apps = (ReadableArray) call(s -> library.getInitialLibrary(s.promise)).resolved.get(0);
        // Both packages staged in setUp come back, the owned game and the unowned shop.
        assertEquals(2, apps.size());
        ReadableMap game = (ReadableMap) call(s -> library.fetchLibraryItemAsync("com.example.game", s.promise))
                .resolved.get(0);
        assertTrue(game.getBoolean("entitled"));
        assertTrue(game.getBoolean("installed"));
        // The client logged its connect as an event that carries the listener's text.
        assertTrue(AppManagerClient.INSTANCE.events.stream().anyMatch(
                e -> ((ClientEventProto) e.builder.message).optionalString.startsWith("connect(")));

        // A missing entitlement resolves with NOT_ENTITLED rather than rejecting, and nothing is
        // installed.
        assertEquals("NOT_ENTITLED",
                call(s -> library.downloadAndInstallAsync("com.example.shop", "store", s.promise)).resolved.get(0));
        assertEquals(0, appManager.packages.get("com.example.shop").installed);
        appManager.grantEntitlement("com.example.shop");
        assertEquals("SUCCESS",
                call(s -> library.downloadAndInstallNowAsync("com.example.shop", "store", s.promise)).resolved.get(0));
        assertEquals(1, appManager.packages.get("com.example.shop").installed);
        // A reinstall uninstalls the app, then installs it again.
        assertEquals("SUCCESS", call(s -> library.reinstall("com.example.shop", "library", s.promise)).resolved.get(0));
        assertEquals(1, appManager.packages.get("com.example.shop").installed);

        assertEquals("SUCCESS", call(s -> library.uninstall("com.example.game", "library", s.promise)).resolved.get(0));
        assertEquals(0, appManager.packages.get("com.example.game").installed);
        // The recent activity goes to the app manager in the background.
        library.updateRecentActivity("com.example.shop");
        // updateRecentActivity returns nothing, so the test polls the fake's lastUsed map while
        // running the main looper.
        for (int i = 0; i < 500 && !appManager.lastUsed.containsKey("com.example.shop"); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
        assertTrue(appManager.lastUsed.containsKey("com.example.shop"));
    }

    @Test
    public void failedAppManagerRequestsReject() throws Exception {
        useAppManager();
        LibraryModule library = module();

        assertEquals(1, call(s -> library.fetchEntitlementsWithId("com.example.game", s.promise)).resolved.size());
        // An unknown app id rejects, and the app manager's result code, 1 here, appears in the
        // message.
        ReadableMap unknown = call(s -> library.fetchEntitlementsWithId("com.example.unknown", s.promise)).rejected.get(0);
        assertEquals("Unable to fetch entitlements with given appIds. Result code: 1", unknown.getString("message"));
        // The shop was not installed in this test, so uninstalling it rejects, and the package
        // name is passed back in userInfo.
        ReadableMap notInstalled = call(s -> library.uninstall("com.example.shop", "library", s.promise)).rejected.get(0);
        assertEquals("Failed to start uninstall", notInstalled.getString("message"));
        assertEquals("com.example.shop", notInstalled.getMap("userInfo").getString("packageName"));
        ReadableMap missing = call(s -> library.fetchLibraryItemAsync("com.example.none", s.promise)).rejected.get(0);
        // A package the app manager does not know rejects with a message that names the app
        // manager setting in effect.
        assertTrue(missing.getString("message").contains("useAppManagerAPI: true"));
    }

    @Test
    public void withoutTheAppManagerSettingTheLibraryProviderIsAsked() throws Exception {
        LibraryModule library = module();

        // Without useAppManager the other provider answers: the library is empty, install and
        // refresh reject, and the asset check is false.
        assertEquals(0, ((ReadableArray) call(s -> library.fetchLibraryAsync(s.promise)).resolved.get(0)).size());
        assertEquals(1, call(s -> library.downloadAndInstallAsync("com.example.game", "store", s.promise)).rejected.size());
        assertEquals(1, call(s -> library.networkRefreshAsync(s.promise)).rejected.size());
        assertFalse(library.checkIfAssetExistsInApk(context().getPackageName(), "no-such-asset"));
        // The game stays installed, which shows the failed install never reached the app manager.
        assertEquals(1, appManager.packages.get("com.example.game").installed);
    }
}
