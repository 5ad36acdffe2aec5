/*
 * Builds the table of module names and ReactModuleInfo entries that tells React Native which
 * native modules this package offers, without creating the modules. Most names are added through
 * ReactModuleInfo.putDefault with the map. A few get an explicitly constructed ReactModuleInfo
 * with their own combination of flags. The names mirror the cases in CommonReactPackage.getModule,
 * which builds a module only once its name is requested.
 */
package com.lorletix.react;

import app.support.CollectionUtils;
import com.facebook.react.module.model.ReactModuleInfo;
import com.facebook.react.module.model.ReactModuleInfoProvider;

import com.facebook.redex.annotations.IgnoreStringLiterals;

import java.util.AbstractMap;
import java.util.Map;

@IgnoreStringLiterals
public class CommonReactPackage$$ReactModuleInfoProvider implements ReactModuleInfoProvider {
  public CommonReactPackage$$ReactModuleInfoProvider() {
  }

  @Override
  public final Map<String, ReactModuleInfo> getReactModuleInfos() {
    // A fresh map is built on each call, so each caller gets its own map.
    AbstractMap reactModuleInfoMap = CollectionUtils.newMap();
    // Keys match the name passed to ReactModuleInfo and the strings handled in getModule. A name
    // spelled differently in either place would not resolve to a module.
    reactModuleInfoMap.put(
        "AccessTokenModule",
        new ReactModuleInfo("AccessTokenModule", false, true, true));
    // Names registered through putDefault use whatever settings that helper applies, instead of
    // flags spelled out here.
    ReactModuleInfo.putDefault("PanelAppModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("PanelEnvironmentModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("ShellAppLaunchModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("IntentAndroid", reactModuleInfoMap);
    // Analytics, ExceptionsManager and OCHeroUtilsModule share the flags true, false, true. The
    // first two flags are the reverse of those used for AccessTokenModule and the HMP modules.
    reactModuleInfoMap.put(
        "Analytics",
        new ReactModuleInfo("Analytics", true, false, true));
    ReactModuleInfo.putDefault("PlatformConstants", reactModuleInfoMap);
    ReactModuleInfo.putDefault("AndroidLauncher", reactModuleInfoMap);
    ReactModuleInfo.putDefault("AppState", reactModuleInfoMap);
    ReactModuleInfo.putDefault("Appearance", reactModuleInfoMap);
    ReactModuleInfo.putDefault("AsyncSQLiteDBStorage", reactModuleInfoMap);
    ReactModuleInfo.putDefault("AudioModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("Clipboard", reactModuleInfoMap);
    ReactModuleInfo.putDefault("ClickDownTimeModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("CometTracingUtilityModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("DevLoadingView", reactModuleInfoMap);
    ReactModuleInfo.putDefault("DeviceCapabilitiesModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("DeviceConfigModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("DeviceEnvironmentModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("I18n", reactModuleInfoMap);
    ReactModuleInfo.putDefault("HorizonOsSdkVersion", reactModuleInfoMap);
    ReactModuleInfo.putDefault("ImageLoader", reactModuleInfoMap);
    ReactModuleInfo.putDefault("LibraryModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("LivingRoomMediaDownloaderModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("LivingRoomRemoteMediaModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("LocalMediaModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("DictationModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("MediaCodecUtilsModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("NativeAnimatedModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("NetInfo", reactModuleInfoMap);
    ReactModuleInfo.putDefault("Networking", reactModuleInfoMap);
    reactModuleInfoMap.put(
        "ExceptionsManager",
        new ReactModuleInfo("ExceptionsManager", true, false, true));
    reactModuleInfoMap.put(
        "OCHeroUtilsModule",
        new ReactModuleInfo("OCHeroUtilsModule", true, false, true));
    ReactModuleInfo.putDefault("StatusBarManager", reactModuleInfoMap);
    ReactModuleInfo.putDefault("PreferencesStoreModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("SplashScreen", reactModuleInfoMap);
    ReactModuleInfo.putDefault("ShareToNativeAppsModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("TheaterModeModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("EmbeddedPlaybackControlsModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("ToastAndroid", reactModuleInfoMap);
    ReactModuleInfo.putDefault("ToasterModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("UserManagerModule", reactModuleInfoMap);
    // ViewEventModule is listed unconditionally, even though getModule returns null for it when
    // the native animated feature flag is on.
    ReactModuleInfo.putDefault("ViewEventModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("WebSocketModule", reactModuleInfoMap);
    // Both HMP modules use the same flags as AccessTokenModule, and their classes are also
    // annotated with needsEagerInit set to true.
    reactModuleInfoMap.put("HMPDrmCapabilityModule", new ReactModuleInfo("HMPDrmCapabilityModule", false, true, true));
    reactModuleInfoMap.put("HMPMediaSessionModule", new ReactModuleInfo("HMPMediaSessionModule", false, true, true));
    ReactModuleInfo.putDefault("LivingRoomAppModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("VideoSDKModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("HMPBroadcastModule", reactModuleInfoMap);
    ReactModuleInfo.putDefault("EnvironmentModule", reactModuleInfoMap);
    return reactModuleInfoMap;
  }

  /**
   * The int argument is not read; CommonReactPackage creates the provider through this constructor
   * with 0.
   */
  public CommonReactPackage$$ReactModuleInfoProvider(int variant) {
  }
}
