/*
 * Each run copies shape and grab settings onto the ISDK interaction components, so entities become
 * touchable and grabbable. Box, RoundedBox, Quad and Plane changes create or update an
 * IsdkBoxCollider, and Sphere changes do the same for an IsdkSphereCollider. Grabbable changes
 * sync IsdkGrabbable and IsdkGrabConstraints, then copy the ISDK grab state back into Grabbable.
 * Panels get their ISDK components from their scene object once it exists. Every entity that has
 * both Panel and Grabbable gets an IsdkPanelGrabHandle, and that pass scans all such entities on
 * every run, not just changed ones.
 */
package com.meta.spatial.isdk

import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemDependencies
import com.meta.spatial.core.SystemDependencyConfig
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.toolkit.Box
import com.meta.spatial.toolkit.Grabbable
import com.meta.spatial.toolkit.GrabbableType
import com.meta.spatial.toolkit.Panel
import com.meta.spatial.toolkit.Plane
import com.meta.spatial.toolkit.Quad
import com.meta.spatial.toolkit.RoundedBox
import com.meta.spatial.toolkit.SceneObjectSystem
import com.meta.spatial.toolkit.Sphere

class IsdkComponentCreationSystem : SystemBase() {
  /**
   * When false, execute returns at once, and no collider, grab or panel component is created or
   * updated.
   */
  public var active = true

