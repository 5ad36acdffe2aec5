/*
 * Each value needs its own branch in VRFeature.systemsToRegister.
 */
package com.meta.spatial.vr

/** Which input system [VRFeature] registers: the controller pointer of [InputSystem]. */
enum class VrInputSystemType {
  SIMPLE_CONTROLLER,
}
