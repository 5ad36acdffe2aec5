/*
 * Gives every panel entity found by PanelStateQuery a handle coordinator and a grab-input summary,
 * and routes grab pointer events into them. The first execute builds the shared meshes and audio
 * and looks up IsdkSystem. Each execute then creates coordinators for newly seen panels and
 * registers or drops interactable observers as IsdkGrabbable or IsdkPanelResize enablement
 * changes. It also feeds the summaries changed by processPointerEvent to their coordinators.
 * lateExecute pushes each panel's absolute transform to its coordinator before ticking animations,
 * and delete tears down the observer, hover records and coordinator of a removed panel.
 */
package com.meta.spatial.isdk

import app.support.PanelHandles
import app.support.PanelStateQuery
import app.support.QueryHelpers
import com.meta.spatial.core.Entity
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBaseWithLateExecute
import com.meta.spatial.isdk.handles.EmittingInputSource
import com.meta.spatial.isdk.handles.GrabbedInputSummary
import com.meta.spatial.isdk.handles.IsdkPanelHandleCoordinator
import com.meta.spatial.isdk.handles.IsdkPanelHandleMeshCreator
import com.meta.spatial.runtime.PointerEvent
import com.meta.spatial.runtime.PointerEventType
import com.meta.spatial.runtime.SceneAudioAsset
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.SemanticType
import com.meta.spatial.toolkit.getAbsoluteTransform
import java.util.concurrent.ConcurrentHashMap

@Suppress("ComponentNotRegistered")
class IsdkPanelPaddingRenderSystem : SystemBaseWithLateExecute() {
  /**
   * Stays null until the first execute looks it up, and stays null if that lookup fails, in which
   * case no observers are registered and segment decorators are never read.
   */
  private var isdkSystem: IsdkSystem? = null

  /**
   * Cached decorator id for "panelSegmentType", resolved on the first grab event; a null lookup is
   * not cached, so the next event tries again.
   */
  private var panelSegmentTypeId: Long? = null
  private var initialized: Boolean = false
  /**
   * These lateinit assets are assigned only in the first execute, before any coordinator is built,
   * so nothing may read them earlier.
   */
  lateinit var grabbableEdgeMesh: SceneMesh
  lateinit var grabbableCornerMesh: SceneMesh
  lateinit var resizeCornerMesh: SceneMesh
  lateinit var grabAudio: SceneAudioAsset
  lateinit var dropAudio: SceneAudioAsset
  private val panelHandles: MutableMap<Entity, PanelHandles> = mutableMapOf()
  private val interactableObserverHandles:
      MutableMap<Entity, IsdkSystem.InteractableObserverHandle> =
      mutableMapOf()
  /**
   * Entities whose grab summary or resize hover changed since the last execute; that execute hands
   * them to their coordinators and then clears the set.
   */
  private val pendingGrabEntities: MutableSet<Entity> = ConcurrentHashMap.newKeySet()
  /**
   * Entities whose coordinator lateExecute must tick; an entity leaves only when its coordinator
   * is neither animating nor pending an unhover.
   */
  private val animatingEntities: MutableSet<Entity> = ConcurrentHashMap.newKeySet()
  /**
   * Keyed by (panel, pointer source), remembers which resize corner a source hovers, so the
   * matching unhover can be reported even if that unhover carries no segment.
   */
  private val resizeHoverSegments: MutableMap<Pair<Entity, Entity>, HandleSegmentType> =
      mutableMapOf()

