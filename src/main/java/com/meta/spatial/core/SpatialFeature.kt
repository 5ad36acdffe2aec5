/*
 * Declares what a feature contributes and the callbacks it receives, all optional. FeatureManager
 * reads the registration lists once during onCreate, in dependency order, and forwards the
 * activity lifecycle hooks to every feature in that order. The service hooks at the end are not
 * forwarded by FeatureManager.
 */
package com.meta.spatial.core

import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import kotlin.reflect.KClass

/**
 * A bundle of components, systems and lifecycle hooks that a spatial activity or service
 * registers; every hook does nothing unless overridden.
 */
interface SpatialFeature {
  /**
   * Read once in FeatureManager.onCreate, before this feature's systems and onCreate.
   */
  fun componentsToRegister(): List<ComponentRegistration> = emptyList()

  fun earlySystemsToRegister(): List<SystemBase> = emptyList()

  fun systemsToRegister(): List<SystemBase> = emptyList()

  fun lateSystemsToRegister(): List<SystemBase> = emptyList()

  /** Features that must be set up before this one. */
  fun getDependencies(): List<KClass<out SpatialFeature>> = emptyList()

  /**
   * Names of the OpenXR extensions the feature needs enabled; none by default.
   */
  fun registerRequiredOpenXRExtensions(): List<String> = emptyList()

  /**
   * Defaults to System.loadLibrary and can be overridden.
   */
  fun loadLibrary(name: String) {
    System.loadLibrary(name)
  }

  /**
   * Runs for every feature before FeatureManager.onCreate does any registration.
   */
  fun preRuntimeOnCreate(bundle: Bundle?) {}

  fun onCreate(bundle: Bundle?) {}

  fun onStart() {}

  fun onResume() {}

  fun onSceneReady() {}

  fun onVRReady() {}

  fun onVRPause() {}

  fun onPauseActivity() {}

  fun onStopActivity() {}

  fun onDestroy() {}

  fun onSpatialShutdown() {}

  /**
   * FeatureManager forwards none of these service hooks; each default returns null or does
   * nothing.
   */
  fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int? = null

  fun finishRuntimeOnBind(intent: Intent?): IBinder? = null

  fun finishRuntimeOnRebind(intent: Intent?) {}

  fun finishRuntimeOnUnbind(intent: Intent?): Boolean? = null
}
