/*
 * Drives interactive resizing of entities that carry an IsdkPanelResize component, started when a
 * pointer selects a panel segment that counts as a resize corner. On its first call, execute
 * builds the shared overlay material, quad mesh and sounds and looks up the IsdkSystem and
 * ScaleSystem. After that, each call registers or unregisters one interactable observer per entity
 * to match the component's enabled flag, and those observers route pointer events to
 * processPointerEvent, which opens a ResizeSession for the entity. Each frame, every open session
 * projects its source's ray onto the panel plane captured at start, turns the offset into clamped,
 * smoothed dimensions and a Scale, and moves a translucent overlay quad just in front of the
 * panel. A session ends through endResize, either on Unselect or Cancel from the same source or,
 * for controller input, when the trigger is no longer held.
 */
package com.meta.spatial.isdk

import android.util.Log
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector4
import com.meta.spatial.runtime.BlendMode
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.PointerEvent
import com.meta.spatial.runtime.PointerEventType
import com.meta.spatial.runtime.SceneAudioAsset
import com.meta.spatial.runtime.SceneMaterial
import com.meta.spatial.runtime.SceneMaterialAttribute
import com.meta.spatial.runtime.SceneMaterialDataType
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.SceneObject
import com.meta.spatial.runtime.SortOrder
import com.meta.spatial.runtime.VertexLayout
import com.meta.spatial.toolkit.Controller
import com.meta.spatial.toolkit.ControllerType
import com.meta.spatial.toolkit.Scale
import com.meta.spatial.toolkit.ScaleSystem
import com.meta.spatial.toolkit.SceneObjectSystem
import com.meta.spatial.toolkit.Transform
import com.meta.spatial.toolkit.getAbsoluteTransform
import kotlin.math.min

class IsdkResizeSystem : SystemBase() {
  /**
   * Set after the first execute pass has built the overlay resources and found the sibling
   * systems; the code below relies on that pass having run.
   */
  private var initialized = false
  private var overlayMesh: SceneMesh? = null
  private var overlayMaterial: SceneMaterial? = null
  private var grabSound: SceneAudioAsset? = null
  private var releaseSound: SceneAudioAsset? = null
  /**
   * At most one session per entity; an entry means a resize is in progress, and removing the entry
   * is what ends it, so endResize is a no-op when no entry exists.
   */
  private val activeResizes = mutableMapOf<Entity, ResizeSession>()
  private var isdkSystem: IsdkSystem? = null
  /**
   * Lets each entity be registered at most once and unregistered later, when it is disabled or
   * deleted.
   */
  private val interactableHandles = mutableMapOf<Entity, IsdkSystem.InteractableObserverHandle>()
  /**
   * Stays true until execute checks for a ScaleSystem; when false, the panel scene object is
   * scaled directly as well.
   */
  private var hasScaleSystem: Boolean = true
  /**
   * Filled on the first pointer event; a null lookup result is stored as null, so the lookup runs
   * again on the next event.
   */
  private var segmentTypeDecoratorId: Long? = null

  /**
   * Drops the observer and the overlay without calling endResize, so a deleted entity gets no
   * release sound, no haptics and no relayout reset.
   */
  override fun delete(entity: Entity) {
    interactableHandles.remove(entity)?.let { handle -> isdkSystem?.unregisterInteractableObserver(handle) }
    activeResizes.remove(entity)?.overlayObject?.destroy()
  }