  /**
   * Non-grab events and panels not yet tracked are ignored. Resize-corner hover and unhover go
   * straight to processResizeHover and skip grab tracking, while every other event updates the
   * panel's GrabbedInputSummary.
   */
  private fun processPointerEvent(
      entity: Entity,
      event: PointerEvent,
  ) {
    if (event.semanticType != SemanticType.Grab.id) return
    val panel = panelHandles[entity] ?: return

    var decoratedSegmentType: HandleSegmentType? = null

    run {
      val isdkSystem = isdkSystem
      if (isdkSystem == null) return@run

      // Uses the cached id when present; otherwise the lookup result is cached, and a null result
      // ends the run block with no segment.
      val key =
          panelSegmentTypeId
              ?: isdkSystem.getEventDecoratorId("panelSegmentType").also {
                panelSegmentTypeId = it
              } ?: return@run

      val segmentId = isdkSystem.getEventDecoratorValueLong(event, key) ?: return@run

      // The decorator value is an ordinal into HandleSegmentType.entries, so a value of 2 selects
      // entries[2], and an out-of-range value gives null, treated as no segment.
      val segmentType = HandleSegmentType.entries.getOrNull(segmentId.toInt())
      decoratedSegmentType = segmentType
      if (segmentType?.isResizeCorner() == true) {
        // This return leaves the whole function, not just the run block, so a panel without a
        // coordinator drops resize-corner events entirely.
        val coordinator = panel.handleCoordinator ?: return
        val now = System.currentTimeMillis()
        val hoverKey = Pair(entity, event.source)
        if (event.type == PointerEventType.Hover.id) {
          resizeHoverSegments[hoverKey] = segmentType
          coordinator.processResizeHover(segmentType, true, now, event.source)
        } else if (event.type == PointerEventType.Unhover.id) {
          // An unhover with no recorded hover for this pair is dropped without marking the panel
          // pending.
          val previousSegment = resizeHoverSegments.remove(hoverKey) ?: return
          coordinator.processResizeHover(previousSegment, false, now, event.source)
        } else {
          // Select and unselect on a resize corner never reach the grab summary below.
          return
        }
        pendingGrabEntities += entity
        return
      }
    }

    // An unhover without a segment still ends a resize hover started by this source.
    if (event.type == PointerEventType.Unhover.id && decoratedSegmentType == null) {
      val hoverKey = Pair(entity, event.source)
      val previousSegment = resizeHoverSegments.remove(hoverKey)
      if (previousSegment != null) {
        val coordinator = panel.handleCoordinator ?: return
        coordinator.processResizeHover(
            previousSegment, false, System.currentTimeMillis(), event.source)
        // The event returns here, so it never touches grab-source tracking.
        pendingGrabEntities += entity
        return
      }
    }

    // Track origin source and current source.
    val grabbedInputSummary = panel.grabbedSummary
    when (event.type) {
      // A hovering source is tracked with its hit point and is not yet marked as degrabbed.
      PointerEventType.Hover.id ->
          grabbedInputSummary.emittingInputSources[event.source] =
              EmittingInputSource(event.hitInfo.point, false)
      PointerEventType.Select.id -> {
        // Mark the previously grabbing source before switching to the new one.
        grabbedInputSummary.grabbingSource?.also {
          grabbedInputSummary.emittingInputSources[it]?.also { panelSourceState ->
            grabbedInputSummary.emittingInputSources[grabbedInputSummary.grabbingSource!!] =
                EmittingInputSource(panelSourceState.hoverPosition, true)
          }
        }
        // Only one source grabs at a time; a new select takes over from the previous one.
        grabbedInputSummary.grabbingSource = event.source
      }
      PointerEventType.Unselect.id -> {
        // Clears the grab only when the releasing source is the current grabber, so releasing a
        // superseded source leaves the new grab intact.
        if (grabbedInputSummary.grabbingSource == event.source) {
          grabbedInputSummary.grabbingSource = null
        }
        grabbedInputSummary.emittingInputSources[event.source]?.also { panelSourceState ->
          if (panelSourceState.degrabbed) {
            // A superseded source loses its degrabbed mark once it is released itself.
            grabbedInputSummary.emittingInputSources[event.source] =
                EmittingInputSource(panelSourceState.hoverPosition, false)
          }
        }
      }
      PointerEventType.Unhover.id -> {
        // Because the source is removed here, the hit-point refresh below skips it.
        grabbedInputSummary.emittingInputSources.remove(event.source)
      }
    }

    // Refresh the hit point of a tracked source.
    grabbedInputSummary.emittingInputSources[event.source]?.also { anchor ->
      grabbedInputSummary.emittingInputSources[event.source] =
          EmittingInputSource(event.hitInfo.point, anchor.degrabbed)
    }

    // Every grab event that reaches this point marks the panel pending, even if nothing in its
    // summary changed.
    pendingGrabEntities += entity
  }

  override fun delete(entity: Entity) {
    // Untracked entities are ignored; for tracked ones, hover records from every source on this
    // panel are cleared before the coordinator is destroyed.
    val panel = panelHandles.remove(entity) ?: return
    interactableObserverHandles.remove(entity)?.also { handle ->
      isdkSystem?.unregisterInteractableObserver(handle)
    }
    resizeHoverSegments.keys.removeAll { (panelEntity, _) -> panelEntity == entity }
    panel.handleCoordinator?.destroy()
  }

