package com.meta.spatial.isdk

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector4
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.StereoMode
import com.meta.spatial.toolkit.Controller
import com.meta.spatial.toolkit.ControllerType
import com.meta.spatial.toolkit.Scale
import com.meta.spatial.toolkit.getAbsoluteTransform

/**
 * Captures the panel state at the start of a resize gesture.
 */
internal fun captureResizeStartSnapshot(
    entity: Entity,
    panelPSO: PanelSceneObject,
    planeNormal: Vector3,
    startCursorWorldPoint: Vector3,
): ResizeStartSnapshot {
    val dimensionsComponent = entity.tryGetComponent<IsdkPanelDimensions>()
    // Missing components fall back to scale 1, a 1 x 1 m panel and zero outset; pixel size stays
    // null without a panelDisplay.
    val startScaleValue = entity.tryGetComponent<Scale>()?.scale ?: Vector3(1f, 1f, 1f)
    val startPanelDimensionsMeters = dimensionsComponent?.dimensions ?: Vector2(1f, 1f)
    val grabHandleComponent = entity.tryGetComponent<IsdkPanelGrabHandle>()
    val panelDisplay = panelPSO.panelDisplay
    val startPixelDimensions =
        panelDisplay?.let { PanelDimensionsPixels(it.widthInPx, it.heightInPx) }
    val startOutset = grabHandleComponent?.outset ?: Vector4(0f, 0f, 0f, 0f)
    return ResizeStartSnapshot(
        scale = startScaleValue,
        panelDimensionsMeters = startPanelDimensionsMeters,
        panelDimensionsPixels = startPixelDimensions,
        outset = startOutset,
        planeNormal = planeNormal,
        startCursorWorldPoint = startCursorWorldPoint,
    )
}

/**
 * Extracts the corner state from the dragged handle segment
 */
internal fun mapToCornerState(corner: HandleSegmentType): ResizeCornerState {
  // Edge segments and any other handle type map to NONE.
  return when (corner) {
    HandleSegmentType.RESIZE_CORNER_TOP_LEFT -> ResizeCornerState.TOP_LEFT
    HandleSegmentType.RESIZE_CORNER_TOP_RIGHT -> ResizeCornerState.TOP_RIGHT
    HandleSegmentType.RESIZE_CORNER_BOTTOM_LEFT -> ResizeCornerState.BOTTOM_LEFT
    HandleSegmentType.RESIZE_CORNER_BOTTOM_RIGHT -> ResizeCornerState.BOTTOM_RIGHT
    else -> ResizeCornerState.NONE
  }
}

/**
 * Returns rendering resources when the panel uses Relayout resize behavior
 * and the required scene components are available.
 */
internal fun captureRelayoutResources(
    resizeConfig: IsdkPanelResize,
    panelPSO: PanelSceneObject,
): RelayoutRenderingResources? {
  // Any other resize mode yields null, which makes the clip and reset helpers no-ops.
  if (resizeConfig.resizeMode != ResizeMode.Relayout) {
    return null
  }

  // A missing layer or material also yields null rather than a partial resource set.
  val sceneLayer = panelPSO.panelShape.layer ?: return null
  val material = panelPSO.materials?.firstOrNull() ?: return null
  // A missing stereo mode counts as mono, so clipping still applies.
  val stereoMode = panelPSO.panelShape.config.stereoMode ?: StereoMode.None
  return RelayoutRenderingResources(
      layer = sceneLayer,
      material = material,
      stereoMode = stereoMode,
  )
}

/**
 * Applies UV scaling and clip planes to simulate relayout-style crop behavior during resize.
 *
 * No-op when the resources are null (non-Relayout mode) or the content is stereo.
 * Resets the effect when the applied scale is not smaller than the starting scale on either axis.
 */
internal fun applyRelayoutClipEffect(
    relayoutResources: RelayoutRenderingResources?,
    appliedScale: Vector3,
    startScale: Vector3,
) {
  relayoutResources ?: return
  // Apply and reset skip the same cases, so reset never touches a layer this function left alone.
  if (relayoutResources.stereoMode != StereoMode.None) return

  // A zero startScale component makes this ratio Infinity or NaN.
  val scaleX = appliedScale.x / startScale.x
  val scaleY = appliedScale.y / startScale.y
  // The crop is undone only once both axes are back at or above the starting size.
  if (scaleX >= 1f && scaleY >= 1f) {
    resetRelayoutClipEffect(relayoutResources)
    return
  }

  // Centered crop: scaleX 0.6 gives x 0.2 to 0.8, cutting 0.2 off each side.
  val clipTopLeft =
      Vector2(
          x = (1f - scaleX) / 2f,
          y = (1f - scaleY) / 2f,
      )
  val clipBottomRight =
      Vector2(
          x = clipTopLeft.x + scaleX,
          y = clipTopLeft.y + scaleY,
      )
  relayoutResources.layer.setClip(
      clipTopLeft,
      clipBottomRight,
      clipTopLeft,
      clipBottomRight,
  )
  val material = relayoutResources.material
  // Row u' = scaleX * u + clipTopLeft.x, so with scaleX 0.6 the full 0..1 range samples 0.2..0.8
  // and content keeps its size.
  material.setAttribute(
      "albedoUVTransformM00",
      Vector4(x = scaleX, y = 0f, z = clipTopLeft.x, w = 0f),
  )
  material.setAttribute(
      "albedoUVTransformM10",
      Vector4(x = 0f, y = scaleY, z = clipTopLeft.y, w = 0f),
  )
}

