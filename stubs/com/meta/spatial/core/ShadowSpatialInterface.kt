// Robolectric shadow of the spatial engine's application natives (SpatialInterface.nativeInit): the
// engine starts with the tracked head of the local player in the data model, as an entity with an
// AvatarAttachment of type "head" and a Transform at the origin. The haptics the controllers are
// given are kept (hand side, amplitude, duration in ns, frequency). The other natives keep defaults.
package com.meta.spatial.core

import android.content.Context
import com.lorletix.horizonmediaplayer.R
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
    val none = IntArray(0)
    store.setComponentData(
        head, 1, intArrayOf(R.id.avatar_attachment_type), intArrayOf(AttributePrimitive.STRING.ordinal),
        FloatArray(0), none, LongArray(0), arrayOf("head"), R.id.avatar_attachment_class)
    // Pose: translation, then rotation w, x, y, z (identity).
    store.setComponentData(
        head, 1, intArrayOf(R.id.transform_transform), intArrayOf(AttributePrimitive.POSE.ordinal),
        floatArrayOf(0f, 0f, 0f, 1f, 0f, 0f, 0f), none, LongArray(0), arrayOfNulls(0), R.id.transform_class)
    return ++nextApp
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