  override fun execute() {
    if (!initialized) {
      // One material instance backs every overlay object, so each later setAttribute call on it
      // changes the value that all overlays share.
      overlayMaterial =
          SceneMaterial.custom(
                  "data/shaders/isdk/resize_overlay",
                  arrayOf(SceneMaterialAttribute("dimensions", SceneMaterialDataType.Vector4)),
                  VertexLayout.COMPACT,
              )
              .apply {
                setSortOrder(SortOrder.TRANSLUCENT)
                setBlendMode(BlendMode.TRANSLUCENT)
              }

      // processPointerEvent dereferences this mesh with !!; observers are registered only after
      // this block has run, so the mesh exists before any session can start.
      overlayMesh = SceneMesh.singleSidedQuad(0.5f, 0.5f, overlayMaterial!!)
      grabSound = SceneAudioAsset.loadLocalFile("data/common/audio/shell_ui_grab.ogg")
      releaseSound = SceneAudioAsset.loadLocalFile("data/common/audio/shell_ui_drop.ogg")
      isdkSystem = systemManager.tryFindSystem<IsdkSystem>()
      hasScaleSystem = systemManager.tryFindSystem<ScaleSystem>() != null
      initialized = true
    }

    // Without an IsdkSystem, no observers are registered and no session can begin.
    isdkSystem?.let { handleSystem ->
      for (entity in Query.where { has(IsdkPanelResize.id) }.eval()) {
        val resizeComponent = entity.tryGetComponent<IsdkPanelResize>()
        if (resizeComponent != null && resizeComponent.enabled) {
          if (!interactableHandles.containsKey(entity)) {
            val handle =
                handleSystem.registerInteractableObserver(entity) { event ->
                  processPointerEvent(entity, event)
                }
            interactableHandles[entity] = handle
          }
        } else {
          interactableHandles.remove(entity)?.let { handle ->
            handleSystem.unregisterInteractableObserver(handle)
          }
        }
      }
    }

    for ((entity, session) in activeResizes) {
      entity
          .tryGetComponent<IsdkPanelResize>()
          ?.let { resizeComponent ->
            val interactorRay = session.source.getInteractorRay()
            val rayOrigin = interactorRay.origin
            val rayDirection = interactorRay.direction
            val snapshot = session.snapshot
            // The plane point and normal come from the snapshot taken at resize start, so the
            // panel's own changing scale does not move the reference point.
            val planeIntersection =
                MathUtils.Resize.projectRayOntoPlane(
                    rayOrigin,
                    rayDirection,
                    snapshot.planePoint,
                    snapshot.planeNormal,
                )
            val startDimensions = snapshot.startDimensions
            // When the projection yields null, the previous target is kept and only smoothing
            // continues this frame.
            if (planeIntersection != null) {
              val delta = planeIntersection - snapshot.planePoint

              // A missing Transform skips the rest of this session's update for the frame.
              val transform = entity.tryGetComponent<Transform>() ?: return@let
              // Rotates the world-space drag offset into the panel's local axes, so the handle
              // logic can treat x as width and y as height.
              val localDelta = transform.transform.inverse().q * delta
              transform.recycle()

              val computedDimensions =
                  MathUtils.Resize.calculateTargetDimensions(
                      localDelta,
                      session.handleType,
                      resizeComponent.resizeSensitivity,
                      startDimensions,
                      snapshot.startScale,
                      resizeComponent.preserveAspectRatio,
                  )
              // For example, start dimensions of 1.2 by 0.8 give a ratio of 1.5; the ratio is null
              // when aspect ratio is not preserved.
              val preservedAspectRatio =
                  if (resizeComponent.preserveAspectRatio) startDimensions.x / startDimensions.y
                  else null
              session.motion.targetDimensions =
                  MathUtils.Resize.clampDimensionsToBounds(
                      computedDimensions,
                      resizeComponent.minDimensions,
                      resizeComponent.maxDimensions,
                      preservedAspectRatio,
                      startDimensions,
                  )
            }

            val motion = session.motion
            val currentTimeMillis = System.currentTimeMillis()
            // Elapsed seconds since the previous frame, for example 16 ms gives 0.016; on the
            // first frame it is measured from the session's start time.
            val deltaTimeSeconds = (currentTimeMillis - motion.lastTimeMillis) / 1000f
            motion.lastTimeMillis = currentTimeMillis

            motion.smoothedDimensions =
                MathUtils.Resize.applySmoothingToDimensions(
                    motion.targetDimensions,
                    motion.smoothedDimensions,
                    deltaTimeSeconds,
                    resizeComponent.smoothingDecayCoefficient,
                )
            motion.scale =
                MathUtils.Resize.calculateScaleFromDimensions(
                    motion.smoothedDimensions,
                    startDimensions,
                    snapshot.startScale.z,
                    resizeComponent.preserveAspectRatio,
                )
            val appliedScale = motion.scale
            // In Relayout mode, no axis grows past the start scale: a start of (1, 1) and an
            // applied (1.4, 0.8) gives (1, 0.8), and z stays at the start value.
            val scale =
                if (session.resizeMode == ResizeMode.Relayout) {
                  val startScale = snapshot.startScale
                  Vector3(
                      min(appliedScale.x, startScale.x),
                      min(appliedScale.y, startScale.y),
                      startScale.z,
                  )
                } else {
                  appliedScale
                }
            entity.setComponent(Scale(scale))
            // The panel object is scaled directly only when no ScaleSystem exists to apply the
            // Scale component written just above.
            if (!hasScaleSystem) {
              session.panelObject.setScale(scale)
            }
            // The clip effect and handle outset use the capped scale and the smoothed dimensions,
            // and endResize resets both.
            if (session.resizeMode == ResizeMode.Relayout) {
              applyRelayoutClipEffect(session.resources, scale, snapshot.startScale)
              applyRelayoutHandleOutset(entity, snapshot, motion.smoothedDimensions)
            }

            // The overlay sits 0.001 units along the entity's −Z axis and shares its rotation.
            val overlayObject = session.overlayObject
            val absoluteTransform = entity.getAbsoluteTransform()
            val forward = absoluteTransform.q * Vector3(0f, 0f, -1f)
            overlayObject.setPosition(absoluteTransform.t + forward * 0.001f)
            overlayObject.setRotationQuat(absoluteTransform.q)

            // Uses motion.scale rather than the capped scale, so in Relayout mode the overlay
            // shows the full requested size while the panel itself stays capped.
            val scaledSmoothedWidth = startDimensions.x * motion.scale.x
            val scaledSmoothedHeight = startDimensions.y * motion.scale.y
            overlayObject.setScale(Vector3(scaledSmoothedWidth, scaledSmoothedHeight, 1f))
            overlayMaterial?.setAttribute(
                "dimensions",
                Vector4(scaledSmoothedWidth, scaledSmoothedHeight, 0f, 0f),
            )
          }
    }

    // Iterates over a copy because endResize removes entries during the loop; only
    // controller-driven sessions are ended here, and losing the Controller component also ends
    // one.
    for ((entity, session) in activeResizes.toList()) {
      if (!session.controllerInput) continue
      val controller = session.source.tryGetComponent<Controller>()
      if (controller != null) {
        val triggerPressed = controller.isControllerTriggerPressed()
        controller.recycle()
        if (!triggerPressed) {
          endResize(entity)
        }
      } else {
        endResize(entity)
      }
    }
  }

