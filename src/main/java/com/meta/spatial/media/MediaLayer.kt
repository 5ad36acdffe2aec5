/*
 * Wraps a scene layer and maps a normalized clip rectangle onto the right half of a stereo frame
 * for each eye. The stored clip is pushed to the layer at construction and by updateClip. setClip
 * only stores it until the next apply, and forceMono applies once without storing the mono flag.
 */
package com.meta.spatial.media

import com.meta.spatial.core.Vector2
import com.meta.spatial.runtime.Scene
import com.meta.spatial.runtime.SceneLayer
import com.meta.spatial.runtime.SceneObject
import com.meta.spatial.runtime.SceneQuadLayer
import com.meta.spatial.runtime.SceneSwapchain
import com.meta.spatial.runtime.StereoMode

class MediaLayer(
    val layer: SceneLayer,
    private val stereoMode: StereoMode,
    private var clip: Pair<Vector2, Vector2> = Vector2(0f) to Vector2(1f)
) {
    /** A quad layer of [size] x [size] on [sceneObject] that shows [swapchain]. */
    constructor(
        scene: Scene,
        swapchain: SceneSwapchain,
        stereoMode: StereoMode,
        sceneObject: SceneObject,
        size: Float,
    ) : this(SceneQuadLayer(scene, swapchain, size, size, 0.5f, 0.5f, stereoMode, sceneObject), stereoMode)

    init {
        applyClipForMode(false)
    }

    fun getStereoMode(): StereoMode = stereoMode

    fun getClip(): Pair<Vector2, Vector2> = clip

    fun setClip(value: Pair<Vector2, Vector2>) {
        clip = value
    }

    fun forceMono(mono: Boolean) {
        applyClipForMode(mono)
    }

    fun updateClip(clipIn: Pair<Vector2, Vector2>) {
        clip = clipIn
        applyClipForMode(false)
    }

    // Scales the clip to one eye's half of the stereo frame; offset selects the other eye's half
    fun applyClipForMode(forceMono: Boolean) {
        var start = Vector2(1f)
        var offset = Vector2(0f)

        when (stereoMode) {
            StereoMode.LeftRight -> {
                start = Vector2(0.5f, 1f)
                offset = Vector2(0.5f, 0f)
            }
            StereoMode.UpDown -> {
                start = Vector2(1f, 0.5f)
                offset = Vector2(0f, 0.5f)
            }
            else -> {}
        }

        if (forceMono) {
            offset = Vector2(0f)
        }

        // Example for LeftRight with clip (0,0)-(1,1): the first pair becomes (0,0)-(0.5,1) and
        // the offset pair (0.5,0)-(1,1), one half each. With forceMono both pairs are
        // (0,0)-(0.5,1). For modes other than LeftRight and UpDown the clip passes through
        // unchanged to both pairs.
        val (clipStart, clipEnd) = clip
        val newClipStart = clipStart.multiply(start)
        val newClipEnd = clipEnd.multiply(start)
        val newLeftClip = newClipStart.add(offset)
        val newRightClip = newClipEnd.add(offset)

        layer.setClip(newClipStart, newClipEnd, newLeftClip, newRightClip)
    }
}
