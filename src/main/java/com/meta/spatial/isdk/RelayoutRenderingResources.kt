/*
 * Groups a scene layer, its material and its stereo mode so they travel as one value.
 */
package com.meta.spatial.isdk

import com.meta.spatial.runtime.SceneLayer
import com.meta.spatial.runtime.SceneMaterial
import com.meta.spatial.runtime.StereoMode

internal data class RelayoutRenderingResources(
    val layer: SceneLayer,
    val material: SceneMaterial,
    val stereoMode: StereoMode,
)
