package com.meta.spatial.isdk

import app.support.ControllerFilter
import app.support.ControllerQuery
import app.support.ControllerUseInfo
import app.support.InteractableObserver
import app.support.InteractionFlags
import app.support.PanelVisibilityQuery

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Hand
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemDependencies
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.PointerEvent
import com.meta.spatial.runtime.PointerEventType
import com.meta.spatial.runtime.SemanticType
import com.meta.spatial.toolkit.Controller
import com.meta.spatial.toolkit.GrabbableFollowableSystem
import com.meta.spatial.toolkit.GrabbableSystem
import com.meta.spatial.toolkit.SceneObjectSystem

import java.util.concurrent.atomic.AtomicLong

/**
 * Bridges the native interaction runtime to the scene: ticks it once per frame, tracks per-source
 * hover, select and scroll counts, dispatches pointer events to panels and observers, and forwards
 * button input. The native side is initialized lazily on the first execute().
 */
class IsdkSystem(val api: IsdkSystemNativeApi = IsdkSystemNativeApi()) : SystemBase() {
  data class InteractableObserverHandle(val id: Long, val entityId: Long)

  private lateinit var sceneObjectSystem: SceneObjectSystem
  private var panelSegmentDecoratorId: Long? = null
  private var lastTickMillis: Long = 0L

  /**
   * The enabled state of the ISDK debug tools.
   */
  var debugToolsEnabled: Boolean = false
    set(value) {
      field = value
      // Before the first execute() the value is only stored; execute() pushes it to the native
      // side after init.
      if (::sceneObjectSystem.isInitialized) {
        api.enableDebugTools(value)
      }
    }

  /**
   * Whether ISDK transformers are enabled.
   */
  var transformersEnabled: Boolean = true
    set(value) {
      field = value
      if (::sceneObjectSystem.isInitialized) {
        api.enableTransformers(value)
      }
    }

  /**
   * The scene pointer distance. Must be positive.
   */
  var scenePointerDistance: Float = 5f
    set(value) {
      // Zero or negative distances are rejected before the field changes, so an invalid value
      // never reaches the native side.
      require(value > 0f) { "Scene pointer distance must be positive" }
      field = value
      if (::sceneObjectSystem.isInitialized) {
        api.setScenePointerDistance(value)
      }
    }

  /**
   * Counts per event source, built up from Hover/Unhover and Select/Unselect events; a source with
   * zero hovers gets no-intersection input below.
   */
  private val pointerStates = hashMapOf<Entity, ControllerUseInfo>()
  /**
   * Only entities with at least one active grab stay in this map; entries that drop below 1 are
   * removed after each grab event.
   */
  private val grabCounts = hashMapOf<Entity, Int>()
  private val pointerEventObservers = arrayListOf<(PointerEvent) -> Unit>()
  private val externalControllerInputHandlers = arrayListOf<ExternalControllerInputHandler>()
  private val interactableObservers = hashMapOf<Long, ArrayList<InteractableObserver>>()
  private val nextObserverId = AtomicLong()
  /**
   * Pairs of (hit entity id, event source id) whose panel segment hover was swallowed, so the
   * matching unhover and any other events for that pair are swallowed too.
   */
  private val activePanelSegments = hashSetOf<Pair<Long, Long>>()

  /** Unregister all interactable observers of an entity.
   *
   * @param entity  the entity to unregister the observers from.
   */
  fun clearInteractableObservers(entity: Entity) {
    interactableObservers.remove(entity.id)
  }

  override fun delete(entity: Entity) {
    interactableObservers.remove(entity.id)
    // Drops segment tracking for the deleted entity so a later entity is not matched by a stale
    // key.
    activePanelSegments.removeAll { it.second == entity.id }
  }

  override fun destroy() {
    // Native teardown runs only if execute() ever initialized it; otherwise there is nothing to
    // destroy.
    if (::sceneObjectSystem.isInitialized) {
      api.destroy()
    }
    // The decorator id is looked up again after a later init.
    panelSegmentDecoratorId = null
  }

  /** Controls the enabled state of the ISDK debug tools.
   *
   * @param enable whether to enable or disable the ISDK debug tools.
   */
  fun enableDebugTools(enable: Boolean) {
    this.debugToolsEnabled = enable
  }