  override fun execute() {
    if (!active) {
      return
    }
    for (entity in Query.where { changed(Box.id) }.eval()) {
      val box = entity.getComponent<Box>()
      // The collider takes the extent and the center of the min/max bounds; for example, min
      // (-1,0,0) and max (1,2,0) give size (2,2,0) and offset (0,1,0).
      var size = box.max - box.min
      var offset =
          Vector3(
              (box.max.x + box.min.x) / 2.0f,
              (box.max.y + box.min.y) / 2.0f,
              (box.max.z + box.min.z) / 2.0f,
          )
      if (entity.hasComponent<IsdkBoxCollider>()) {
        var boxCollider = entity.getComponent<IsdkBoxCollider>()
        boxCollider.size = size
        boxCollider.offset = offset
        // The edited component is written back with setComponent, so the entity stores the new
        // size and offset.
        entity.setComponent(boxCollider)
      } else {
        entity.setComponent(IsdkBoxCollider(size, offset))
      }
    }
    // A rounded box gets the same axis-aligned box collider as Box, built from its min/max, so the
    // rounding is not reflected.
    for (entity in Query.where { changed(RoundedBox.id) }.eval()) {
      val roundedBox = entity.getComponent<RoundedBox>()
      var size = roundedBox.max - roundedBox.min
      var offset =
          Vector3(
              (roundedBox.max.x + roundedBox.min.x) / 2.0f,
              (roundedBox.max.y + roundedBox.min.y) / 2.0f,
              (roundedBox.max.z + roundedBox.min.z) / 2.0f,
          )
      if (entity.hasComponent<IsdkBoxCollider>()) {
        var boxCollider = entity.getComponent<IsdkBoxCollider>()
        boxCollider.size = size
        boxCollider.offset = offset
        entity.setComponent(boxCollider)
      } else {
        entity.setComponent(IsdkBoxCollider(size, offset))
      }
    }
    // A quad is flat, so its collider has zero depth on z and is centered on the x/y midpoint; for
    // example, min (-0.5,-0.5) and max (0.5,1.5) give size (1,2,0) and offset (0,0.5,0).
    for (entity in Query.where { changed(Quad.id) }.eval()) {
      val quad = entity.getComponent<Quad>()
      var size = quad.max.x - quad.min.x
      var size2 = quad.max.y - quad.min.y
      var size3 = 0f
      var size4 = quad.max.x + quad.min.x
      var size5 = quad.max.y + quad.min.y
      var size6 =
          Vector3(
              size,
              size2,
              size3,
          )
      var offset =
          Vector3(
              size4 / 2.0f,
              size5 / 2.0f,
              0.0f,
          )
      if (entity.hasComponent<IsdkBoxCollider>()) {
        var boxCollider = entity.getComponent<IsdkBoxCollider>()
        boxCollider.size = size6
        boxCollider.offset = offset
        entity.setComponent(boxCollider)
      } else {
        entity.setComponent(IsdkBoxCollider(size6, offset))
      }
    }
    for (entity in Query.where { changed(Plane.id) }.eval()) {
      val plane = entity.getComponent<Plane>()
      // thin slab just below the plane surface
      var size =
          Vector3(
              plane.width,
              0.1f,
              plane.depth,
          )
      // Shifting down by half of the 0.1 height makes the slab span y -0.1 to 0, so its top face
      // sits at the entity origin.
      var offset =
          Vector3(
              0.0f,
              -0.05f,
              0.0f,
          )
      if (entity.hasComponent<IsdkBoxCollider>()) {
        var boxCollider = entity.getComponent<IsdkBoxCollider>()
        boxCollider.size = size
        boxCollider.offset = offset
        entity.setComponent(boxCollider)
      } else {
        entity.setComponent(IsdkBoxCollider(size, offset))
      }
    }
    for (entity in Query.where { changed(Sphere.id) }.eval()) {
      var radius = entity.getComponent<Sphere>().radius
      if (entity.hasComponent<IsdkSphereCollider>()) {
        var sphereCollider = entity.getComponent<IsdkSphereCollider>()
        sphereCollider.radius = radius
        entity.setComponent(sphereCollider)
      } else {
        entity.setComponent(IsdkSphereCollider(radius))
      }
    }
    for (entity in Query.where { changed(Grabbable.id) }.eval()) {
      if (entity.hasComponent<Grabbable>()) {
        val grabbable = entity.getComponent<Grabbable>()
        // This when is exhaustive over GrabbableType: FACE maps to Billboard and PIVOT_Y to
        // AxialBillboard, so a new enum value must be added here.
        var movementType =
            when (grabbable.type) {
              GrabbableType.FACE -> IsdkGrabMovementType.Billboard
              GrabbableType.PIVOT_Y -> IsdkGrabMovementType.AxialBillboard
            }
        var isdkGrabbed: Boolean
        if (entity.hasComponent<IsdkGrabbable>()) {
          var isdkGrabbable = entity.getComponent<IsdkGrabbable>()
          isdkGrabbed = isdkGrabbable.grabState == IsdkGrabState.Grabbed
          // The component is written only when enabled or movementType differ, which skips
          // needless updates.
          if (isdkGrabbable.enabled != grabbable.enabled ||
              isdkGrabbable.movementType != movementType) {
            isdkGrabbable.enabled = grabbable.enabled
            isdkGrabbable.movementType = movementType
            entity.setComponent(isdkGrabbable)
          }
          // The component is recycled once grabState has been read and any update has been
          // written.
          isdkGrabbable.recycle()
        } else {
          entity.setComponent(
              IsdkGrabbable(
                  grabbable.enabled,
                  movementType = movementType,
                  movementSmoothing = 0.15f,
              )
          )
          // A newly created IsdkGrabbable cannot already be grabbed.
          isdkGrabbed = false
        }
        // The Grabbable height limits become the vertical range of the grab constraint.
        var verticalMinMax = Vector2(grabbable.minHeight, grabbable.maxHeight)
        var grabConstraints: IsdkGrabConstraints
        if (entity.hasComponent<IsdkGrabConstraints>()) {
          grabConstraints = entity.getComponent<IsdkGrabConstraints>()
          if (grabConstraints.verticalMinMax != verticalMinMax) {
            grabConstraints.verticalMinMax = verticalMinMax
            entity.setComponent(grabConstraints)
          }
        } else {
          grabConstraints = IsdkGrabConstraints(verticalMinMax = verticalMinMax)
          entity.setComponent(grabConstraints)
        }
        // The grab state flows back from ISDK, and it counts only while the Grabbable is enabled;
        // it is written only on a difference.
        var shouldBeGrabbed = isdkGrabbed && grabbable.enabled
        if (grabbable.isGrabbed != shouldBeGrabbed) {
          grabbable.isGrabbed = shouldBeGrabbed
          entity.setComponent(grabbable)
        }
        grabbable.recycle()
      }
    }
    // If getSceneObject returns null, this entity is skipped on this pass; the cast assumes every
    // panel's scene object is a PanelSceneObject.
    for (entity in Query.where { changed(Panel.id) }.eval()) {
      // When the scene object is not ready yet, the collider is created once it finishes creating.
      systemManager
          .findSystem<SceneObjectSystem>()
          .getSceneObject(entity)
          ?.thenAccept { (it as PanelSceneObject).createIsdkComponents(entity) }
    }
    for (entity in Query.where { has(Panel.id, Grabbable.id) }.eval()) {
      // The check keeps an existing handle from being replaced on each run.
      if (!entity.hasComponent<IsdkPanelGrabHandle>()) {
        entity.setComponent(IsdkPanelGrabHandle())
      }
    }
  }

  /**
   * Declares IsdkSystem as a dependency of this system.
   */
  override fun getDependencies(): SystemDependencies {
    return SystemDependencies(
        setOf(SystemDependencyConfig(IsdkSystem::class, false)),
        null,
    )
  }
}
