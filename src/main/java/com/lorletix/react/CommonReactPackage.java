/*
 * Supplies the app's React Native native modules and view managers by name. getModule maps each
 * requested module name to a newly built module and wires in configuration, token storage,
 * feature-flag and service-locator dependencies. getReactModuleInfoProvider describes the same
 * names up front. View managers come from a map of names to factories filled in the constructor,
 * and a factory is only asked to create a manager by createViewManager or through a holder
 * returned by getViewManagers. The panelappcomponents native library is loaded in the static
 * initializer.
 */
package com.lorletix.react;

import X.AccessTokenCache;
import X.AccessTokenStore;
import X.AppearanceStore;
import com.facebook.react.BaseReactPackage;
import app.support.CollectionUtils;
import X.CometTracingDefaults;
import X.CometTracingFactory;
import X.DependencyFactory;
import app.support.FeatureFlags;
import X.HeroUtilsOptions;
import X.I18nFactory;
import X.IdViewManagerFactory;
import app.support.IteratorUtils;
import X.LazyProviders;
import app.support.ListUtils;
import app.support.MapFactory;
import com.facebook.react.module.model.ReactModuleInfoProvider;
import app.support.NativeLibLoader;
import X.NetworkingOptions;
import app.support.NullChecks;
import X.ProviderHolder;
import app.support.DeviceConfigClient;
import com.facebook.react.bridge.ReactApplicationContext;
import app.support.ResourceStrings;
import app.support.ServiceLocator;
import X.TokenStorageHolder;
import X.ViewFactories;
import X.ViewManagerHolder;
import X.ViewManagerProvider;
import X.ViewManagerPackage;
import X.ViewManagerAdapterFactory;

import com.facebook.catalyst.modules.netinfo.NetInfoModule;
import com.facebook.catalyst.modules.storage.AsyncStorageModule;
import com.facebook.fbreact.i18n.FbReactI18nModule;
import com.facebook.react.animated.NativeAnimatedModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.modules.appearance.AppearanceModule;
import com.facebook.react.modules.appstate.AppStateModule;
import com.facebook.react.modules.clipboard.ClipboardModule;
import com.facebook.react.modules.devloading.DevLoadingModule;
import com.facebook.react.modules.image.ImageLoaderModule;
import com.facebook.react.modules.network.NetworkingModule;
import com.facebook.react.modules.systeminfo.AndroidInfoModule;
import com.facebook.react.modules.toast.ToastModule;
import com.facebook.react.modules.websocket.WebSocketModule;
import com.facebook.react.panelapp.DeviceCapabilitiesModule;
import com.facebook.react.panelapp.DeviceEnvironmentModule;
import com.facebook.react.panelapp.LivingRoomRemoteMediaModule;
import com.facebook.react.panelapp.LocalMediaModule;
import com.facebook.react.panelapp.EmbeddedPlaybackControlsModule;
import com.facebook.react.panelapp.MediaCodecUtilsModule;
import com.facebook.react.panelapp.PanelAppStatusBarModule;
import com.facebook.react.panelapp.ShareToNativeAppsModule;
import com.facebook.react.panelapp.TheaterModeModule;
import com.facebook.react.panelapp.ToasterModule;
import com.facebook.react.panelapp.UserManagerModule;
import com.facebook.react.panelapp.ViewEventModule;
import com.facebook.react.panelapp.ocherovideoplayer.OCHeroUtilsModule;
import com.facebook.react.uimanager.ViewManager;
import com.meta.react.modules.comettracing.CometTracingUtilityModule;
import com.meta.react.modules.splashscreen.SplashScreenModule;
import com.lorletix.modules.LivingRoomMediaDownloader.LivingRoomMediaDownloaderModule;
import com.lorletix.modules.HMPDrmCapability.HMPDrmCapabilityModule;
import com.lorletix.modules.HMPMediaSession.HMPMediaSessionModule;
import com.lorletix.modules.LivingRoomApp.LivingRoomAppModule;
import com.facebook.react.video.VideoSDKModule;
import com.lorletix.modules.HMPBroadcast.HMPBroadcastModule;
import app.support.EnvironmentModule;
import app.support.VideoPlayer2;
import com.lorletix.modules.exceptions.OculusExceptionsManagerModule;
import com.lorletix.react.accesstoken.AccessTokenModule;
import com.lorletix.react.analytics.AnalyticsModule;
import com.lorletix.react.androidlauncher.AndroidLauncherModule;
import com.lorletix.react.deviceconfig.DeviceConfigModule;
import com.lorletix.react.dictation.MRDictationModule;
import com.lorletix.react.horizonossdkversion.HorizonOsSdkVersionModule;
import com.lorletix.react.library.LibraryModule;
import com.lorletix.react.preferencesstore.PreferencesStoreModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import kotlin.Pair;