  override fun execute() {
    if (!::sceneObjectSystem.isInitialized) {
      sceneObjectSystem = systemManager.findSystem<SceneObjectSystem>()
      // The grab systems are removed before native init, leaving grabbing to this system.
      systemManager.unregisterSystem(GrabbableSystem::class)
      systemManager.unregisterSystem(GrabbableFollowableSystem::class)
      api.init(scene.spatialInterface.appPtr_)
      // Replays properties set before init, since their setters skip the native call until then.
      api.enableDebugTools(debugToolsEnabled)
      api.enableTransformers(transformersEnabled)
      api.setScenePointerDistance(scenePointerDistance)
    }
    for (handler in externalControllerInputHandlers) {
      if (handler.areControllersInUse()) {
        // While any external handler holds the controllers, the whole tick is skipped, including
        // the native tick and the elapsed-time update.
        return
      }
    }
    val dataModel = dataModel() ?: return
    val currentTimeMillis = System.currentTimeMillis()
    // On the first tick, start one millisecond back so the elapsed time is positive
    if (lastTickMillis == 0L) {
      lastTickMillis = currentTimeMillis - 1
    }
    // Milliseconds to seconds; for example 1500 ms since the last tick gives an elapsedTime of
    // 1.5.
    val currentTime = (currentTimeMillis * .001).toDouble()
    val elapsedTime = ((currentTimeMillis - lastTickMillis) * .001).toDouble()
    lastTickMillis = currentTimeMillis
    for (entity in Query.where(::PanelVisibilityQuery).eval()) {
      val panelSceneObj = sceneObjectSystem.getSceneObject(entity)?.getNow(null) ?: continue
      updateIsdkComponentProperties(panelSceneObj as PanelSceneObject, entity)
    }
    val events = api.tick(dataModel.dataModel_, elapsedTime, currentTime)
    if (events != null) {
      for (event in events) {
        val controllerInfo =
            pointerStates.getOrDefault(
                event.source,
                ControllerUseInfo(hoverCount = 0, selectCount = 0, scrollCount = 0),
            )
        // Select count before this event; compared with the count after it to tell a select press
        // from a release.
        val numSelectEvents = controllerInfo.selectCount
        when (event.type) {
          PointerEventType.Hover.id -> controllerInfo.hoverCount += 1
          PointerEventType.Unhover.id -> controllerInfo.hoverCount -= 1
          PointerEventType.Select.id ->
              if (event.semanticType != SemanticType.Scroll.id) {
                controllerInfo.selectCount += 1
              } else {
                controllerInfo.scrollCount += 1
              }
          PointerEventType.Unselect.id ->
              if (event.semanticType != SemanticType.Scroll.id) {
                controllerInfo.selectCount -= 1
              } else {
                controllerInfo.scrollCount -= 1
              }
        }
        // Written back so a default created above for a new source is kept.
        pointerStates[event.source] = controllerInfo
        // Handle grab count.
        if (event.semanticType == SemanticType.Grab.id) {
          when (event.type) {
            PointerEventType.Select.id -> {
              val entity = event.hitInfo.entity
              if (entity != null) {
                grabCounts[entity] = grabCounts.getOrDefault(entity, 0) + 1
              }
            }
            PointerEventType.Unselect.id -> {
              val entity = event.hitInfo.entity
              if (entity != null) {
                grabCounts[entity] = grabCounts.getOrDefault(entity, 0) - 1
              }
            }
          }
          // Unmatched unselects can make a count 0 or negative; such entries are dropped so the
          // map only holds grabbed entities.
          grabCounts.entries.removeIf { it.value < 1 }
        }
        if (event.hitInfo.entity != null) {
          // Select count after this event; with numSelectEvents it tells whether selection began
          // or ended.
          val currentSelectCount = controllerInfo.selectCount
          notifyObservers(event)

          // Handle PointerInputEvent dispatching.
          val sceneObj = sceneObjectSystem.getSceneObject(event.hitInfo.entity!!)?.getNow(null)
          if (sceneObj != null) {
            // Deduplicate panel segment hover/unhover events
            var isPanelSegment = false
            val entity = event.hitInfo.entity
            if (entity != null) {
              val entityId = entity.id
              val sourceInstanceId = event.source.id
              val key = entityId to sourceInstanceId
              // The decorator id is fetched once and cached until destroy().
              val decoratorId =
                  panelSegmentDecoratorId
                      ?: api
                          .getEventDecoratorId("panelSegmentType")
                          .also { panelSegmentDecoratorId = it }
              if (decoratorId != null) {
                val value = api.getEventDecoratorValueLong(event.eventId, decoratorId)
                if (value != null) {
                  isPanelSegment = true
                }
              }
              when (event.type) {
                PointerEventType.Hover.id -> {
                  if (isPanelSegment) {
                    activePanelSegments.add(key)
                    // Segment hovers are recorded but not dispatched to the scene object or scene
                    // input; observers were already notified above.
                    continue
                  }
                }
                PointerEventType.Unhover.id -> {
                  // The unhover of a tracked segment hover is not dispatched either.
                  val wasActive = activePanelSegments.remove(key)
                  if (wasActive) {
                    continue
                  }
                }
                else -> {
                  // While a segment hover is tracked for this pair, its selects and other events
                  // are also not dispatched.
                  if (isPanelSegment || activePanelSegments.contains(key)) {
                    continue
                  }
                }
              }
            }

            sceneObj.onPointerEvent(
                event.hitInfo,
                event.type,
                event.source,
                event.scrollInfo,
                event.semanticType,
            )

            val controller: Controller? =
                Controller[event.source] // Get the controller for the event source.
            if (controller != null) {
              var buttonState = controller.buttonState
              var changedButtons = controller.changedButtons
              // Without controller buttons, report hand selects as the hand's button bit.
              if (buttonState == 0 &&
                  changedButtons == 0 &&
                  (numSelectEvents > 0 || currentSelectCount > 0)) {
                // 16 and 32 are the button bits reported for the left and right hand.
                val handButton =
                    when (getHandForPointerEvent(event)) {
                      Hand.LEFT -> 16
                      Hand.RIGHT -> 32
                      else -> 0
                    }
                // 0 → positive: press, so the bit is both held and changed. Positive → 0: release,
                // so it is only changed. Positive → positive: held, not changed.
                if (numSelectEvents == 0) {
                  if (currentSelectCount > 0) {
                    buttonState = handButton
                    changedButtons = handButton
                  }
                } else if (numSelectEvents > 0) {
                  if (currentSelectCount == 0) {
                    changedButtons = handButton
                  } else if (currentSelectCount > 0) {
                    buttonState = handButton
                  }
                }
              }
              scene.onInput(event.hitInfo, event.source, changedButtons, buttonState)
              // The Controller from Controller[...] is returned once its state has been read.
              controller.recycle()
            }
          }
        }
      }
    }

    // Report sources with active selects or scrolls to the external handlers.
    for (entity in pointerStates.keys) {
      val controllerInfo =
          pointerStates.getOrDefault(
              entity,
              ControllerUseInfo(hoverCount = 0, selectCount = 0, scrollCount = 0),
          )
      // Only sources still selecting or scrolling at the end of the tick are reported; others are
      // not reset here.
      if (controllerInfo.selectCount > 0 || controllerInfo.scrollCount > 0) {
        externalControllerInputHandlers.forEach { it.setControllerInputResult(entity, true) }
      }
    }
    // Handle no-intersection interactions.
    val controllerQuery =
        Query.where(::ControllerQuery)
            .filter(::ControllerFilter)
    for (entity in controllerQuery.eval()) {
      val controller: Controller? = Controller[entity]
      val controllerInfo =
          pointerStates.getOrDefault(
              entity,
              ControllerUseInfo(hoverCount = 0, selectCount = 0, scrollCount = 0),
          )
      val hoverCount = controllerInfo.hoverCount
      // Sources not hovering anything still get their button input, through onNoIntersectionInput.
      if (controller != null && hoverCount == 0) {
        val buttonState = controller.buttonState
        val changedButtons = controller.changedButtons
        scene.onNoIntersectionInput(entity, changedButtons, buttonState)
        controller.recycle()
      }
    }
  }

