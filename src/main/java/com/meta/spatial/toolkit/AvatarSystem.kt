/*
 * Builds indicator entities for local avatar attachments and keeps hand and controller visibility
 * in step with the show flags and controller activity. Each execute pass first makes a child
 * entity for every changed local attachment: a box for body and head, a controller model for
 * controllers. It records the child in attachmentEntities and replaces any earlier one. It then
 * writes Visible on indicators and on local hand and controller attachments, scanning every
 * controller while visibilityDirty is set and only changed ones otherwise. Last, it adjusts
 * battery-indicator materials on controller indicators whose scene objects have loaded.
 */
package com.meta.spatial.toolkit

import android.net.Uri

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.Query
import com.meta.spatial.core.SystemBase
import com.meta.spatial.core.SystemDependencies
import com.meta.spatial.core.SystemDependencyConfig
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector4
import com.meta.spatial.runtime.GraphicsRuntimeName
import com.meta.spatial.runtime.SortOrder

import java.util.HashMap
import java.util.HashSet

class AvatarSystem : SystemBase() {

  // Cached result of the runtime check below.
  private var runtimeChecked: Boolean? = null

  /** Returns true if the scene is using the MHE rendering runtime. */
  private val isMheRuntime: Boolean
    get() {
      // The runtime name is read from the scene on first access, and later reads return the cached
      // value.
      runtimeChecked?.let {
        return it
      }
      val result = getScene().getRuntimeName() == GraphicsRuntimeName.MHE
      runtimeChecked = result
      return result
    }

  // Set when the hand or controller visibility flags change, so all controllers are re-evaluated.
  private var visibilityDirty = true

  private var handsShown: Boolean = true
  private var controllersShown: Boolean = true

  fun getShowHands(): Boolean = handsShown

  fun getShowControllers(): Boolean = controllersShown

  fun setShowHands(showHands: Boolean = true) {
    // The OR keeps an unconsumed dirty flag set until execute clears it, and repeating the current
    // value adds nothing: with handsShown true, setShowHands(true) leaves the flag as it was,
    // while setShowHands(false) sets it.
    visibilityDirty = visibilityDirty || handsShown != showHands
    handsShown = showHands
  }

  fun setShowControllers(showControllers: Boolean = true) {
    visibilityDirty = visibilityDirty || controllersShown != showControllers
    controllersShown = showControllers
  }

  // Maps each avatar attachment entity to the indicator entity created for it.
  private val attachmentEntities = HashMap<Entity, Entity>()
  // Controller indicator entities whose materials have not been adjusted yet.
  private val indicatorEntities = HashSet<Entity>()

  override fun delete(entity: Entity) {
    // Stops tracking the indicator mapped to a deleted attachment, both in the map and in the
    // pending material set; the indicator entity itself is not destroyed here.
    attachmentEntities.remove(entity)?.let { indicatorEntities.remove(it) }
  }

