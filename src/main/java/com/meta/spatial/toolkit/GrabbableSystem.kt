/*
 * Moves entities grabbed by a controller so that they follow the controller's ray each frame.
 * execute first attaches one input listener to each entity that has Grabbable and Mesh and whose
 * scene object exists. When a grab button goes down on an entity, that listener records the grab
 * in grabbingInfo_ and grabbedEntityToGrabber_. On each later frame, execute either ends each
 * recorded grab on button release or gives the grabbed entity a smoothed, viewer-turned,
 * height-clamped Transform. delete drops a deleted entity's listener mark, and its grab if it was
 * being held.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3
import com.meta.spatial.runtime.HitInfo
import com.meta.spatial.runtime.InputListener
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.SceneObject
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow
import app.support.EntityOffset

/**
 * Grab state lives in this instance's maps, and execute does nothing while active is false.
 */
class GrabbableSystem : SystemBase() {
  var active = true

  /**
   * A bit mask tested against event and controller button masks; a grab starts or ends when any of
   * its set bits changes.
   */
  var grabButtons: Int = 192

  /** [grabButtons] under the name the media controls set it by. */
  var A00: Int
    get() = grabButtons
    set(value) {
      grabButtons = value
    }

  /**
   * Set at construction, so the first execute's delta covers the time since the system was created
   * and is limited by the 0.1 s cap.
   */
  private var lastExecuteTimeMillis = System.currentTimeMillis()

  /**
   * Store:
   *    Key: grabber entity
   *    Value: entityOffset
   */
  private val grabbingInfo_ = HashMap<Entity, EntityOffset>()

  /** Key: entity being grabbed, Value: Grabber entity */
  private val grabbedEntityToGrabber_ = HashMap<Entity, Entity>()

  private val entityAnchors = HashMap<Entity, Entity>()

  /**
   * Entities whose scene object already carries this system's listener, so each gets one listener
   * rather than one per frame.
   */
  private var entitiesWithListener = HashSet<Entity>()