  override fun execute() {
    // Runs once; the meshes and audio are shared by every coordinator created later.
    if (!initialized) {
      initialized = true
      grabbableEdgeMesh = IsdkPanelHandleMeshCreator.createGrabbableEdgeMesh()
      grabbableCornerMesh = IsdkPanelHandleMeshCreator.createGrabbableCornerMesh()
      resizeCornerMesh = IsdkPanelHandleMeshCreator.createResizeCornerMesh()
      grabAudio = SceneAudioAsset.loadLocalFile("data/common/audio/shell_ui_grab.ogg")
      dropAudio = SceneAudioAsset.loadLocalFile("data/common/audio/shell_ui_drop.ogg")
      isdkSystem = systemManager.tryFindSystem<IsdkSystem>()
    }

    // First get all panels and apply state deltas to correct handle set.
    QueryHelpers.query(Query, PanelStateQuery).forEach { entity ->
      if (panelHandles.contains(entity)) {
        // We already know about this panel, make sure appropriate handles exist.
        val handles = panelHandles[entity]
        val handleCoordinator = handles?.handleCoordinator
        if (handleCoordinator != null) {
          // Known panels sync from their components every frame and are queued for ticking, so
          // lateExecute picks up any change.
          handleCoordinator.updateFromComponents()
          animatingEntities += entity
        }
        // Register or remove panel as interactable based on the state.
        val isdkSystem = isdkSystem
        if (isdkSystem != null) {
          val isdkGrabbable = entity.tryGetComponent<IsdkGrabbable>()
          val isdkResize = entity.tryGetComponent<IsdkPanelResize>()
          val grabEnabled = isdkGrabbable?.enabled == true
          val resizeEnabled = isdkResize?.enabled == true
          // A missing component counts as disabled, so a panel needs at least one enabled
          // interaction to stay registered.
          val shouldBeInteractable = grabEnabled || resizeEnabled
          val isRegistered = interactableObserverHandles.contains(entity)
          if (shouldBeInteractable) {
            if (!isRegistered) {
              // Entity has become interactable.
              val handle =
                  isdkSystem.registerInteractableObserver(
                      entity,
                      { event -> processPointerEvent(entity, event) },
                  )
              interactableObserverHandles[entity] = handle
            }
          } else {
            if (isRegistered) {
              // Entity is no longer interactable.
              interactableObserverHandles.remove(entity)?.also { handle ->
                isdkSystem.unregisterInteractableObserver(handle)
              }
            }
          }
        }
        // Known panels stop here; the code below runs only the first time a panel is seen.
        return@forEach
      }
      // New panel was detected, create handle coordinator.
      val handleCoordinator =
          IsdkPanelHandleCoordinator(
              panelEntity = entity,
              gripBorderMesh = grabbableEdgeMesh,
              gripCornerMesh = grabbableCornerMesh,
              resizeCornerMesh = resizeCornerMesh,
              scene = scene,
              grabAudio = grabAudio,
              dropAudio = dropAudio,
          )
      val handles =
          PanelHandles(
              grabbedSummary =
                  GrabbedInputSummary(
                      emittingInputSources = LinkedHashMap(), grabbingSource = null),
              handleCoordinator = handleCoordinator,
          )

      val isdkSystem = isdkSystem
      // New panels are registered regardless of enablement; the next execute unregisters them if
      // neither grab nor resize is enabled.
      if (isdkSystem != null) {
        val interactableHandle =
            isdkSystem.registerInteractableObserver(
                entity,
                { event -> processPointerEvent(entity, event) },
            )
        interactableObserverHandles[entity] = interactableHandle
      }
      // Stored after setup, so from the next execute on this entity takes the known-panel branch.
      panelHandles[entity] = handles
    }

    // Apply the collected grab input to each panel that received pointer events.
    pendingGrabEntities.forEach { entity ->
      val panelHandles = panelHandles[entity]
      if (panelHandles != null) {
        // Coordinators receive the summary only once per frame, however many pointer events
        // arrived for the panel.
        panelHandles.handleCoordinator?.processGrabInput(panelHandles.grabbedSummary)
      }
      // Processed entities are queued for ticking so that any animation started by the grab input
      // runs.
      animatingEntities.add(entity)
    }
    pendingGrabEntities.clear()
  }

  override fun lateExecute() {
    val now = System.currentTimeMillis()
    for ((entity, handles) in panelHandles) {
      // Transforms are applied to every panel before any tick, so animations use this frame's
      // pose.
      val absoluteTransform = entity.getAbsoluteTransform()
      handles.handleCoordinator?.updatePanelAbsoluteTransform(absoluteTransform)
    }
    // Tick animations after the panel transforms have been updated.
    val toRemove: MutableSet<Entity> = mutableSetOf()
    animatingEntities.forEach { entity ->
      val panelHandles = panelHandles[entity]
      if (panelHandles == null) return@forEach
      panelHandles.handleCoordinator?.let { coordinator ->
        coordinator.tick(now)
        // Coordinators still animating or awaiting an unhover stay queued for the next frame.
        if (!coordinator.isAnimating && !coordinator.isPendingUnhover) {
          toRemove.add(entity)
        }
      }
    }
    // Removal happens after the loop so the set is not modified while it is being iterated.
    animatingEntities.removeAll(toRemove)
  }
}
