/*
 * Bundles the systems that a VR activity registers for controller input and movement. One
 * LocomotionSystem is built with the feature, and every InputSystem it returns is given that same
 * instance.
 */
package com.meta.spatial.vr

import android.content.Context
import com.meta.spatial.core.SpatialFeature
import com.meta.spatial.core.SystemBase

/**
 * Controller input and locomotion for a VR activity: registers a [LocomotionSystem] driven by the
 * given hands and the [InputSystem] of the chosen type, which yields to it while it moves the
 * player.
 */
class VRFeature(
    val context: Context,
    locomotionControls: LocomotionControls = LocomotionControls.Right,
    canCallbacksConsumeLeftRightInput: Boolean = true,
    val inputSystemType: VrInputSystemType = VrInputSystemType.SIMPLE_CONTROLLER,
) : SpatialFeature {
  /**
   * Built once per feature, so repeated calls to systemsToRegister share this instance while
   * building a new InputSystem each time.
   */
  val locomotionSystem = LocomotionSystem(locomotionControls, canCallbacksConsumeLeftRightInput)

  override fun systemsToRegister(): List<SystemBase> =
      when (inputSystemType) {
        // The when is an expression over the enum, so a new VrInputSystemType value will not
        // compile until it gets a branch here.
        VrInputSystemType.SIMPLE_CONTROLLER ->
            listOf(locomotionSystem, InputSystem(locomotionSystem, context))
      }
}
