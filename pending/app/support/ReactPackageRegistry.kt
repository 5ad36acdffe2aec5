/*
 * Maps React Native module names to newly built native modules, and maps JS component names to
 * view manager factories that run only on demand. createNativeModule walks a fixed chain of exact
 * string comparisons and builds a fresh module for the first match. It returns null when nothing
 * matches, and also for ViewEventModule while a feature flag is on. Several branches fetch their
 * dependencies at call time from configProvider, ContextProvider, StateHolder, I18nRegistry or
 * ServiceLocator2, so what a module receives depends on that state at the moment it is requested.
 * createViewManagers turns every entry of the viewManagers map into a ViewManagerProvider, so no
 * manager is constructed until that provider's get is called.
 */
package app.support

import com.facebook.catalyst.modules.netinfo.NetInfoModule
import com.facebook.catalyst.modules.storage.AsyncStorageModule
import com.facebook.fbreact.i18n.FbReactI18nModule
import com.facebook.react.animated.NativeAnimatedModule
import com.facebook.react.bridge.NativeModule
import com.facebook.react.modules.appearance.AppearanceModule
import com.facebook.react.modules.appstate.AppStateModule
import com.facebook.react.modules.clipboard.ClipboardModule
import com.facebook.react.modules.devloading.DevLoadingModule
import com.facebook.react.modules.image.ImageLoaderModule
import com.facebook.react.modules.network.NetworkingModule
import com.facebook.react.modules.systeminfo.AndroidInfoModule
import com.facebook.react.modules.toast.ToastModule
import com.facebook.react.modules.websocket.WebSocketModule
import com.facebook.react.panelapp.DeviceCapabilitiesModule
import com.facebook.react.panelapp.DeviceEnvironmentModule
import com.facebook.react.panelapp.PanelAppStatusBarModule
import com.facebook.react.panelapp.ToasterModule
import com.facebook.react.panelapp.UserManagerModule
import com.facebook.react.panelapp.ViewEventModule
import com.facebook.react.panelapp.ocherovideoplayer.OCHeroUtilsModule
import com.facebook.react.uimanager.ViewManager
import com.meta.react.modules.comettracing.CometTracingUtilityModule
import com.meta.react.modules.splashscreen.SplashScreenModule
import com.lorletix.modules.exceptions.OculusExceptionsManagerModule
import com.lorletix.react.ActivityAppModule
import com.lorletix.react.ActivityIntentModule
import com.lorletix.react.ActivityPanelEnvironmentModule
import com.lorletix.react.ActivityShellAppLaunchModule
import com.lorletix.react.AudioCoreSDKModule
import com.lorletix.react.`CommonReactPackage$$ReactModuleInfoProvider`
import com.lorletix.react.accesstoken.AccessTokenModule
import com.lorletix.react.analytics.AnalyticsModule
import com.lorletix.react.androidlauncher.AndroidLauncherModule
import com.lorletix.react.deviceconfig.DeviceConfigModule
import com.lorletix.react.dictation.MRDictationModule
import com.lorletix.react.horizonossdkversion.HorizonOsSdkVersionModule
import com.lorletix.react.library.LibraryModule
import com.lorletix.react.preferencesstore.PreferencesStoreModule

/**
 * Registers the native modules and view managers used by the panel app.
 */
class ReactPackageRegistry : ReactPackageBase() {
    /**
     * Resolved once through ProviderFactory with DEVICE_CONFIG_KEY when the registry is
     * constructed. The AccessTokenModule and DeviceConfigModule branches call its delegate's get
     * directly each time they run, bypassing this wrapper's own get, so each module receives
     * whatever that delegate returns at that moment.
     */
    val configProvider: DelegatingProvider<DeviceConfigClient> =
        ProviderFactory.create(ResourceStrings.DEVICE_CONFIG_KEY)

    /**
     * Module metadata comes from the CommonReactPackage$$ReactModuleInfoProvider class, built with
     * argument 0, and a new instance is made on every call.
     */
    override fun getReactModuleInfoProvider() = `CommonReactPackage$$ReactModuleInfoProvider`(0)

