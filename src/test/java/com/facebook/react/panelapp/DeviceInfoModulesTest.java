/*
 * Calls the device-information native modules through the shared React host, as the JS runtime
 * would. module first makes the current application's runtimes and then looks the module up by its
 * JS name. promise() appends whatever a module resolves or rejects with to the shared settled list
 * in call order, so each test reads its results by the position of the call.
 */
package com.facebook.react.panelapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaFormat;
import app.support.ReactRuntimeHolder;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.PromiseImpl;
import com.facebook.react.bridge.ReadableMap;
import com.lorletix.react.horizonossdkversion.HorizonOsSdkVersionModule;
import com.lorletix.react.preferencesstore.PreferencesStoreModule;
import com.lorletix.react.Runtimes;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import shared.OculusUser;
import shared.OculusUserManager;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaCodecList;
import run.Headset;

/** The device information modules, called as the JS side calls them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceInfoModulesTest {
    private final List<Object> settled = new ArrayList<>();

    /** The module of this JS name, as the runtime's packages make it for the JS side. */
    private static NativeModule module(String name) {
        Runtimes.ofCurrentApplication();
        return ReactRuntimeHolder.instance.getHost().getNativeModule(name);
    }

    private PromiseImpl promise() {
        // Resolve and reject both append their first argument, so a rejection's error map lands in
        // the same list, and its position shows which call it answered.
        return new PromiseImpl(args -> settled.add(args[0]), args -> settled.add(args[0]));
    }

    @Test
    public void capabilitiesAreTheSystemFeatures() {
        // Only eye tracking is declared as a system feature, so face tracking reports false.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setSystemFeature("oculus.hardware.vr.eyetracking", true);
        DeviceCapabilitiesModule capabilities = (DeviceCapabilitiesModule) module("DeviceCapabilitiesModule");
        assertTrue(capabilities.isEyeTrackingSupported());
        assertFalse(capabilities.isFaceTrackingSupported());
        assertEquals("DeviceCapabilitiesModule", capabilities.getName());
    }

    @Test
    public void environmentNamesTheDeviceOnceAndReportsThePackage() {
        ShadowBuild.setManufacturer("lorletix");
        ShadowBuild.setModel("Quest 3");
        Map<String, Object> constants = ((DeviceEnvironmentModule) module("DeviceEnvironmentModule")).getConstants();
        ReadableMap environment = (ReadableMap) constants.get("ENVIRONMENT");
        // The manufacturer is capitalised and placed before the model.
        assertEquals("Lorletix Quest 3", environment.getString("deviceName"));
        assertEquals(RuntimeEnvironment.getApplication().getPackageName(), environment.getString("packageName"));
        assertEquals(35.0, environment.getDouble("osAndroidVersion"), 0);

        ShadowBuild.setModel("lorletix quest");
        environment = (ReadableMap) ((DeviceEnvironmentModule) module("DeviceEnvironmentModule"))
                .getConstants().get("ENVIRONMENT");
        // When the model already begins with the manufacturer, ignoring case, the model alone is
        // used, with its first letter capitalised.
        assertEquals("Lorletix quest", environment.getString("deviceName"));
    }

    @Test
    public void sdkVersionAndPreferencesReachJs() {
        assertEquals(81, ((HorizonOsSdkVersionModule) module("HorizonOsSdkVersion")).getConstants().get("SDK_VERSION"));

        PreferencesStoreModule preferences = (PreferencesStoreModule) module("PreferencesStoreModule");
        // JS passes the integer as a double, and it is read back as 3.0. An unset boolean resolves
        // null, not false.
        preferences.setInteger("test_level", 3.0);
        preferences.getInteger("test_level", promise());
        preferences.getBoolean("test_unset", promise());
        assertEquals(3.0, settled.get(0));
        assertNull(settled.get(1));
    }

    @Test
    public void codecSupportCountsOnlyMatchingDecoders() {
        // The headset's decoders (run.Headset): AVC (also secure), HEVC, AAC; a Dolby one is added.
        ShadowMediaCodecList.addCodec(Headset.decoder("c2.eac3.decoder", MediaFormat.MIMETYPE_AUDIO_EAC3, false));
        MediaCodecUtilsModule codecs = (MediaCodecUtilsModule) module("MediaCodecUtilsModule");
        // Matching ignores MIME case, so VIDEO/AVC finds the AVC decoder.
        codecs.isSupported("VIDEO/AVC", false, promise());
        codecs.isSupported("video/avc", true, promise());
        // HEVC has no secure decoder, so a secure request is false, and AV1 has no decoder at all.
        // The added E-AC-3 decoder is what makes the Atmos check true.
        codecs.isSupported("video/hevc", true, promise());
        codecs.isSupported("video/av01", false, promise());
        codecs.isDolbyAtmosSupported(promise());
        assertEquals(List.of(true, true, false, false, true), settled);
    }

    @Test
    public void userManagerAnswersFromTheUserServer() throws Exception {
        OculusUserManager server = new OculusUserManager();
        OculusUserManager.instance = server;
        // A user whose creation date is a single space, which getSelf returns as an empty string.
        server.getUsers().add(new OculusUser(7L, "Ada", true, "https://pic.invalid/a", " ", 0L, "acct-7", "CODE7"));
        UserManagerModule users = (UserManagerModule) module("UserManagerModule");
        users.getSelf(promise());
        ReadableMap self = (ReadableMap) settled.get(0);
        assertEquals(7.0, self.getDouble("id"), 0);
        assertEquals("Ada", self.getString("name"));
        assertEquals("", self.getString("dateCreated"));
        assertEquals("https://pic.invalid/a", self.getString("avatarUri"));
        users.getAccountId(promise());
        // An empty invite target resolves false yet still records one invite on the server.
        users.sendInvite("", promise());
        assertEquals(List.of("acct-7", false), settled.subList(1, 3));
        assertEquals(1, server.getInvites().size());

        settled.clear();
        users.removeSelf(promise());
        // removeSelf settles later, so this waits up to about 2 s (100 × 20 ms) for its result
        // before the next call.
        for (int i = 0; i < 100 && settled.isEmpty(); i++) {
            TimeUnit.MILLISECONDS.sleep(20);
        }
        users.getSelf(promise());
        // settled now holds removeSelf's null, followed by getSelf's rejection with its message.
        assertNull(settled.get(0));
        assertEquals("No user on the device", ((ReadableMap) settled.get(1)).getString("message"));
    }

    @Test
    public void userManagerLocalRules() {
        UserManagerModule users = (UserManagerModule) module("UserManagerModule");
        // A number with its own country code keeps it and drops spaces and dashes. Without one,
        // the number gets the passed code, or +1 when the code is null.
        users.formatPhoneNumber("+44 20-1234", "+33", promise());
        users.formatPhoneNumber("555-0100", null, promise());
        users.formatPhoneNumber("555-0100", "+33", promise());
        users.isValidEmail(null, promise());
        users.isValidEmail("a@b.co", promise());
        users.getSalsaStatus(promise());
        // The level 2.9 is stored as 2.0, and the status read before this call is 0.0.
        users.setSalsa(true, 2.9);
        users.getSalsaStatus(promise());
        users.isSalsaAccount(promise());
        assertEquals(List.of("+44201234", "+15550100", "+335550100", false, true, 0.0, 2.0, true), settled);
    }
}