  /**
   * The session is removed first, so a repeated call returns at once; haptics and the release
   * sound play before the component check.
   */
  private fun endResize(entity: Entity) {
    val session = activeResizes.remove(entity) ?: return

    val scene = getScene()
    val client = scene.spatialInterface
    IsdkPanelHandleHaptics.playReleaseHapticFeedback(client, session.source)

    releaseSound?.let { scene.playSound(it, 1f) }

    val resizeComponent = entity.tryGetComponent<IsdkPanelResize>() ?: return
    // The corner state is cleared and written back so that other readers of the component see that
    // no resize is active.
    resizeComponent.activeResizeCorner = ResizeCornerState.NONE
    entity.setComponent(resizeComponent)

    session.overlayObject.destroy()

    // Only Relayout mode has extra teardown: it resets the clip effect and handle outset, resizes
    // the pixel surface and writes the final scale.
    when (session.resizeMode) {
      ResizeMode.None,
      ResizeMode.Simple -> Unit
      ResizeMode.Relayout -> {
        resetRelayoutClipEffect(session.resources)
        resetRelayoutHandleOutset(entity, session.snapshot.handleOutset)
        val panelObject =
            systemManager.findSystem<SceneObjectSystem>().getSceneObject(entity)?.getNow(null)
                as PanelSceneObject?
        if (panelObject == null) {
          Log.w(TAG, "Failed to find PanelSceneObject on resize end.")
          return
        }

        val finalScale = session.motion.scale
        val snapshot = session.snapshot
        val startScale = snapshot.startScale

        snapshot.pixelDimensions?.let { startPixelDimensions ->
          val pixelWidth = (startPixelDimensions.x * finalScale.x) / startScale.x
          val pixelHeight = (startPixelDimensions.y * finalScale.y) / startScale.y

          panelObject.resize(pixelWidth.toInt(), pixelHeight.toInt())
        }

        // Writes the uncapped final scale, unlike the per-frame Relayout path, which caps it at
        // the start scale.
        entity.setComponent(Scale(finalScale))
        if (!hasScaleSystem) {
          session.panelObject.setScale(finalScale)
        }
      }
    }
  }