/**
 * Expands the grab handle outset when the computed dimensions exceed the starting panel size.
 */
internal fun applyRelayoutHandleOutset(
    entity: Entity,
    startSnapshot: ResizeStartSnapshot,
    computedDimensions: Vector2,
) {
  // Start size in meters is dimensions times scale, e.g. 1.0 x 1.5 = 1.5 m.
  val startWidth = startSnapshot.panelDimensionsMeters.x * startSnapshot.scale.x
  val startHeight = startSnapshot.panelDimensionsMeters.y * startSnapshot.scale.y
  // Growth is split over both sides: computed 2.0 against 1.5 gives 0.25 on left and right.
  val deltaWidth = if (computedDimensions.x > startWidth) {
    (computedDimensions.x - startWidth) / 2f
  } else {
    0f
  }
  val deltaHeight = if (computedDimensions.y > startHeight) {
    (computedDimensions.y - startHeight) / 2f
  } else {
    0f
  }
  // Shrinking never reduces the outset here.
  if (deltaWidth > 0f || deltaHeight > 0f) {
      val newOutset = Vector4(
          x = startSnapshot.outset.x + deltaWidth,
          y = startSnapshot.outset.y + deltaHeight,
          z = startSnapshot.outset.z + deltaWidth,
          w = startSnapshot.outset.w + deltaHeight,
      )
    entity.updateGrabHandleBounds(newOutset, entity.tryGetComponent<IsdkPanelGrabHandle>())
  }
}

/**
 * Restores the grab handle outset to its original value.
 */
internal fun resetRelayoutHandleOutset(entity: Entity, originalOutset: Vector4) {
  entity.updateGrabHandleBounds(originalOutset, entity.tryGetComponent<IsdkPanelGrabHandle>())
}

/**
 * Clears relayout-style UV crop effects and restores full-surface mapping.
 */
internal fun resetRelayoutClipEffect(
    relayoutResources: RelayoutRenderingResources?,
) {
  relayoutResources ?: return
  if (relayoutResources.stereoMode != StereoMode.None) return
  val material = relayoutResources.material
  relayoutResources.layer.setClip(
      Vector2(x = 0f, y = 0f),
      Vector2(x = 1f, y = 1f),
      Vector2(x = 0f, y = 0f),
      Vector2(x = 1f, y = 1f),
  )
  material.setAttribute(
      "albedoUVTransformM00",
      Vector4(x = 1f, y = 0f, z = 0f, w = 0f),
  )
  material.setAttribute(
      "albedoUVTransformM10",
      Vector4(x = 0f, y = 1f, z = 0f, w = 0f),
  )
}

/**
 * Convert the interactor Entity in to a Ray using its absolute transform
 */
internal fun getInteractorRay(interactorEntity: Entity): Ray {
    val worldTransform = interactorEntity.getAbsoluteTransform()
    val origin = worldTransform.t
    // Forward is local +Z rotated by the world orientation.
    val direction = worldTransform.q * Vector3(0f, 0f, 1f)
    return Ray(origin = origin, direction = direction)
}

internal fun isControllerInput(sourceOfInput: Entity): Boolean {
  val controller = sourceOfInput.tryGetComponent<Controller>()
  // Null when the entity has no Controller, which yields false.
  val isController = controller?.type == ControllerType.CONTROLLER
  // The type is read before the controller is recycled; do not use it after this line.
  controller?.recycle()
  return isController
}

// 0x30 is the bit mask of the trigger buttons
internal fun isControllerTriggerJustPressed(controller: Controller?) =
    controller != null &&
        controller.buttonState and 0x30 != 0 &&
        controller.changedButtons and 0x30 != 0
/**
 * Unlike the check above, true on every frame the trigger is held, not only the first.
 */
internal fun isControllerTriggerPressed(controller: Controller) =
    controller.buttonState and 0x30 != 0