  override val dependencies: SystemDependencies
    get() = SystemDependencies(null, null)

  /**
   * Gets an ID that can be used to read decorator values off of [PointerEvent]s generated over this
   * ISDK context.
   *
   * @param decoratorName identifier for a single, registered decorator.
   */
  fun getEventDecoratorId(decoratorName: String): Long {
    // The native context exists only after the first execute(), so calling this earlier throws.
    check(::sceneObjectSystem.isInitialized) {
      "ISDK System is not initialized. Must have had execute() called at least once."
    }
    return api.getEventDecoratorId(decoratorName)
  }

  /**
   * Gets a long value uniquely associated with the provided decorator and pointer event.
   *
   * @return the decorator's value for that event, or null if there is none.
   */
  fun getEventDecoratorValueLong(pointerEvent: PointerEvent, decoratorId: Long): Long? {
    return api.getEventDecoratorValueLong(pointerEvent.eventId, decoratorId)
  }

  /**
   * Determines which hand a pointer event is associated with, if it's left or right.
   *
   * @return which hand is associated with the pointer event, if any.
   */
  fun getHandForPointerEvent(pointerEvent: PointerEvent): Hand? {
    // Bit 1 means left and bit 2 means right; if both are set, left is returned.
    return when {
      (pointerEvent.pointerType and 1) == 1 -> Hand.LEFT
      (pointerEvent.pointerType and 2) == 2 -> Hand.RIGHT
      else -> null
    }
  }