    override fun createNativeModule(ctx: AppReactContext, name: String): NativeModule? {
        // Evaluated before any comparison, so isNameValid runs for every requested name, including
        // names that end up returning null. Only the AccessTokenModule branch uses the result,
        // passing it as that module's last constructor argument.
        val isTurboModule = isNameValid(name, ctx)
        // Names match by exact, case-sensitive equality, and the first matching branch returns.
        // For example, "Clipboard" returns a new ClipboardModule, while "clipboard" fails every
        // check and ends as null at the final one. Every match constructs a new instance, and no
        // module is cached here.
        if (name == "ShellAppLaunchModule") {
            return ActivityShellAppLaunchModule(ctx, 0, 0)
        }
        if (name == "IntentAndroid") {
            return ActivityIntentModule(ctx, 0)
        }
        if (name == "PanelEnvironmentModule") {
            return ActivityPanelEnvironmentModule(ctx, 0, 0)
        }
        if (name == "AccessTokenModule") {
            // Reads the device config client at request time, and a caching flag then decides
            // whether the module gets an AccessTokenCache or null.
            val deviceConfigClient = configProvider.delegate.get()
            var accessTokenCache: AccessTokenCache? = null
            if (deviceConfigClient.isEnabled("oculus_rn_core:oculus_rn_enable_access_token_caching")) {
                accessTokenCache = AccessTokenCache(ctx)
            }
            // The generator is shared through AccessTokenGenerator.getInstance and setInstance.
            // The first AccessTokenModule request finds none, creates one bound to
            // AppDispatchers.main and stores it, and later requests reuse that stored generator.
            var accessTokenGenerator: AccessTokenGenerator? = AccessTokenGenerator.getInstance()
            if (accessTokenGenerator == null) {
                accessTokenGenerator = AccessTokenGenerator(AppDispatchers.main)
                AccessTokenGenerator.setInstance(accessTokenGenerator)
            }
            return AccessTokenModule(ctx, accessTokenCache, accessTokenGenerator, isTurboModule)
        }
        if (name == "Analytics") {
            return AnalyticsModule(ctx, null)
        }
        // JS names need not match class names: PlatformConstants builds AndroidInfoModule, just as
        // IntentAndroid builds ActivityIntentModule and AsyncSQLiteDBStorage builds
        // AsyncStorageModule.
        if (name == "PlatformConstants") {
            return AndroidInfoModule(ctx, 0, 0)
        }
        if (name == "AndroidLauncher") {
            // The current activity is captured when the module is built, so the module keeps
            // whichever one ContextProvider reports at that moment.
            val currentActivity = ContextProvider.getCurrent()
            return AndroidLauncherModule(ctx, currentActivity)
        }
        if (name == "AppState") {
            return AppStateModule(ctx)
        }
        if (name == "Appearance") {
            return AppearanceModule(ctx, AppearanceConfig(ctx))
        }
        if (name == "AsyncSQLiteDBStorage") {
            return AsyncStorageModule(ctx)
        }
        if (name == "AudioModule") {
            return AudioCoreSDKModule(ctx)
        }
        if (name == "Clipboard") {
            return ClipboardModule(ctx, 0, 0)
        }
        if (name == "CometTracingUtilityModule") {
            // The tracing module gets a MarkerCallback wrapping the state from
            // StateHolder.getTracingState, with the fixed argument 7, and that state is read
            // afresh on each request.
            val appSpecificClient = StateHolder.getTracingState()
            val feedbackClient = MarkerCallback(appSpecificClient, 7)
            return CometTracingUtilityModule(ctx, feedbackClient)
        }
        if (name == "DevLoadingView") {
            return DevLoadingModule(ctx)
        }
        if (name == "DeviceCapabilitiesModule") {
            return DeviceCapabilitiesModule(ctx, 0, 0)
        }
        if (name == "DeviceConfigModule") {
            // Uses the same configProvider delegate as the AccessTokenModule branch, fetching the
            // client again for this module.
            return DeviceConfigModule(ctx, configProvider.delegate.get())
        }
        if (name == "DeviceEnvironmentModule") {
            return DeviceEnvironmentModule(ctx, 0, 0)
        }
        if (name == "I18n") {
            // The i18n manager comes from I18nRegistry at request time rather than being held by
            // this registry.
            val i18nManager = I18nRegistry.get()
            return FbReactI18nModule(ctx, i18nManager)
        }
        if (name == "HorizonOsSdkVersion") {
            return HorizonOsSdkVersionModule(ctx, 0, 0)
        }
        if (name == "ImageLoader") {
            return ImageLoaderModule(ctx)
        }
        if (name == "LibraryModule") {
            // As with AndroidLauncher, the current activity is captured at construction time.
            val currentActivity = ContextProvider.getCurrent()
            return LibraryModule(ctx, currentActivity)
        }
        if (name == "SplashScreen") {
            return SplashScreenModule(ctx, 0, 0)
        }
        if (name == "DictationModule") {
            return MRDictationModule(ctx)
        }
        if (name == "NativeAnimatedModule") {
            return NativeAnimatedModule(ctx)
        }
        if (name == "NetInfo") {
            return NetInfoModule(ctx)
        }
        if (name == "Networking") {
            // Looks up the HTTP client configuration in ServiceLocator2 under HTTP_CLIENT_KEY. The
            // cast throws if the stored value is null or is not an HttpClientConfig, so that key
            // must be populated before "Networking" is requested.
            val httpClientConfig2 =
                ServiceLocator2.get(ResourceStrings.HTTP_CLIENT_KEY) as HttpClientConfig
            return NetworkingModule(ctx, null, httpClientConfig2, null)
        }
        if (name == "ExceptionsManager") {
            return OculusExceptionsManagerModule(ctx, 0)
        }
        if (name == "OCHeroUtilsModule") {
            // Always passes an empty role set, along with null and false for the other parameters.
            val oculusRoles: StringSet = StringSet.EMPTY
            return OCHeroUtilsModule(ctx, null, false, oculusRoles)
        }
        if (name == "PanelAppModule") {
            return ActivityAppModule(ctx)
        }
        if (name == "StatusBarManager") {
            return PanelAppStatusBarModule(ctx, 0, 0)
        }
        if (name == "PreferencesStoreModule") {
            return PreferencesStoreModule(ctx)
        }
        if (name == "ToastAndroid") {
            return ToastModule(ctx, 0, 0)
        }
        if (name == "ToasterModule") {
            return ToasterModule(ctx, 0, 0)
        }
        if (name == "UserManagerModule") {
            return UserManagerModule(ctx)
        }
        if (name == "ViewEventModule") {
            // Not registered when C++ native animated is enabled
            return if (!FeatureFlags.instance.cxxNativeAnimatedEnabled()) {
                ViewEventModule(ctx)
            } else {
                // Returning null makes ViewEventModule behave like an unknown name while that flag
                // is on.
                null
            }
        }
        // The final test is inverted: any name not matched earlier returns null, and only
        // "WebSocketModule" falls through to build a WebSocketModule.
        if (name != "WebSocketModule") {
            return null
        }
        return WebSocketModule(ctx)
    }