  override fun execute() {

    if (active) {
      val nowMillis = System.currentTimeMillis()
      // Elapsed seconds since the last active execute, capped at 0.1 so a long pause cannot snap
      // the entity to its target; 250 ms between frames still gives 0.1.
      val deltaTimeSec = min((nowMillis - lastExecuteTimeMillis) / 1000f, 0.1f)

      // Entities whose scene object changed need their input listener attached again
      val grabbableIterator = Query.where { changed(Mesh.id) }.eval().iterator()
      while (grabbableIterator.hasNext()) {
        val entity = grabbableIterator.next()

        entitiesWithListener.remove(entity)
      }

      // Entities with no scene object from SceneObjectSystem are skipped and tried again next
      // frame.
      val grabbableMeshIterator = Query.where { has(Grabbable.id, Mesh.id) }.eval().iterator()
      while (grabbableMeshIterator.hasNext()) {
        val entity = grabbableMeshIterator.next()

        val sceneObject = systemManager.findSystem<SceneObjectSystem>().getSceneObject(entity)
        if (sceneObject == null) {
          continue
        }
        if (entitiesWithListener.contains(entity)) {
          continue
        }
        // The listener is attached, and the entity marked, only when the scene object's callback
        // runs.
        sceneObject.thenAccept { loadedSceneObject ->
          val inputListener =
              object : InputListener {
                override fun onInput(
                    receiver: SceneObject,
                    hitInfo: HitInfo,
                    sourceOfInput: Entity,
                    changed: Int,
                    buttons: Int,
                    downTime: Long
                ): Boolean {

                  // True only for an event in which a grab-button bit both changed and is now
                  // pressed; releases are detected in execute instead.
                  if ((changed and buttons and grabButtons) != 0) {

                    // A source that already holds an entity cannot start a second grab until its
                    // first one is released.
                    if (!grabbingInfo_.containsKey(sourceOfInput)) {
                      val grabbable: Grabbable = entity.getComponent<Grabbable>()
                      if (grabbable.enabled) {
                        // Only sources with a Controller can grab, because execute reads that
                        // Controller's buttons and the source's Transform every frame.
                        if (sourceOfInput.hasComponent<Controller>()) {

                          val entityPose = getAbsoluteTransform(entity)

                          val intersectionWorldSpaceOffset = hitInfo.distance
                          val intersectionDelta = entityPose.inverse()
                          // Hit point in the entity's local space
                          val intersectionModelSpaceOffset =
                              intersectionDelta.q * hitInfo.point + intersectionDelta.t

                          // Add facing towards camera
                          val facing = getFacing(loadedSceneObject!!, entityPose)

                          grabbingInfo_[sourceOfInput] =
                              EntityOffset(
                                  entity,
                                  intersectionModelSpaceOffset,
                                  intersectionWorldSpaceOffset,
                                  facing,
                              )

                          // The reverse map lets delete find and drop the grab when the grabbed
                          // entity is deleted; Grabbable.grabbed is set later, by the first
                          // execute that moves the entity.
                          grabbedEntityToGrabber_[entity] = sourceOfInput
                        }
                      }
                    }
                  }

                  // Returns false for every event, grabs included.
                  return false
                }

                override fun onClick(
                    target: SceneObject,
                    hitInfo: HitInfo,
                    sourceOfInput: Entity
                ) {}

                override fun onClickDown(
                    target: SceneObject,
                    hitInfo: HitInfo,
                    sourceOfInput: Entity
                ) {}

                override fun onHoverStart(target: SceneObject, sourceOfInput: Entity) {}

                override fun onHoverStop(target: SceneObject, sourceOfInput: Entity) {}

                override fun onPointerEvent(
                    target: SceneObject,
                    hitInfo: HitInfo,
                    pointerId: Int,
                    sourceOfInput: Entity,
                    eventPoint: Vector2,
                    state: Int
                ) {}

                override fun stopInput(
                    receiver: SceneObject,
                    sourceOfInput: Entity,
                    downTime: Long
                ) {}
              }
          loadedSceneObject.addInputListener(inputListener)
          entitiesWithListener.add(entity)
        }
      }

      if (grabbingInfo_.isNotEmpty()) {

        val viewerPose = getScene().viewerPose
        val entryIterator = grabbingInfo_.entries.iterator()
        while (entryIterator.hasNext()) {
          val entry = entryIterator.next()

          val grabber: Entity = entry.key
          val controller: Controller? = grabber.tryGetComponent<Controller>()
          if (controller == null) {
            // A grabber that has lost its Controller drops its grab; the remaining grabs still update.
            entryIterator.remove()
            entry.value.entity?.let { grabbedEntityToGrabber_.remove(it) }
            continue
          }

          // A grab-button bit that changed and is now up ends the grab, and the entity keeps the
          // pose it was given on the last frame.
          if ((controller.changedButtons and (controller.buttonState.inv()) and grabButtons) != 0) {
            // grabber released the button
            grabbingInfo_.remove(entry.key)

            val grabee: Entity = entry.value.entity!!
            grabbedEntityToGrabber_.remove(grabee)

            val grabbee = grabee.getComponent<Grabbable>()
            grabbee.grabbed = false
            grabee.setComponent(grabbee)
            grabbee.recycle()
            // The entry is removed through the map rather than the iterator, so the loop must stop
            // here; any other grabs are updated on the next frame.
            break
          }

          val entityOffset = entry.value

          val grabberTransform = grabber.getComponent<Transform>()
          val grabberPose = grabberTransform.transform

          // Point along the grabber's ray at the original hit distance
          val worldSpaceOffset =
              grabberPose.q * Vector3(0f, 0f, entityOffset.radius) +
                  grabberPose.t

          // grabbee
          val entity = entityOffset.entity!!
          // The absolute pose is used because the entity may have a TransformParent; the result is
          // converted back into parent space below.
          val entityPose = getAbsoluteTransform(entity)

          val grabbable = entity.getComponent<Grabbable>()

          val viewerPos = viewerPose.t

          // Point the entity turns around; starts at its origin
          var handIntersectPoint = entityPose.t
          // The bounds center replaces the origin only if this callback runs before toViewer is
          // computed below.
          systemManager.findSystem<SceneObjectSystem>().getSceneObject(entity)?.thenAccept {
              loadedSceneObject ->
            // Use the center of the object's bounds instead of its origin
            val bounds = loadedSceneObject.getLocalAABB()
            // Bounds are in local space, so their midpoint is mapped through entityPose; bounds
            // from (-1,0,-1) to (1,2,1) give the local center (0,1,0).
            handIntersectPoint = entityPose * ((bounds.min + bounds.max) * 0.5f)
          }

          val toViewer = viewerPos - handIntersectPoint

          // FACE turns the entity fully along toViewer, and a negative height flips that
          // direction; PIVOT_Y turns it only about the vertical axis, so the entity stays upright.
          val cameraRot =
              when (grabbable.type) {
                GrabbableType.FACE ->
                    Quaternion.lookRotation(
                        toViewer * entityOffset.height,
                        Vector3.Up,
                    )

                GrabbableType.PIVOT_Y ->
                    Quaternion.lookRotationAroundY(toViewer * entityOffset.height)
              }

          // Keep the hit point of the entity on the grabber's ray
          val cameraPoint = worldSpaceOffset - cameraRot * entityOffset.vector

          // Dampen: frame-rate independent exponential smoothing
          val nextPose =
              entityPose.lerp(
                  Pose(cameraPoint, cameraRot),
                  1f - (1.0 - 0.15f).pow((deltaTimeSec / 0.016666668f).toDouble()).toFloat(),
              )

          // nextPose moves 1 - 0.85^(dt·60) of the way to the target, which is 0.15 at 60 fps and
          // about 0.62 at the 0.1 s cap. Its height is then kept between minHeight and maxHeight:
          // y = 5 with limits 0.5 and 2 gives 2, and if minHeight exceeds maxHeight, minHeight
          // wins.
          nextPose.t.y = max(grabbable.minHeight, min(nextPose.t.y, grabbable.maxHeight))
          // nextPose is in world space, so for a parented entity it is multiplied by the inverse
          // of the parent's absolute pose before being stored.
          val adjustedWithParentTransform: Pose =
              if (entity.hasComponent<TransformParent>()) {
                val parent = entity.getComponent<TransformParent>()
                val parentTransform = getAbsoluteTransform(parent.entity)
                val txnInverse = parentTransform.inverse()
                val adjustedWithParentTransform = txnInverse * nextPose
                //  this does not account for scaling that might be caused by the parents
                //  need to look at a generic approach that does that robustly
                parent.recycle()
                adjustedWithParentTransform
              } else {
                nextPose
              }
          entity.setComponent(Transform(adjustedWithParentTransform))

          // Grabbable is written back only on the first frame that moves the entity, not on every
          // frame.
          if (!grabbable.grabbed) {
            grabbable.grabbed = true
            entity.setComponent(grabbable)
          }
          controller.recycle()
          grabberTransform.recycle()
          grabbable.recycle()
        }
      }

      // This is advanced only while active, so the first frame after a pause gets the 0.1 s cap.
      lastExecuteTimeMillis = nowMillis

    }
  }

