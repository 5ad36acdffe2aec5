// Robolectric shadow of the spatial engine's application natives (SpatialInterface.nativeInit and
// nativeTickControllers): the engine starts with the tracked head of the local player in the data
// model, as an entity with an AvatarAttachment of type "head" and a Transform at the origin, and the
// headset's two controllers, each an entity with a Controller, a Transform with its pose and an
// AvatarAttachment "left_controller" / "right_controller". Each controller tick writes what moved of
// the controllers' poses and buttons (held, and changed since the last tick) as HeadsetControllers
// holds them. The haptics the controllers are given are kept (hand side, amplitude, duration in ns,
// frequency). The other natives keep defaults.
package com.meta.spatial.core

import android.content.Context
import com.lorletix.horizonmediaplayer.R
import com.meta.spatial.toolkit.Controller
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

@Implements(SpatialInterface::class)
class ShadowSpatialInterface {
  @Implementation
  fun nativeInit(
      context: Context,
      dmPtr: Long,
      apertures: Boolean,
      factorOfSuggestedRenderSize: Float,
      requiredOpenXRExtensions: Array<String>,
  ): Long {
    val store = ShadowDataModel.stores[dmPtr] ?: return 0
    val head = store.createEntity(InMemoryDataModel.NETWORKED)
    attach(store, head, "head", HeadsetControllers.head)
    HeadsetControllers.reset()
    for (device in HeadsetControllers.devices) {
      device.entity = store.createEntity(InMemoryDataModel.NETWORKED)
      attach(store, device.entity, device.type, device.pose)
      // buttonState, changedButtons, isActive, type (CONTROLLER), directTouchEnabled,
      // directTouchButtonState, laserEnabled
      setInts(store, device.entity, Controller.attributeKeys_, intArrayOf(0, 0, 1, 0, 0, 0, 1))
    }
    return ++nextApp
  }

  /** The runtime's controller tick: each controller's tracked pose and its buttons. */
  @Implementation
  fun nativeTickControllers(appPtr: Long, dmPtr: Long) {
    val store = ShadowDataModel.stores[dmPtr] ?: return
    for (device in HeadsetControllers.devices) {
      if (device.entity == 0L) continue
      if (device.pose != device.lastPose) setPose(store, device.entity, device.pose)
      device.lastPose = device.pose.copy()
      // A change is reported in one tick, and cleared in the next.
      val changed = device.buttons xor device.lastButtons
      if (changed != 0 || device.lastChanged != 0) {
        setInts(store, device.entity, Controller.attributeKeys_.copyOf(2), intArrayOf(device.buttons, changed))
      }
      device.lastButtons = device.buttons
      device.lastChanged = changed
    }
    HeadsetControllers.ticks++
  }

  private fun attach(store: InMemoryDataModel, entity: Long, type: String, pose: Pose) {
    store.setComponentData(
        entity, 1, intArrayOf(R.id.avatar_attachment_type), intArrayOf(AttributePrimitive.STRING.ordinal),
        FloatArray(0), IntArray(0), LongArray(0), arrayOf(type), R.id.avatar_attachment_class)
    setPose(store, entity, pose)
  }

  // Pose: translation, then rotation w, x, y, z.
  private fun setPose(store: InMemoryDataModel, entity: Long, pose: Pose) {
    store.setComponentData(
        entity, 1, intArrayOf(R.id.transform_transform), intArrayOf(AttributePrimitive.POSE.ordinal),
        floatArrayOf(pose.t.x, pose.t.y, pose.t.z, pose.q.w, pose.q.x, pose.q.y, pose.q.z), IntArray(0),
        LongArray(0), arrayOfNulls(0), R.id.transform_class)
  }

  private fun setInts(store: InMemoryDataModel, entity: Long, keys: IntArray, values: IntArray) {
    store.setComponentData(
        entity, keys.size, keys, IntArray(keys.size) { AttributePrimitive.INT.ordinal }, FloatArray(0), values,
        LongArray(0), arrayOfNulls(0), R.id.controller_class)
  }

  @Implementation
  fun nativeApplyHapticFeedback(appInst: Long, hand: Int, amplitude: Float, duration: Long, frequency: Float) {
    haptics.add("${Hand.values().first { it.side == hand }} intensity $amplitude for ${duration}ns at ${frequency}Hz")
  }

  companion object {
    private var nextApp = 0L

    /** The haptic pulses applied, oldest first. */
    @JvmField val haptics: MutableList<String> = java.util.concurrent.CopyOnWriteArrayList()
  }
}

/**
 * What the headset tracks: the head, at the origin looking along +z, and the two controllers, held
 * below and in front of it and pointing ahead (+z), with the buttons held on each (ButtonBits). A run
 * or test moves and presses them as a user's hands would; the next controller tick reports it.
 */
object HeadsetControllers {
  class Device(val type: String, private val rest: Pose) {
    var pose: Pose = rest.copy()
    var buttons = 0
    internal var lastPose = pose.copy()
    internal var lastButtons = 0
    internal var lastChanged = 0
    /** The controller's entity in the data model, once the engine started. */
    var entity = 0L
      internal set

    internal fun reset() {
      pose = rest.copy()
      lastPose = rest.copy()
      buttons = 0
      lastButtons = 0
      lastChanged = 0
      entity = 0L
    }
  }

  val head = Pose()
  @JvmField val left = Device("left_controller", Pose(Vector3(-0.2f, -0.3f, 0.3f)))
  @JvmField val right = Device("right_controller", Pose(Vector3(0.2f, -0.3f, 0.3f)))
  val devices = listOf(left, right)
  /** How many controller ticks the engine ran. */
  var ticks = 0L
    internal set

  internal fun reset() = devices.forEach { it.reset() }
}
