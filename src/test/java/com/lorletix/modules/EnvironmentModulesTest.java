/*
 * Builds the app's React runtime before each test and checks the native modules the JS side uses,
 * looking them up by their JS names. Effects are read from three places: the JS calls recorded on
 * the current React context, the fields of the static EnvironmentIpcManager and
 * CooperativeStateIpcManager shells, and the shadow package manager. events() flattens the
 * recorded calls to "name payload" strings. The modules post their work to the main looper, so
 * each test idles it before asserting.
 */
package com.lorletix.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import app.support.CooperativeStateIpcManager;
import app.support.EnvironmentIpcManager;
import app.support.EnvironmentModule;
import app.support.ReactRuntimeHolder;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReadableMap;
import com.lorletix.os.VrFocusManager;
import com.lorletix.react.Runtimes;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The environment and broadcast modules the JS side calls, made by the app's package. */
@RunWith(RobolectricTestRunner.class)
public class EnvironmentModulesTest {
    /**
     * Prefix of the player's intent actions; the asserted payloads repeat the full action string.
     */
    private static final String ACTION = "com.lorletix.horizonmediaplayer.intent.action.";

    @Before
    public void setUp() {
        Runtimes.ofCurrentApplication();
    }

    private static NativeModule module(String name) {
        return ReactRuntimeHolder.instance.getHost().getNativeModule(name);
    }

    private static ReadableMap map(String json) throws Exception {
        return (ReadableMap) Arguments.fromJson(json);
    }

    private static List<String> events() {
        List<String> events = new ArrayList<>();
        // Takes the first two arguments of each recorded call, which the asserts read as event
        // name and JSON payload.
        for (ReactContext.JSCall call : ReactRuntimeHolder.instance.getHost().getCurrentReactContext().getJSCalls()) {
            events.add(call.args.get(0) + " " + call.args.get(1));
        }
        return events;
    }

    @Test
    public void thePlayersBroadcastsReachJsWithTheirExtras() {
        // The lookup alone is needed: it creates the module before the broadcasts are sent.
        module("HMPBroadcastModule");
        Bundle payload = new Bundle();
        payload.putString("title", "Clip");
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION + "SaveAction")
                .putExtra("unitId", "u1").putExtra("savePayload", payload));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION + "QuitImmersiveAction"));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ACTION + "PlayAction"));
        ShadowLooper.idleMainLooper();
        // PlayAction produces no event, and SaveAction's extras are flattened into the payload,
        // with the bundle turned into a nested object.
        assertEquals(List.of(
                "HMPBroadcastModule_onReceive {\"action\":\"" + ACTION + "SaveAction\",\"unitId\":\"u1\",\"savePayload\":{\"title\":\"Clip\"}}",
                "HMPBroadcastModule_onReceive {\"action\":\"" + ACTION + "QuitImmersiveAction\"}"), events());
    }

    @Test
    public void scenesVisibilityAndCooperativeStateGoToTheShell() throws Exception {
        EnvironmentModule environment = (EnvironmentModule) module("EnvironmentModule");
        EnvironmentIpcManager.Shell shell = EnvironmentIpcManager.SHELL;
        // A photo scene maps to type 1 and passes its uri and modulate on to the shell.
        environment.loadScene(map("{\"type\": \"photo\", \"source\": {\"uri\": \"file:///sdcard/room.jpg\"}, \"modulate\": 0.5}"));
        ShadowLooper.idleMainLooper();
        assertEquals("file:///sdcard/room.jpg", shell.sceneUri);
        assertEquals(1, shell.sceneType);
        assertEquals(0.5f, shell.modulate, 0f);
        environment.loadScene(map("{\"type\": \"object\", \"source\": {\"uri\": \"\"}}"));
        environment.loadScene(map("{\"type\": \"black\"}"));
        environment.setSceneVisibility(false);
        environment.setInputVisible(false);
        ShadowLooper.idleMainLooper();
        // After the object and black scenes, the shell holds an empty uri and type 0.
        assertEquals("", shell.sceneUri);
        assertEquals(0, shell.sceneType);
        assertFalse(shell.sceneVisible);
        assertFalse(shell.inputVisible);
        // Only the input was hidden, yet the controller is hidden too.
        assertFalse(shell.controllerVisible);
        environment.loadScene(map("{}"));
        ShadowLooper.idleMainLooper();
        // An empty map clears the uri to null, and an unknown type throws at once instead of being
        // posted.
        assertNull(shell.sceneUri);
        assertThrows(IllegalArgumentException.class, () -> environment.loadScene(map("{\"type\": \"hologram\"}")));

        environment.setCooperativeState("exclusive");
        environment.setCooperativeState("immersive");
        ShadowLooper.idleMainLooper();
        // Only the first state is applied: immersive after exclusive leaves exclusive in place.
        assertEquals("exclusive", CooperativeStateIpcManager.SHELL.state);
    }

    @Test
    public void theTopActivityIsFollowedWithTheFocusPermission() {
        // Granting the focus permission is what lets the module follow the top activity.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("horizonos.permission.READ_FOCUS_STATE");
        EnvironmentModule environment = (EnvironmentModule) module("EnvironmentModule");
        VrFocusManager.setTopActivity("com.example.game/.Main", null);
        ShadowLooper.idleMainLooper();
        assertEquals("com.example.game/.Main", environment.getTopActivity());
        assertEquals(List.of("onTopActivityChanged {\"newActivity\":\"com.example.game/.Main\"}"), events());
        environment.invalidate();
        // invalidate resets the tracked activity to an empty string.
        assertEquals("", environment.getTopActivity());
    }

    @Test
    public void withoutTheFocusPermissionAndTheShellPackageTheEnvironmentFallsBack() {
        EnvironmentModule environment = (EnvironmentModule) module("EnvironmentModule");
        VrFocusManager.setTopActivity("com.example.game/.Main", null);
        ShadowLooper.idleMainLooper();
        // Without the permission, the change is neither tracked nor sent to JS.
        assertEquals("", environment.getTopActivity());
        assertEquals(List.of(), events());
        // With no shell package installed the version reads as 0 and 0.0.0. Installing one changes
        // what the next call returns, so the values are looked up on each call.
        assertEquals("0", environment.getShellOSVersionCode());
        assertEquals("0.0.0", environment.getShellOSVersionName());
        PackageInfo shell = new PackageInfo();
        shell.packageName = "com.lorletix.vrshell";
        shell.versionName = "71.0";
        shell.versionCode = 71;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(shell);
        assertEquals("71", environment.getShellOSVersionCode());
        assertEquals("71.0", environment.getShellOSVersionName());
    }
}