/** Package providing common Oculus React modules. */
public final class CommonReactPackage extends BaseReactPackage implements ViewManagerPackage {

  /**
   * Read through provider.get() only when AccessTokenModule or DeviceConfigModule is requested.
   */
  public final ProviderHolder<DeviceConfigClient> configProvider;

  /** View manager names mapped to the factories that create them. */
  public final Map<String, ViewManagerProvider<ReactApplicationContext, ViewManager<?, ?>>> viewManagersByName;

  /**
   * Building the package fills viewManagersByName right away; the config provider is only set up
   * here and read later.
   */
  public CommonReactPackage() {

    configProvider = LazyProviders.of(ResourceStrings.CONFIG);

    // Each pair links a view manager name to a factory, and the int is handed to
    // IdViewManagerFactory, so changing a number changes which factory stands behind a name. The
    // ids do not follow list order. OCHeroVideoPlayer alone gets its factory from ViewFactories,
    // with this package passed in.
    Pair[] pairs = new Pair[] {
        createNamedPair("AndroidHorizontalScrollView", 2),
        createNamedPair("RCTScrollView", 12),
        createNamedPair("AndroidTextInput", 23),
        createNamedPair("RCTModalHostView", 24),
        createNamedPair("AndroidHorizontalScrollContentView", 25),
        createNamedPair("RCTImageView", 26),
        createNamedPair("AndroidProgressBar", 27),
        createNamedPair("RCTText", 28),
        createNamedPair("RCTSelectableText", 29),
        createIdPair("RCTView", 42),
        createIdPair("AndroidSwitch", 43),
        createIdPair("AndroidSwipeRefreshLayout", 44),
        createIdPair("RCTSafeAreaView", 45),
        createIdPair("UnimplementedNativeView", 46),
        createIdPair("ARTSurfaceView", 47),
        createIdPair("ARTShape", 48),
        createIdPair("FcrtTrackerView", 49),
        createNamedPair("OCSpinnerNativeView", 0),
        createNamedPair("OCSteppedProgressBarNativeView", 1),
        createNamedPair("CircularProgressBarView", 3),
        createNamedPair("CutoutView", 4),
        createNamedPair("FrameNumberOverlayView", 5),
        createNamedPair("CometRouterOverlayView", 6),
        createNamedPair("EmbeddedReactView", 7),
        CollectionUtils.pairOf("OCHeroVideoPlayer", ViewFactories.viewFactory(this, 31)),
        createNamedPair("OCHeroMediaControls", 8),
        createNamedPair("OCPhoto360PanelViewer", 9),
        createNamedPair("VideoPlayer", 10),
        createNamedPair("DynamicSurface", 11),
        createNamedPair("DragAndDropReceiverView", 13),
        createNamedPair("DragAndDropWrapperView", 14),
        createNamedPair("PanelAppMarkerView", 15),
        createNamedPair("RCTAxialGradientView", 16),
        createNamedPair("Blur", 17),
        createNamedPair("StereoView", 18),
        createNamedPair("StereoHeifImageView", 19),
        createNamedPair("PanelButtonInputView", 20),
        createNamedPair("PanelGradientView", 21),
        createNamedPair("EdgeFade", 22),
        createNamedPair("GazeInteractionView", 50)
    };
    // The keys of this map are exactly the names that getViewManagerNames reports and
    // createViewManager accepts.
    viewManagersByName = MapFactory.ofPairs(pairs);
  }

  /** Pairs a view manager name with a factory selected by id. */
  public static Pair createNamedPair(Object name, int id) {
    // Delegates unchanged, so a pair made here is identical to one from createIdPair; the two
    // methods differ only in which call sites use them.
    return createIdPair(name, id);
  }

  /** Pairs a view manager name with a factory selected by id. */
  public static Pair createIdPair(Object name, int id) {
    IdViewManagerFactory factory = new IdViewManagerFactory(id);
    return new Pair<>(name, factory);
  }