  private fun processPointerEvent(entity: Entity, pointerEvent: PointerEvent) {
    val handleSystem = isdkSystem
    val segmentType =
        if (handleSystem == null) {
          null
        } else {
          // The decorator value is used as an index into HandleSegmentType.entries; an index out
          // of range yields a null segment type.
          val typeId =
              segmentTypeDecoratorId
                  ?: handleSystem
                      .getEventDecoratorId("panelSegmentType")
                      .also { segmentTypeDecoratorId = it }
          typeId?.let { handleSystem.getEventDecoratorValueLong(pointerEvent, it)?.toInt() }
              ?.let { HandleSegmentType.entries.getOrNull(it) }
        }
    val existingSession = activeResizes[entity]
    val unselected =
        pointerEvent.type == PointerEventType.Unselect.id ||
            pointerEvent.type == PointerEventType.Cancel.id
    val fromSameSource = existingSession?.source == pointerEvent.source
    // Only resize-corner segments can start a session; any other event can only end a session, and
    // only on Unselect or Cancel from the source that owns it.
    if (segmentType?.isResizeCorner() == true) {
      val resizeComponent = entity.tryGetComponent<IsdkPanelResize>()
      if (resizeComponent != null && resizeComponent.enabled) {
        // A session owned by a different source blocks this one.
        if (existingSession == null || existingSession.source == pointerEvent.source) {
          val source = pointerEvent.source
          val controller = source.tryGetComponent<Controller>()
          // Controller-type devices start on a fresh trigger press whatever the event type; other
          // sources need a Select event, and an Unselect or Cancel from them ends the session.
          if (controller?.type == ControllerType.CONTROLLER) {
            if (!controller.isControllerTriggerJustPressed()) {
              return
            }
          } else if (pointerEvent.type != PointerEventType.Select.id) {
            if (unselected) endResize(entity)
            return
          }

          val point = pointerEvent.hitInfo.point
          val sceneObjectSystem = systemManager.findSystem<SceneObjectSystem>()
          val sceneObject = sceneObjectSystem.getSceneObject(entity)?.getNow(null)
          if (sceneObject !is PanelSceneObject) {
            Log.e(TAG, "No PanelSceneObject found during beginResize")
            return
          }

          val entityQuaternion = entity.getAbsoluteTransform().q
          // Panel normal: the entity's local +Z axis rotated into world space.
          val panelNormal = entityQuaternion * Vector3(0f, 0f, 1f)
          val snapshot =
              captureResizeStartSnapshot(
                  entity,
                  sceneObject,
                  panelNormal,
                  point,
              )
          // Converts to scene units: 0.5 by 0.3 at a start scale of 2 gives 1.0 by 0.6.
          val scaledStartWidth =
              snapshot.startDimensions.x * snapshot.startScale.x
          val scaledStartHeight =
              snapshot.startDimensions.y * snapshot.startScale.y
          val startDimensions = Vector2(scaledStartWidth, scaledStartHeight)
          resizeComponent.activeResizeCorner = mapToCornerState(segmentType)
          entity.setComponent(resizeComponent)

          val absoluteTransform = entity.getAbsoluteTransform()
          val forward = absoluteTransform.q * Vector3(0f, 0f, -1f)
          val overlayObject =
              SceneObject(
                  getScene(),
                  overlayMesh!!,
                  "resizeCover_" + entity.id,
                  null,
              )
          overlayObject.setPosition(absoluteTransform.t + forward * 0.001f)
          overlayObject.setRotationQuat(absoluteTransform.q)
          overlayObject.setScale(
              Vector3(
                  startDimensions.x,
                  startDimensions.y,
                  1f,
              )
          )
          overlayMaterial?.setAttribute(
              "dimensions",
              Vector4(
                  startDimensions.x,
                  startDimensions.y,
                  0f,
                  0f,
              ),
          )

          val resources = captureRelayoutResources(resizeComponent, sceneObject)
          activeResizes[entity] =
              ResizeSession(
                  source,
                  segmentType,
                  ResizeMotion().apply {
                    targetDimensions = startDimensions
                    smoothedDimensions = startDimensions
                    // Divides back to the start scale on x and y, so the first frame applies no
                    // visible jump.
                    scale =
                        Vector3(
                            startDimensions.x / snapshot.startDimensions.x,
                            startDimensions.y / snapshot.startDimensions.y,
                            snapshot.startScale.z,
                        )
                    lastTimeMillis = System.currentTimeMillis()
                  },
                  resources,
                  resizeComponent.resizeMode,
                  snapshot,
                  sceneObject,
                  overlayObject,
                  source.isControllerInput(),
              )
          val sceneRef = getScene()
          val client =
              sceneRef.spatialInterface
          // Haptics and the grab sound play only once the session is stored.
          IsdkPanelHandleHaptics.playSelectHapticFeedback(client, source)
          grabSound?.let { sceneRef.playSound(it, 1f) }
        }
      }
    } else if (unselected && fromSameSource) {
      endResize(entity)
    }
  }

  companion object {
    private const val TAG = "IsdkResizeSystem"
  }
}