  /**
   * Returns the interaction behavior associated with the event source of a pointer event.
   *
   * @return the type of interaction behavior for *this event source*, or null if the pointer type
   *   matches none of them.
   */
  fun getInteractionEventSourceBehavior(
      pointerEvent: PointerEvent
  ): InteractionEventSourceBehavior? {
    val pointerType = pointerEvent.pointerType
    // Order matters: the first mask fully contained in pointerType wins, so broader masks listed
    // later never override earlier matches.
    return when {
      (pointerType and InteractionFlags.COLLIDER_HOVER_CONTACT_ACTUATE_MASK) ==
          InteractionFlags.COLLIDER_HOVER_CONTACT_ACTUATE_MASK ->
          InteractionEventSourceBehavior
              .COLLIDER_HOVER_CONTACT_ACTUATE
      (pointerType and InteractionFlags.COLLIDER_HOVER_SIGNAL_ACTUATE_MASK) ==
          InteractionFlags.COLLIDER_HOVER_SIGNAL_ACTUATE_MASK ->
          InteractionEventSourceBehavior.COLLIDER_HOVER_SIGNAL_ACTUATE
      (pointerType and InteractionFlags.FAR_FIELD_HOVER_SIGNAL_ACTUATE_MASK) ==
          InteractionFlags.FAR_FIELD_HOVER_SIGNAL_ACTUATE_MASK ->
          InteractionEventSourceBehavior.FAR_FIELD_HOVER_SIGNAL_ACTUATE
      (pointerType and InteractionFlags.SIGNAL_HOVER_SIGNAL_ACTUATE_MASK) ==
          InteractionFlags.SIGNAL_HOVER_SIGNAL_ACTUATE_MASK ->
          InteractionEventSourceBehavior.SIGNAL_HOVER_SIGNAL_ACTUATE
      (pointerType and InteractionFlags.IMPLICIT_HOVER_SIGNAL_ACTUATE_MASK) ==
          InteractionFlags.IMPLICIT_HOVER_SIGNAL_ACTUATE_MASK ->
          InteractionEventSourceBehavior
              .IMPLICIT_HOVER_SIGNAL_ACTUATE
      else -> null
    }
  }

  fun notifyObservers(event: PointerEvent) {
    // Global observers run before per-entity observers, for every event that hits an entity.
    pointerEventObservers.forEach { it(event) }
    val entity = event.hitInfo.entity
    if (entity != null) {
      val entityObservers = interactableObservers.get(entity.id)
      entityObservers?.forEach { it.callback(event) }
    }
  }

  /**
   * Registers an [ExternalControllerInputHandler] that can block ISDK [Controller] input from being
   * processed.
   *
   * @param handler the input handler to register.
   */
  fun registerExternalControllerInputHandler(handler: ExternalControllerInputHandler) {
    externalControllerInputHandlers.add(handler)
  }

  /**
   * Register an interactable observer. If you call `registerInteractableObserver()` for the same
   * entity and callback repeatedly, your callback will be called multiple times for a single event.
   *
   * @param entity the entity to register the callback for.
   * @param callback the callback to call when the entity is interacted with.
   */
  fun registerInteractableObserver(
      entity: Entity,
      callback: (PointerEvent) -> Unit,
  ): InteractableObserverHandle {
    val id = nextObserverId.incrementAndGet()
    // Each call adds a new entry with a fresh id, so duplicate registrations each fire separately.
    interactableObservers.getOrPut(entity.id) { arrayListOf() }.add(InteractableObserver(callback, id))
    return InteractableObserverHandle(id, entity.id)
  }

  /**
   * Register a global interactable observer.
   *
   * @param callback the callback to call for each pointer event that hits an entity.
   */
  fun registerObserver(callback: (PointerEvent) -> Unit) {
    pointerEventObservers.add(callback)
  }

  /** Sets a priority for the UI panel collision for the specified entity.
   *
   * @param entity The entity to configure.
   * @param priority The priority of the collider.
   */
  fun setPanelCollisionPriority(entity: Entity, priority: Float) {
    api.setPanelCollisionPriority(entity.id, priority)
  }

  /**
   * Unregisters the specified [ExternalControllerInputHandler].
   *
   * @param handler the ExternalControllerInputHandler that was registered with
   *   [registerExternalControllerInputHandler].
   */
  fun unregisterExternalControllerInputHandler(handler: ExternalControllerInputHandler) {
    externalControllerInputHandlers.removeIf { it == handler }
  }

  /**
   * Unregister a specific interactable observer.
   *
   * @param handle the handle returned by [registerInteractableObserver][registerInteractableObserver].
   */
  fun unregisterInteractableObserver(handle: InteractableObserverHandle) {
    // Removes only the entry with this handle's id; the entity's list stays even when it becomes
    // empty.
    interactableObservers[handle.entityId]?.removeIf { it.id == handle.id }
  }
}