  @Override
  public final ViewManager<?, ?> createViewManager(ReactApplicationContext reactContext, String viewManagerName) {
    NullChecks.checkNotNullAll(reactContext, viewManagerName);
    // An unknown name has no factory and yields null rather than an exception. A known name calls
    // its factory's create with the context and casts the result.
    ViewManagerProvider<ReactApplicationContext, ViewManager<?, ?>> factory = viewManagersByName.get(viewManagerName);
    if (factory != null) {
      return (ViewManager<?, ?>) factory.create(reactContext);
    }
    return null;
  }

  @Override
  public final NativeModule getModule(String name, ReactApplicationContext reactContext) {
    // The boolean returned by the null check is kept and passed only to AccessTokenModule.
    boolean enableTurboModules = NullChecks.checkBothNotNull(name, reactContext);
    // Case labels must match the names in CommonReactPackage$$ReactModuleInfoProvider, and any
    // other name falls through to default and returns null. Most cases construct a new module from
    // the context plus fixed arguments.
    switch (name) {
      case "ShellAppLaunchModule":
        return new ActivityShellAppLaunchModule(reactContext, 0, 0);
      case "IntentAndroid":
        return new ActivityIntentModule(reactContext, 0);
      case "PanelEnvironmentModule":
        return new ActivityPanelEnvironmentModule(reactContext, 0, 0);
      case "AccessTokenModule": {
        // The config client is fetched on each request and null-checked before the gate is
        // consulted.
        DeviceConfigClient config = configProvider.provider.get();
        NullChecks.checkNotNullParameter(config, 0);
        AccessTokenCache accessTokenCache = null;
        // When the gate is off, the module receives a null cache.
        if (config.isGateEnabled("oculus_rn_core:oculus_rn_enable_access_token_caching")) {
          accessTokenCache = new AccessTokenCache(reactContext);
        }
        // The token store is created once from the shared token storage and kept in a static
        // field, so later AccessTokenModule instances reuse the same store.
        AccessTokenStore accessTokenStore = AccessTokenStore.instance;
        if (accessTokenStore == null) {
          accessTokenStore = new AccessTokenStore(TokenStorageHolder.storage);
          AccessTokenStore.instance = accessTokenStore;
        }
        return new AccessTokenModule(
            reactContext,
            accessTokenCache,
            accessTokenStore,
            enableTurboModules);
      }
      case "Analytics":
        return new AnalyticsModule(reactContext, null);
      case "PlatformConstants":
        return new AndroidInfoModule(reactContext, 0, 0);
      case "AndroidLauncher":
        // AndroidLauncherModule and LibraryModule each get their own result from
        // DependencyFactory.create().
        return new AndroidLauncherModule(reactContext, DependencyFactory.create());
      case "AppState":
        return new AppStateModule(reactContext);
      case "Appearance":
        // A new AppearanceStore is built for each AppearanceModule instance.
        return new AppearanceModule(
            reactContext, new AppearanceStore(reactContext));
      case "AsyncSQLiteDBStorage":
        return new AsyncStorageModule(reactContext);
      case "AudioModule":
        return new AudioCoreSDKModule(reactContext);
      case "Clipboard":
        return new ClipboardModule(reactContext, 0, 0);
      case "ClickDownTimeModule":
        return new ClickDownTimeModule(reactContext, 0, 0);
      case "CometTracingUtilityModule":
        return new CometTracingUtilityModule(
            reactContext,
            new CometTracingFactory(CometTracingDefaults.DEFAULT_STORE, 24));
      case "DevLoadingView":
        return new DevLoadingModule(reactContext);
      case "DeviceCapabilitiesModule":
        return new DeviceCapabilitiesModule(reactContext, 0, 0);
      case "DeviceConfigModule": {
        // Uses the same lazily provided client as AccessTokenModule, but passes it on without a
        // null check.
        final DeviceConfigClient config = configProvider.provider.get();
        return new DeviceConfigModule(reactContext, config);
      }
      case "DeviceEnvironmentModule":
        return new DeviceEnvironmentModule(reactContext, 0, 0);
      case "I18n":
        return new FbReactI18nModule(reactContext, I18nFactory.create());
      case "HorizonOsSdkVersion":
        return new HorizonOsSdkVersionModule(reactContext, 0, 0);
      case "ImageLoader":
        return new ImageLoaderModule(reactContext);
      case "LivingRoomMediaDownloaderModule":
        return new LivingRoomMediaDownloaderModule(reactContext);
      case "LivingRoomRemoteMediaModule":
        return new LivingRoomRemoteMediaModule(reactContext);
      case "LocalMediaModule":
        return new LocalMediaModule(reactContext);
      case "LibraryModule":
        return new LibraryModule(reactContext, DependencyFactory.create());
      case "ShareToNativeAppsModule":
        return new ShareToNativeAppsModule(reactContext);
      case "SplashScreen":
        return new SplashScreenModule(reactContext, 0, 0);
      case "DictationModule":
        return new MRDictationModule(reactContext);
      case "EmbeddedPlaybackControlsModule":
        return new EmbeddedPlaybackControlsModule(reactContext);
      case "MediaCodecUtilsModule":
        return new MediaCodecUtilsModule(reactContext);
      case "NativeAnimatedModule":
        return new NativeAnimatedModule(reactContext);
      case "NetInfo":
        return new NetInfoModule(reactContext);
      case "Networking": {
        // The networking options are looked up in the service locator under a shared key and cast
        // to NetworkingOptions.
        NetworkingOptions networkingOptions =
            (NetworkingOptions) ServiceLocator.get(ResourceStrings.NETWORKING);
        return new NetworkingModule(reactContext, null, networkingOptions, null);
      }
      case "ExceptionsManager":
        return new OculusExceptionsManagerModule(reactContext, 0);
      case "OCHeroUtilsModule":
        return new OCHeroUtilsModule(reactContext, null, false, HeroUtilsOptions.DEFAULT);
      case "PanelAppModule":
        return new ActivityAppModule(reactContext);
      case "StatusBarManager":
        return new PanelAppStatusBarModule(reactContext, 0, 0);
      case "PreferencesStoreModule":
        return new PreferencesStoreModule(reactContext);
      case "TheaterModeModule":
        return new TheaterModeModule(reactContext);
      case "ToastAndroid":
        return new ToastModule(reactContext, 0, 0);
      case "ToasterModule":
        return new ToasterModule(reactContext, 0, 0);
      case "UserManagerModule":
        return new UserManagerModule(reactContext);
      case "ViewEventModule":
        // When the native animated feature flag is on, no ViewEventModule is created and the
        // caller receives null for this name.
        if (!FeatureFlags.INSTANCE.cxxNativeAnimatedEnabled()) {
          return new ViewEventModule(reactContext);
        }
        return null;
      case "WebSocketModule":
        return new WebSocketModule(reactContext);
      case "HMPDrmCapabilityModule":
        return new HMPDrmCapabilityModule(reactContext);
      case "HMPMediaSessionModule":
        return new HMPMediaSessionModule(reactContext);
      case "LivingRoomAppModule":
        return new LivingRoomAppModule(reactContext);
      case "VideoSDKModule":
        // The video module is given a one-element list holding a new player built with the same
        // context.
        return new VideoSDKModule(reactContext, java.util.Collections.singletonList(new VideoPlayer2(reactContext, null)));
      case "HMPBroadcastModule":
        return new HMPBroadcastModule(reactContext);
      case "EnvironmentModule":
        return new EnvironmentModule(reactContext);
      default:
        return null;
    }
  }

