/*
 * Bridges JavaScript calls from a panel activity to native actions: IPC commands for
 * backgrounding, screen-capture control and the control bar, finishing the current activity, and
 * several entry points that only log. Each IPC method fetches its manager through a
 * LayerManagerRef and posts a command only when the reference yields a manager, so an unavailable
 * manager drops the call silently. The three references are lateinit and are assigned in the
 * single-argument constructor, which must run before any IPC method is called. Screen-capture
 * calls pair the IPC command with a task posted to the main handler.
 */
package com.lorletix.react

import app.support.AllowScreenCaptureCommand
import app.support.AllowScreenCaptureTask
import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.support.CollectionUtils
import app.support.ContextModuleBase
import app.support.ControlBarIpcProvider
import app.support.DebugFlags
import app.support.InhibitScreenCaptureCommand
import app.support.InhibitScreenCaptureTask
import app.support.LayerManagerRef
import app.support.LifecycleActionIpcProvider
import app.support.MainHandlerHolder
import app.support.MoveToBackgroundCommand
import com.google.common.base.Preconditions
import com.facebook.react.bridge.ReactContext
import app.support.SecureScreenIpcProvider
import app.support.SetControlBarCommand
import com.lorletix.vrshell.privateipc.ControlBarIPCManager
import com.lorletix.vrshell.privateipc.LifecycleActionIPCManager
import com.lorletix.vrshell.privateipc.SecureScreenIPCManager

import android.app.Activity
import android.util.Log

import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule

/**
 * A collection of nonstandard APIs of interest to apps running in 2D Normal Panels (ANDROID
 * ACTIVITIES)
 */
@ReactModule(name = ActivityAppModule.NAME)
class ActivityAppModule : ReactContextBaseJavaModule, TurboModule {
  /**
   * Resolved on each call with get(); a null result means the lifecycle command is skipped.
   */
  lateinit var lifecycleActionIpcManager: LayerManagerRef<LifecycleActionIPCManager>

  lateinit var secureScreenIpcManager: LayerManagerRef<SecureScreenIPCManager>

  lateinit var controlBarIpcManager: LayerManagerRef<ControlBarIPCManager>

  /**
   * Calls only the base constructor; none of the lateinit IPC references are assigned here.
   */
  constructor(reactContext: ReactContext?, variant: Int) : super(reactContext)

  constructor(reactContext: ReactContext) : super(reactContext) {
    val reactContext2 = this.reactContext
    // Fails fast with this message when the base class holds no context, before that context is
    // handed to the three references.
    Preconditions.checkNotNull(
        reactContext2,
        "Tried to get ReactApplicationContext even though NativeModule " +
            "wasn't instantiated with one")
    lifecycleActionIpcManager = LayerManagerRef(reactContext2, LifecycleActionIpcProvider)
    secureScreenIpcManager = LayerManagerRef(reactContext2, SecureScreenIpcProvider)
    controlBarIpcManager = LayerManagerRef(reactContext2, ControlBarIpcProvider)
  }

  override fun getName(): String {
    return NAME
  }

  @ReactMethod fun moveToBackground() {
    // The command is built around the same manager it is posted to; if get() returns null nothing
    // is sent and the JS caller gets no signal.
    lifecycleActionIpcManager.get()?.let { lifecycleActionIpcManager ->
      lifecycleActionIpcManager.post(MoveToBackgroundCommand(lifecycleActionIpcManager))
    }
  }

  @ReactMethod fun quit() {
    // With no current activity the call only logs; otherwise the activity itself is finished.
    val activity: Activity? = ContextModuleBase.getCurrentActivity(this)
    if (activity == null) {
      Log.e(NAME, "Current activity is null when trying to quit")
      return
    }
    activity.finish()
  }

  // Intentional no-op.
  @ReactMethod fun setLayerScaleDensity(layerName: String?, density: Double) {
    Log.e(NAME, "setLayerScaleDensity is not implemented")
  }

  // Intentional no op.
  @ReactMethod fun resumeDeferredLaunch() {
    Log.e(NAME, "resumeDeferredLaunch is not implemented")
  }

  // Intentional no-op.
  @ReactMethod fun resizePanel(width: Double, height: Double) {
    Log.e(NAME, "resizePanel is not implemented")
  }

  // Intentional no-op.
  @ReactMethod fun setPanelVisible(visible: Boolean) {
    Log.e(NAME, "setPanelVisible is not implemented")
  }

  @ReactMethod fun setControlBar(config: String) {
    // The config string is passed to the command unchanged; no parsing or validation happens here.
    controlBarIpcManager.get()?.let { controlBarIpcManager ->
      controlBarIpcManager.post(SetControlBarCommand(controlBarIpcManager, config))
    }
  }

  // Intentional no-op.
  @ReactMethod fun onDeeplinkResult(
      fromPkg: String?,
      platformMessageType: String?,
      platformRequestId: String?,
      resultJson: String?
  ) {
    Log.e(NAME, "onDeeplinkResult is not implemented")
  }

  /**
   * Blocking synchronous, so JS receives the map directly; it is always a new empty map.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  fun getInputFrameMetaData(): WritableMap {
    return CollectionUtils.newWritableMap()
  }

  @ReactMethod
  fun throwNativeError() {
    throw RuntimeException()
  }

  /**
   * Reads a debug flag synchronously and hands its value straight back to JS.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  fun getOnDemandName(): String {
    val value = DebugFlags.getString("diagnostics.debug.ondemand_name")
    if (value.isNotEmpty()) {
      return value
    }
    return ""
  }

  @ReactMethod
  fun inhibitScreenCapture() {
    // The IPC command is posted first, then the main-thread task; the task is posted even when no
    // IPC manager is available.
    secureScreenIpcManager.get()?.let { secureScreenIpcManager ->
      secureScreenIpcManager.post(InhibitScreenCaptureCommand(secureScreenIpcManager))
    }
    MainHandlerHolder.post(InhibitScreenCaptureTask(this))
  }

  @ReactMethod
  fun allowScreenCapture() {
    // Mirrors inhibitScreenCapture with the allow variants, in the same order and with the same
    // handling of a missing manager.
    secureScreenIpcManager.get()?.let { secureScreenIpcManager ->
      secureScreenIpcManager.post(AllowScreenCaptureCommand(secureScreenIpcManager))
    }
    MainHandlerHolder.post(AllowScreenCaptureTask(this))
  }

  companion object {
    /**
     * The registered JS name differs from the class name; scripts look the module up as
     * PanelAppModule.
     */
    const val NAME: String = "PanelAppModule"
  }
}
