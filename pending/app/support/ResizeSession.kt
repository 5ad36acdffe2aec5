/*
 * Holds the fixed facts of one panel resize: the handle corner, the interactor and whether it is a
 * controller, the mode, the start snapshot, the panel and overlay objects, and optional relayout
 * resources.
 */
package app.support

import com.meta.spatial.core.Entity
import com.meta.spatial.isdk.HandleSegmentType
import com.meta.spatial.isdk.RelayoutRenderingResources
import com.meta.spatial.isdk.ResizeMode
import com.meta.spatial.isdk.ResizeStartSnapshot
import com.meta.spatial.runtime.SceneObject

/**
 * dragState is mutable, and copy() shares it, so every copy of a session updates the same drag
 * values.
 */
data class ResizeSession(
    val corner: HandleSegmentType,
    val interactorEntity: Entity,
    val isController: Boolean,
    val resizeMode: ResizeMode,
    val startSnapshot: ResizeStartSnapshot,
    val dragState: ResizeDragState,
    val panelSceneObject: SceneObject,
    val meshOverlay: SceneObject,
    val relayoutResources: RelayoutRenderingResources?,
)