    /**
     * Presizes the result to the map's size and adds one entry per factory, using only each
     * entry's factory and not its component-name key. Each ViewManagerProvider stores reactContext
     * with its factory and runs the factory only when its get is called, and every get builds a
     * new manager.
     */
    override fun createViewManagers(reactContext: AppReactContext): MutableList<ViewManagerEntry> {
        val list = ArrayList<ViewManagerEntry>(viewManagers.size)
        var up = viewManagers.entries.iterator()
        while (up.hasNext()) {
            val vmEntry = up.next()
            list.add(ViewManagerEntry(ViewManagerProvider<Any?>(reactContext, vmEntry.value)))
        }
        return list
    }

    // View manager factories keyed by the JS component name.
    val viewManagers: Map<String, (AppReactContext) -> ViewManager<*, *>> =
        ImmutableMapBuilders.toImmutableMap(
            arrayOf<Pair<String, (AppReactContext) -> ViewManager<*, *>>>(
                CollectionFactory.kotlinPairOf("AndroidHorizontalScrollView", CallbackDispatcher.create(this, 32)),
                CollectionFactory.kotlinPairOf("RCTScrollView", CallbackDispatcher.create(this, 34)),
                CollectionFactory.kotlinPairOf("AndroidTextInput", TextInputManagerFactory),
                CollectionFactory.kotlinPairOf("RCTModalHostView", ModalHostManagerFactory),
                CollectionFactory.kotlinPairOf("AndroidHorizontalScrollContentView", HorizontalScrollContentViewManagerFactory),
                CollectionFactory.kotlinPairOf("RCTImageView", VitoImageManagerFactory),
                CollectionFactory.kotlinPairOf("AndroidProgressBar", ProgressBarViewManagerFactory),
                CollectionFactory.kotlinPairOf("RCTText", TextViewManagerFactory),
                CollectionFactory.kotlinPairOf("RCTSelectableText", SelectableTextViewManagerFactory),
                CollectionFactory.kotlinPairOf("RCTView", ReactViewManagerFactory),
                CollectionFactory.kotlinPairOf("AndroidSwitch", ReactSwitchManagerFactory),
                CollectionFactory.kotlinPairOf("AndroidSwipeRefreshLayout", SwipeRefreshManagerFactory),
                CollectionFactory.kotlinPairOf("RCTSafeAreaView", SafeAreaViewManagerFactory),
                CollectionFactory.kotlinPairOf("UnimplementedNativeView", UnimplementedViewManagerFactory),
                CollectionFactory.kotlinPairOf("ARTSurfaceView", ArtSurfaceViewManagerFactory),
                CollectionFactory.kotlinPairOf("ARTShape", ARTShapeManagerFactory),
                CollectionFactory.kotlinPairOf("FcrtTrackerView", FcrtTrackerManagerFactory),
                CollectionFactory.kotlinPairOf("OCSpinnerNativeView", OCSpinnerManagerFactory),
                CollectionFactory.kotlinPairOf("OCSteppedProgressBarNativeView", OCSteppedProgressBarManagerFactory),
                CollectionFactory.kotlinPairOf("CircularProgressBarView", CircularProgressBarManagerFactory),
                CollectionFactory.kotlinPairOf("CutoutView", CutoutViewManagerFactory),
                CollectionFactory.kotlinPairOf("FrameNumberOverlayView", FrameNumberOverlayManagerFactory),
                CollectionFactory.kotlinPairOf("CometRouterOverlayView", CometRouterOverlayManagerFactory),
                CollectionFactory.kotlinPairOf("EmbeddedReactView", EmbeddedReactViewManagerFactory),
                CollectionFactory.kotlinPairOf("OCHeroVideoPlayer", CallbackDispatcher.create(this, 33)),
                CollectionFactory.kotlinPairOf("OCHeroMediaControls", HeroMediaControlsViewManagerFactory),
                CollectionFactory.kotlinPairOf("OCPhoto360PanelViewer", OCPhoto360ManagerFactory),
                CollectionFactory.kotlinPairOf("VideoPlayer", VideoPlayerViewManagerFactory),
                CollectionFactory.kotlinPairOf("DynamicSurface", ManifestDynamicSurfaceFactory),
                CollectionFactory.kotlinPairOf("DragAndDropReceiverView", DragAndDropReceiverViewManagerFactory),
                CollectionFactory.kotlinPairOf("DragAndDropWrapperView", DragAndDropWrapperViewManagerFactory),
                CollectionFactory.kotlinPairOf("PanelAppMarkerView", PanelAppMarkerViewManagerFactory),
                CollectionFactory.kotlinPairOf("RCTAxialGradientView", AxialGradientManagerFactory),
                CollectionFactory.kotlinPairOf("Blur", BlurViewManagerFactory),
                CollectionFactory.kotlinPairOf("StereoView", StereoViewManagerFactory),
                CollectionFactory.kotlinPairOf("StereoHeifImageView", StereoHeifImageViewManagerFactory),
                CollectionFactory.kotlinPairOf("PanelButtonInputView", PanelButtonInputViewManagerFactory),
                CollectionFactory.kotlinPairOf("PanelGradientView", PanelGradientManagerFactory),
                CollectionFactory.kotlinPairOf("EdgeFade", EdgeFadeManagerFactory),
            )
        )

    companion object {
        init {
            // Runs once when the class is initialized, so the native library is loaded before the
            // first registry instance is constructed.
            NativeLibraries.loadLibrary("panelappcomponents")
        }
    }
}
