package com.lorletix.react;

import X.CollectionUtils;
import X.ModuleInfo;
import X.ModuleInfoProvider;

import com.facebook.redex.annotations.IgnoreStringLiterals;

import java.util.AbstractMap;
import java.util.Map;

/**
 * Names here must match those handled by CommonReactPackage.getModule; a name listed but unhandled
 * yields null at creation.
 */
@IgnoreStringLiterals
public class CommonReactPackage$$ReactModuleInfoProvider implements ModuleInfoProvider {
  public CommonReactPackage$$ReactModuleInfoProvider() {
  }

  @Override
  public final Map<String, ModuleInfo> getReactModuleInfos() {
    // Insertion order follows the calls below; a repeated put would replace the earlier entry.
    AbstractMap reactModuleInfoMap = CollectionUtils.newMap();
    // These explicit entries carry non-default flags, unlike the putDefault registrations around
    // them.
    reactModuleInfoMap.put(
        "AccessTokenModule",
        new ModuleInfo("AccessTokenModule", false, true, true));
    // putDefault registers the name with the standard flags into the same map passed in.
    ModuleInfo.putDefault("PanelAppModule", reactModuleInfoMap);
    ModuleInfo.putDefault("PanelEnvironmentModule", reactModuleInfoMap);
    ModuleInfo.putDefault("ShellAppLaunchModule", reactModuleInfoMap);
    ModuleInfo.putDefault("IntentAndroid", reactModuleInfoMap);
    reactModuleInfoMap.put(
        "Analytics",
        new ModuleInfo("Analytics", true, false, true));
    ModuleInfo.putDefault("PlatformConstants", reactModuleInfoMap);
    ModuleInfo.putDefault("AndroidLauncher", reactModuleInfoMap);
    ModuleInfo.putDefault("AppState", reactModuleInfoMap);
    ModuleInfo.putDefault("Appearance", reactModuleInfoMap);
    ModuleInfo.putDefault("AsyncSQLiteDBStorage", reactModuleInfoMap);
    ModuleInfo.putDefault("AudioModule", reactModuleInfoMap);
    ModuleInfo.putDefault("Clipboard", reactModuleInfoMap);
    ModuleInfo.putDefault("ClickDownTimeModule", reactModuleInfoMap);
    ModuleInfo.putDefault("CometTracingUtilityModule", reactModuleInfoMap);
    ModuleInfo.putDefault("DevLoadingView", reactModuleInfoMap);
    ModuleInfo.putDefault("DeviceCapabilitiesModule", reactModuleInfoMap);
    ModuleInfo.putDefault("DeviceConfigModule", reactModuleInfoMap);
    ModuleInfo.putDefault("DeviceEnvironmentModule", reactModuleInfoMap);
    ModuleInfo.putDefault("I18n", reactModuleInfoMap);
    ModuleInfo.putDefault("HorizonOsSdkVersion", reactModuleInfoMap);
    ModuleInfo.putDefault("ImageLoader", reactModuleInfoMap);
    ModuleInfo.putDefault("LibraryModule", reactModuleInfoMap);
    ModuleInfo.putDefault("DictationModule", reactModuleInfoMap);
    ModuleInfo.putDefault("NativeAnimatedModule", reactModuleInfoMap);
    ModuleInfo.putDefault("NetInfo", reactModuleInfoMap);
    ModuleInfo.putDefault("Networking", reactModuleInfoMap);
    reactModuleInfoMap.put(
        "ExceptionsManager",
        new ModuleInfo("ExceptionsManager", true, false, true));
    reactModuleInfoMap.put(
        "OCHeroUtilsModule",
        new ModuleInfo("OCHeroUtilsModule", true, false, true));
    ModuleInfo.putDefault("StatusBarManager", reactModuleInfoMap);
    ModuleInfo.putDefault("PreferencesStoreModule", reactModuleInfoMap);
    ModuleInfo.putDefault("SplashScreen", reactModuleInfoMap);
    ModuleInfo.putDefault("ToastAndroid", reactModuleInfoMap);
    ModuleInfo.putDefault("ToasterModule", reactModuleInfoMap);
    ModuleInfo.putDefault("UserManagerModule", reactModuleInfoMap);
    // Registered unconditionally, even though getModule may return null for it when C++ native
    // animation is on.
    ModuleInfo.putDefault("ViewEventModule", reactModuleInfoMap);
    ModuleInfo.putDefault("WebSocketModule", reactModuleInfoMap);
    return reactModuleInfoMap;
  }

  /**
   * The int argument is ignored; it matches the constructor form used by CommonReactPackage.
   */
  public CommonReactPackage$$ReactModuleInfoProvider(int variant) {
  }
}
