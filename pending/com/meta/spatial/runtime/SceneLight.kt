/*
 * Wraps one native light behind a Long handle. The companion factories create the light and return
 * null when the native side yields 0. update and setProjectionTexture push new state through that
 * handle, and destroy releases it and zeroes the handle. Every instance method checks the handle
 * first and returns false once it is 0, so calls after a successful destroy do nothing. Spot
 * angles are taken in degrees and converted to radians before each native call, and finalize hands
 * the object to NativeCleanup.
 */
package com.meta.spatial.runtime

import common.NativeCleanup
import common.CleanupTask
import com.meta.spatial.core.Vector3

public class SceneLight(public var handle: Long) {
  private external fun nativeDestroyLight(ptr: Long): Boolean

  private external fun nativeUpdateLight(
      ptr: Long,
      x: Float,
      y: Float,
      z: Float,
      intensity: Float,
      r: Float,
      g: Float,
      b: Float,
      range: Float,
      dx: Float,
      dy: Float,
      dz: Float,
      spotInnerAngle: Float,
      spotOuterAngle: Float,
      lightType: Int,
      castsShadow: Boolean
  ): Boolean

  private external fun nativeSetProjectionTexture(ptr: Long, textureHandle: Long): Boolean

  public fun update(
      position: Vector3,
      intensity: Float,
      color: Vector3,
      range: Float,
      direction: Vector3,
      spotInnerAngle: Float,
      spotOuterAngle: Float,
      lightType: SceneLightType,
      castsShadow: Boolean
  ): Boolean {
    return if (this.handle != 0L) {
      // Arguments follow the native order, with each vector flattened to three components; a spot
      // angle of 45 degrees is passed as about 0.785 radians.
      nativeUpdateLight(
          this.handle,
          position.x,
          position.y,
          position.z,
          intensity,
          color.x,
          color.y,
          color.z,
          range,
          direction.x,
          direction.y,
          direction.z,
          Math.toRadians(spotInnerAngle.toDouble()).toFloat(),
          Math.toRadians(spotOuterAngle.toDouble()).toFloat(),
          lightType.id,
          castsShadow
      )
    } else {
      // A zero handle means the light was destroyed or never created, so the native call is
      // skipped.
      false
    }
  }

  public fun finalize() {
    NativeCleanup.onFinalize(this, CleanupTask(5))
  }

  public fun setProjectionTexture(texture: SceneTexture?): Boolean {
    return if (this.handle != 0L) {
      // A null texture is sent to the native side as handle 0.
      nativeSetProjectionTexture(this.handle, texture?.handle ?: 0L)
    } else {
      false
    }
  }

  public fun destroy(): Boolean {
    val success = if (this.handle != 0L) {
      nativeDestroyLight(this.handle)
    } else false
    // The handle is cleared only when the native destroy reports success, so a failed destroy
    // leaves it set and the call can be retried.
    if (success) {
      this.handle = 0L
    }
    return success
  }

  public companion object {
    private external fun nativeCreateLight(
        x: Float,
        y: Float,
        z: Float,
        intensity: Float,
        r: Float,
        g: Float,
        b: Float,
        range: Float,
        dx: Float,
        dy: Float,
        dz: Float,
        spotInnerAngle: Float,
        spotOuterAngle: Float,
        lightType: Int,
        castsShadow: Boolean
    ): Long

    public fun createPointLight(
        position: Vector3,
        intensity: Float,
        color: Vector3,
        range: Float,
        castsShadow: Boolean
    ): SceneLight? {
      // A point light has no direction or cone, so a downward (0, -1, 0) direction and zero spot
      // angles fill those native slots.
      val handle = nativeCreateLight(
          position.x,
          position.y,
          position.z,
          intensity,
          color.x,
          color.y,
          color.z,
          range,
          0.0f,
          -1.0f,
          0.0f,
          0.0f,
          0.0f,
          SceneLightType.Point.id,
          castsShadow
      )
      return if (handle == 0L) null else SceneLight(handle)
    }

    public fun createSpotLight(
        position: Vector3,
        direction: Vector3,
        intensity: Float,
        color: Vector3,
        range: Float,
        spotInnerAngle: Float,
        spotOuterAngle: Float,
        castsShadow: Boolean
    ): SceneLight? {
      // The public parameter order differs from the native one: direction comes right after
      // position here but after range natively, so keep the argument mapping aligned when editing.
      val handle = nativeCreateLight(
          position.x,
          position.y,
          position.z,
          intensity,
          color.x,
          color.y,
          color.z,
          range,
          direction.x,
          direction.y,
          direction.z,
          Math.toRadians(spotInnerAngle.toDouble()).toFloat(),
          Math.toRadians(spotOuterAngle.toDouble()).toFloat(),
          SceneLightType.Spot.id,
          castsShadow
      )
      return if (handle == 0L) null else SceneLight(handle)
    }
  }
}
