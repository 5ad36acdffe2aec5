/*
 * React Native module that turns JavaScript calls into environment and cooperative-state requests
 * for the shell. Its full constructor wraps each IPC manager factory in a LayerManagerRef and,
 * when the focus-state permission is granted, registers a TopActivityListener on the main handler,
 * which invalidate later removes. Scene and visibility methods build a Callback0 action and post
 * it to the manager returned by get(), skipping it when that is null. Synchronous methods read the
 * shell package's version, the top activity and the active world type.
 */
package app.support

import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.os.Handler
import android.util.Log
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.lorletix.os.VrFocusManager
import horizonos.app.world.WorldManager
import java.util.concurrent.atomic.AtomicBoolean

@ReactModule(name = EnvironmentModule.NAME)
@Suppress("deprecation")
class EnvironmentModule : ReactContextBaseJavaModule, TurboModule {
    /**
     * Set only by the single-argument constructor; after the two-argument constructor, reading it
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var environmentIpcManager: LayerManagerRef<EnvironmentIpcManager>
    private lateinit var cooperativeStateIpcManager: LayerManagerRef<CooperativeStateIpcManager>
    /**
     * Created only by the full constructor; getTopActivity falls back to an empty string when it
     * is null.
     */
    private var focusManager: VrFocusManager? =
        null
    /**
     * True while the top-activity listener counts as registered; compareAndSet in the constructor
     * and in invalidate makes registration and removal each run at most once.
     */
    private lateinit var focusListenerRegistered: AtomicBoolean

    companion object {
        const val NAME: String = "EnvironmentModule"
    }

    // Creates the module without setting up the IPC managers or the focus listener.
    constructor(context: ReactApplicationContext, ignored: Int) : super(context)

    /**
     * Requires the React context, builds both manager refs and the focus manager, then registers
     * the listener only when READ_FOCUS_STATE is granted.
     */
    constructor(context: ReactApplicationContext) : super(context) {
        val context = Preconditions.checkNotNull(
            baseContext,
            "Tried to get ReactApplicationContext even though NativeModule wasn't instantiated with one"
        )
        this.environmentIpcManager =
            LayerManagerRef<EnvironmentIpcManager>(context, EnvironmentIpcManagerFactory.instance)
        this.cooperativeStateIpcManager =
            LayerManagerRef<CooperativeStateIpcManager>(context, CooperativeStateManagerFactory.instance)
        this.focusManager = VrFocusManager()
        this.focusListenerRegistered =
            CollectionUtils.atomicBoolean(false)
        val hasPermission =
            context.checkSelfPermission("horizonos.permission.READ_FOCUS_STATE") ==
                PackageManager.PERMISSION_GRANTED
        // The flag is set before registering and stays set if registration throws; the exception
        // is logged and not rethrown.
        if (hasPermission && this.focusListenerRegistered.compareAndSet(false, true)) {
            try {
                val handler =
                    MainHandlerHolder.handler.value as Handler
                val localVrFocusManager =
                    this.focusManager
                if (localVrFocusManager != null) {
                    localVrFocusManager.registerVrTopActivityListener(
                        TopActivityListener(this),
                        handler
                    )
                }
                return
            } catch (e: Exception) {
                Log.e("EnvironmentModule", "Failed to register VrTopActivityListener", e)
            }
        }
    }

    override fun getName(): String {
        return NAME
    }

    /**
     * clearScreen, setCenterControls, setScreen and setSceneDim only log an error and ignore their
     * arguments.
     */
    @ReactMethod
    fun clearScreen(screenDef: ReadableMap?) {
        Log.e("EnvironmentModule", "clearScreen is not implemented")
    }

    @ReactMethod
    fun setCenterControls(axes: String?) {
        Log.e("EnvironmentModule", "setCenterControls is not implemented")
    }

    @ReactMethod
    fun loadScene(sceneDef: ReadableMap?) {
        // A null map is logged and ignored; it is not treated as a cleared scene.
        if (sceneDef == null) {
            val message = "loadScene(null) is not supported, doing nothing"
            Log.w("EnvironmentModule", message)
            return
        }
        // A null type falls back to "cleared", so such a map posts ClearSceneAction.
        val sceneType = sceneDef.getString("type") ?: "cleared"
        if (sceneType == "black") {
            val manager = this.environmentIpcManager.get()
            if (manager != null) {
                manager.post(BlackSceneAction(manager))
            }
        } else if (sceneType == "photo") {
            val sceneSrc = sceneDef.getMap("source")
            val photoUri = sceneSrc?.getString("uri")
            // A photo without a non-empty source.uri returns silently and posts nothing, not even
            // the modulation.
            if (photoUri == null || photoUri.length == 0) {
                return
            }
            // Absent keys keep the defaults: {type:"photo", source:{uri:"a.jpg"}} posts
            // SceneModulateAction(1.0, 0.0) and then LoadSceneAction("a.jpg", 1).
            var modulate = 1.0f
            if (sceneDef.hasKey("modulate")) {
                modulate = AndroidCompatUtil.getFloat(sceneDef, "modulate")
            }
            var modulateSpeed = 0.0f
            if (sceneDef.hasKey("modulateSpeed")) {
                modulateSpeed = AndroidCompatUtil.getFloat(sceneDef, "modulateSpeed")
            }
            // The modulation action is posted before the load action, and each get() is checked on
            // its own, so either post can be skipped.
            val modulateManager = this.environmentIpcManager.get()
            if (modulateManager != null) {
                modulateManager.post(SceneModulateAction(modulateManager, modulate, modulateSpeed))
            }

            val manager = this.environmentIpcManager.get()
            if (manager != null) {
                // Scene type 1 marks a photo load; object loads pass 2 and the black scene sends
                // 0.
                manager.post(LoadSceneAction(manager, photoUri, 1))
            }
        } else if (sceneType == "object") {
            val sceneSrc = sceneDef.getMap("source")
            val objectUri = sceneSrc?.getString("uri")
            if (objectUri == null || objectUri.length == 0) {
                return
            }

            val manager = this.environmentIpcManager.get()
            if (manager != null) {
                manager.post(LoadSceneAction(manager, objectUri, 2))
            }
        } else if (sceneType == "video") {
            // Video is recognised but only logs a warning and posts nothing.
            val message = MessageBuilder.buildMessage("loadScene(type = ", sceneType, ") is not implemented").toString()
            Log.w("EnvironmentModule", message)
        } else if (sceneType == "cleared") {
            val manager = this.environmentIpcManager.get()
            if (manager != null) {
                manager.post(ClearSceneAction(manager))
            }
        } else {
            // Any other type throws back to the caller, e.g. type "panorama", unlike the
            // unimplemented methods that only log.
            throw CollectionUtils
                .newIllegalArgumentException(
                    MessageBuilder.buildMessage(
                        "loadScene(type = ",
                        sceneType,
                        ") is not supported"
                    ).toString()
                )
        }
    }