  override fun execute() {
    // Create indicator meshes for local avatar attachments.
    val query = Query.where { changed(AvatarAttachment.id) }

    // Bind the avatar attachment and its mesh to a newly created child entity.
    query.eval().filter { it.isLocal() }.forEach {
      val attachment = it.getComponent<AvatarAttachment>()
      val type = attachment.type
      // eye_gaze gets no child at all, while types not matched below still get a child carrying
      // only TransformParent and Named.
      if (type != "eye_gaze") {
        val attachmentEntity = Entity.create(listOf(TransformParent(it), Named(type)))
        // Destroying the earlier child before overwriting the entry keeps one indicator per
        // attachment when the attachment changes again.
        attachmentEntities[it]?.destroy()
        attachmentEntities[it] = attachmentEntity

        when (attachment.type) {
          "body",
          "head" -> {
            // Box corners give a body box 0.3 wide, 0.5 tall below the origin and 0.16 deep, and a
            // head box 0.15 by 0.19 by 0.11.
            attachmentEntity.setComponents(
                listOf(
                    Transform(),
                    Mesh(Uri.parse("mesh://box"), MeshCollision.NoCollision, "", 0),
                    Box(
                        if (attachment.type == "body") Vector3(-0.15f, -.5f, -0.08f)
                        else Vector3(-0.075f, -0.01f, -0.055f),
                        if (attachment.type == "body") Vector3(0.15f, 0.0f, 0.08f)
                        else Vector3(0.075f, 0.18f, 0.055f),
                    ),
                    CreatorVisibility(CreatorVisibilityState.CREATOR_ONLY_INVISIBLE),
                )
            )
          }
          "left_controller",
          "right_controller" -> {
            val isLeft = attachment.type == "left_controller"
            // Outside MHE both hands share one offset and rotation.
            val (position, rotation) =
                if (isMheRuntime) {
                  // On MHE the left and right controller meshes use mirrored offsets and rotations.
                  Vector3(if (isLeft) -0.006f else 0.006f, -0.03f, -0.04f) to
                      Quaternion(62.0f, if (isLeft) 174.0f else -174.0f, 0.0f)
                } else {
                  Vector3(0.0f, -0.025f, -0.1f) to Quaternion(55.0f, 180.0f, 0.0f)
                }
            attachmentEntity.setComponents(
                listOf(
                    Transform(Pose(position, rotation)),
                    Mesh(
                        Uri.parse("gfx:///model_fb/controller/${if (isLeft) "left" else "right"}"),
                        MeshCollision.NoCollision,
                        "",
                        0,
                    ),
                )
            )

            // Without a Controller component the indicator gets no Visible, and the controller
            // pass below only rewrites Visible on indicators that already have one.
            it.tryGetComponent<Controller>()?.let { controller ->
              attachmentEntity.setComponent(Visible(controller.isActive && controllersShown))
            }
            indicatorEntities.add(attachmentEntity)
          }
        }
      }
      // The component is read into a recycled object, so it is released once its fields have been
      // used.
      attachment.recycle()
    }

    // Update indicator and attachment visibility from the controller state.
    val controllerQuery =
        if (visibilityDirty) Query.where { has(Controller.id) }
        else Query.where { changed(Controller.id) }
    // While dirty, every controller entity is visited so a flag change reaches indicators whose
    // controller state did not change.
    controllerQuery.eval().forEach {
      val controller = it.getComponent<Controller>()
      attachmentEntities[it]?.let { attachmentEntity ->
        if (attachmentEntity.tryGetComponent<Visible>() != null) {
          // An inactive controller hides its indicator whatever controllersShown says.
          attachmentEntity.setComponent(
              Visible(if (controller.isActive) controllersShown else false)
          )
        }
      }
      if (!it.isLocal()) {
        return@forEach
      }
      val attachment = it.tryGetComponent<AvatarAttachment>() ?: return@forEach
      val visibleComponent = it.tryGetComponent<Visible>()
      val visibility =
          when (attachment.type) {
            "left_hand" -> handsShown
            "right_hand" -> handsShown
            "left_controller",
            "right_controller" -> controllersShown

            else -> return@forEach
          }
      // Skips a redundant setComponent when the current visibility already matches.
      if (visibleComponent?.isVisible == visibility) {
        return@forEach
      }
      it.setComponent(Visible(visibility))
    }
    // Cleared only after the full scan, so a flag change is applied to every controller in one
    // pass.
    visibilityDirty = false

    // Once an indicator's scene object is loaded, switch its battery indicator materials to the
    // masked sort order and stop tracking it.
    indicatorEntities.iterator().apply {
      while (hasNext()) {
        val entity = next()
        // getNow(null) yields null while the scene object is still loading, so such entries stay
        // in the set and are retried on the next execute.
        systemManager.findSystem<SceneObjectSystem>().getSceneObject(entity)?.getNow(null)?.let { sceneObject ->
          val sceneMesh = sceneObject.mesh
          val sceneMaterials = sceneObject.getMaterials()
          if (sceneMesh != null && sceneMaterials != null) {
            for (idx in sceneMaterials.indices) {
              val materialName = sceneMesh.getMaterialName(idx)
              val isBatteryIndicator = materialName.equals("batteryIndicator", ignoreCase = true)
              if (isBatteryIndicator) {
                // Failures are swallowed so that the remaining materials are still processed.
                try {
                  sceneMaterials[idx].setSortOrder(SortOrder.MASKED)
                  sceneMaterials[idx].setAttribute("alphaParams", Vector4(1f, 1f, 0f, 0f))
                  sceneMaterials[idx].setAttribute("albedoFactor", Vector4(0f, 0f, 0f, 0f))
                } catch (_: Exception) {}
              }
            }
          }
          // The entry is removed once loaded even if the mesh or materials are null or none match,
          // so each indicator is processed at most once.
          remove()
        }
      }
    }
  }

  override fun getDependencies(): SystemDependencies =
      SystemDependencies(
          setOf(SystemDependencyConfig(PlayerBodyAttachmentSystem::class, true)),
          setOf(SystemDependencyConfig(MeshCreationSystem::class, true)),
      )
}