  @Override
  public final ReactModuleInfoProvider getReactModuleInfoProvider() {
    // Each call produces a new provider, and through it a new info map.
    return new CommonReactPackage$$ReactModuleInfoProvider(0);
  }

  @Override
  public final Collection<String> getViewManagerNames(ReactApplicationContext reactContext) {
    // The returned key set is a view of viewManagersByName, so it lists every registered name.
    return viewManagersByName.keySet();
  }

  @Override
  public final List<ViewManagerHolder> getViewManagers(ReactApplicationContext reactContext) {
    NullChecks.checkNotNullParameter(reactContext, 0);
    Map map = viewManagersByName;
    // The list is sized to the map and gets one holder per factory. Each holder wraps an adapter
    // that combines the factory with the context, and create is not called directly in this loop.
    ArrayList list = ListUtils.newArrayList(map.size());
    Iterator iterator = IteratorUtils.entryIterator(map);
    while (iterator.hasNext()) {
      ViewManagerProvider factory = (ViewManagerProvider) IteratorUtils.nextValue(iterator);
      ViewManagerAdapterFactory supplier = new ViewManagerAdapterFactory(reactContext, factory, 0);
      list.add(new ViewManagerHolder(supplier));
    }
    return list;
  }

  static {
    // Runs once when the class is initialized, so the native library is loaded before the
    // constructor or any view manager factory runs.
    NativeLibLoader.loadLibrary("panelappcomponents");
  }
}