    @ReactMethod
    fun setSceneVisibility(visible: Boolean) {
        // Nothing is posted when the manager ref returns null.
        val manager = this.environmentIpcManager.get()
        if (manager != null) {
            val v = visible
            manager.post(SceneVisibilityAction(manager, v))
        }
    }

    @ReactMethod
    fun setScreen(screenDef: ReadableMap?) {
        Log.e("EnvironmentModule", "setScreen is not implemented")
    }

    @ReactMethod
    fun setCooperativeState(state: String) {
        // Only "cooperative" and "exclusive" reach the IPC manager; "immersive" is logged as
        // unsupported and any other string is ignored without a log.
        when (state) {
            "cooperative",
            "exclusive" -> {
                val manager = this.cooperativeStateIpcManager.get()
                if (manager != null) {
                    manager.post(SetCooperativeStateAction(manager, state))
                }
            }

            "immersive" ->
                Log.e(
                    "EnvironmentModule",
                    "EnvironmentCoreSDKModule::setCooperativeState(immersive) is not supported"
                )
        }
    }

    @ReactMethod
    fun setInputVisible(visible: Boolean) {
        // Input and controller visibility go as two separate actions to the same manager, input
        // first, each skipped if get() returns null.
        val manager1 = this.environmentIpcManager.get()
        if (manager1 != null) {
            manager1.post(InputVisibilityAction(manager1, visible))
        }
        val manager2 = this.environmentIpcManager.get()
        if (manager2 != null) {
            manager2.post(ControllerVisibilityAction(manager2, visible))
        }
    }

    @ReactMethod
    fun setSceneDim(dimTo: Double, dimSpeed: Double) {
        Log.e("EnvironmentModule", "setSceneDim is not implemented")
    }

    /**
     * Looks up the shell package with no flags; returns null when the package manager is missing
     * or the package is not found, logging only the latter.
     */
    private fun getShellPackageInfo(): PackageInfo? {
        val packageManager = ContextHolder.getContext(this).packageManager
        if (packageManager != null) {
            try {
                return packageManager.getPackageInfo("com.lorletix.vrshell", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                Log.e("EnvironmentModule", "Unable to find shell version information", e)
            }
        }
        return null
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getShellOSVersionCode(): String {
        // versionCode is the deprecated int field, covered by the class-level suppression; 12345
        // becomes "12345", and a missing package yields "0".
        return getShellPackageInfo()?.versionCode?.toString() ?: run {
            Log.w(
                "EnvironmentModule",
                "Unable to find shell version code, providing 0 as a fallback."
            )
            "0"
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getShellOSVersionName(): String {
        // versionName can be null even when the package is found, and both cases fall back to
        // "0.0.0".
        return getShellPackageInfo()?.versionName ?: run {
            Log.w(
                "EnvironmentModule",
                "Unable to find shell version name, providing 0.0.0 as a fallback."
            )
            "0.0.0"
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun getTopActivity(): String {
        // An empty string comes back while the listener is not registered, which includes a
        // missing focus-state permission.
        return if (!this.focusListenerRegistered.get()) {
            Log.e("EnvironmentModule", "VrFocusManager is uninitialized when calling getTopActivity()")
            ""
        } else {
            this.focusManager?.topActivity ?: ""
        }
    }

    /**
     * Only the call that flips the flag from true to false clears the listener, so repeated calls
     * do nothing; the flag is true only after the full constructor has set focusManager.
     */
    override fun invalidate() {
        if (this.focusListenerRegistered.compareAndSet(true, false)) {
            try {
                this.focusManager!!.clearVrTopActivityListener()
                return
            } catch (e: Exception) {
                Log.w("EnvironmentModule", "Failed to unregister VrTopActivityListener", e)
            }
        }
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isMrHomeWorldActive(): Boolean {
        // Feature flag 81 gates the check; when it is off the method returns false without
        // querying WorldManager.
        if (!FeatureFlags.isEnabled(81)) {
            return false
        }
        // WorldManager is fetched as a system service on every call; a null service is logged and
        // reported as false.
        val worldManager =
            ContextHolder.getContext(this)
                .getSystemService(WorldManager::class.java)
        if (worldManager != null) {
            return CollectionUtils
                .isMrHomeType(
                    worldManager.getActiveWorldType()
                )
        }
        Log.e(
            "EnvironmentModule",
            "WorldManager null in isMrHomeWorldActive, returning default value of false"
        )
        return false
    }
}
