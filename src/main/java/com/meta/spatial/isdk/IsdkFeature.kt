/*
 * Declares IsdkFeature, a SpatialFeature that adds nothing of its own to the runtime. Each
 * registration method answers with EmptyLists.EMPTY, and each lifecycle hook has an empty body.
 * The three service-binding callbacks return null. The context, spatial interface, system manager
 * and debug flag given to the constructor are held as read-only properties.
 */
package com.meta.spatial.isdk

import app.support.EmptyLists
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.IBinder
import com.meta.spatial.core.ComponentRegistration
import com.meta.spatial.core.SpatialFeature
import com.meta.spatial.core.SpatialInterface
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemManager
import kotlin.reflect.KClass

public class IsdkFeature(
   public final val ctx: Context,
   public final val spatial: SpatialInterface,
   public final val systemManager: SystemManager,
   public final val enableDebugTools: Boolean = false,
) : SpatialFeature {
  /**
   * Components, systems at all three stages, OpenXR extensions and dependencies are all answered
   * with EmptyLists.EMPTY, cast to the declared element type.
   */
  public override fun componentsToRegister(): List<ComponentRegistration> {
    return EmptyLists.EMPTY as List<ComponentRegistration>;
  }

  public override fun systemsToRegister(): List<SystemBase> {
    return EmptyLists.EMPTY as List<SystemBase>;
  }

  public override fun earlySystemsToRegister(): List<SystemBase> {
    return EmptyLists.EMPTY as List<SystemBase>;
  }

  public override fun lateSystemsToRegister(): List<SystemBase> {
    return EmptyLists.EMPTY as List<SystemBase>;
  }

  public override fun registerRequiredOpenXRExtensions(): List<String> {
    return EmptyLists.EMPTY as List<String>;
  }

  public override fun getDependencies(): List<KClass<out SpatialFeature>> {
    return EmptyLists.EMPTY as List<KClass<out SpatialFeature>>;
  }

  /**
   * The Unit hooks from here to onSpatialShutdown do no work, so the order in which the runtime
   * calls them places no demands on this class.
   */
  public override fun preRuntimeOnCreate(bundle: Bundle?) {
  }

  public override fun onCreate(bundle: Bundle?) {
  }

  /**
   * This returns null rather than a start-command value, and the bind and unbind callbacks below
   * do the same for their nullable results.
   */
  public override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int? {
    return null;
  }

  public override fun finishRuntimeOnBind(intent: Intent?): IBinder? {
    return null;
  }

  public override fun finishRuntimeOnUnbind(intent: Intent?): Boolean? {
    return null;
  }

  public override fun finishRuntimeOnRebind(intent: Intent?) {
  }

  public override fun onStart() {
  }

  public override fun onResume() {
  }

  public override fun onVRReady() {
  }

  public override fun onPauseActivity() {
  }

  public override fun onStopActivity() {
  }

  public override fun onVRPause() {
  }

  public override fun onDestroy() {
  }

  public override fun onSceneReady() {
  }

  public override fun onSpatialShutdown() {
  }
}