  /**
   * If the deleted entity was being grabbed, its grabber's entry is removed too, so execute stops
   * moving it.
   */
  override fun delete(entity: Entity) {
    entitiesWithListener.remove(entity)

    entityAnchors.remove(entity)

    // if it was grabbable
    grabbedEntityToGrabber_.remove(entity)?.let { grabber -> grabbingInfo_.remove(grabber) }
  }

  /** Returns 1 when the entity's forward axis points towards the viewer, otherwise -1. */
  private fun getFacing(sceneObject: SceneObject, entityPose: Pose): Float {
    // Panels always get -1, whatever their orientation.
    val isPanel = sceneObject is PanelSceneObject
    val isMeshFacing =
        if (isPanel) {
          false
        } else {
          val viewerFacingThresh = 0f

          val viewerPose = getScene().viewerPose
          val T = entityPose.t
          // Forward axis of the entity in world space
          val Z = entityPose.q * Vector3(0f, 0f, 1f)

          // Positive when the viewer lies on the entity's +Z side. With the entity at the origin,
          // no rotation and the viewer at (0,0,2), this gives 2 and a facing of 1; a viewer at
          // (0,0,-2) gives -1. A result of exactly zero also counts as facing.
          val entityFacingZ = Z.dot(viewerPose.t - T)

          (entityFacingZ >= viewerFacingThresh)
        }
    val facing: Float = if (isMeshFacing) 1f else -1f
    return facing
  }
}
