/*
 * Reads a VR activity's scene through the framework's systems and reflection. Entities come from
 * the component manager's attribute map, and panels come from the scene object system keyed by
 * entity id. print walks the entities with their panels' view trees, then the controllers, the
 * view origin, the audio sessions and every MediaPlayerManager field on the activity's class
 * chain. For an activity that is not a VrActivity, every function returns empty, "" or nothing.
 */
package run

import android.app.Activity
import android.view.View
import app.support.HitRecord
import com.meta.spatial.core.ComponentManager
import com.meta.spatial.core.Entity
import com.meta.spatial.core.HeadsetControllers
import com.meta.spatial.core.Vector3
import com.meta.spatial.media.MediaPlayerManager
import com.meta.spatial.media.VideoPlayer
import com.meta.spatial.media.VideoPlayerSystem
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.VrActivity
import com.meta.spatial.spatialaudio.AudioSessions
import com.meta.spatial.toolkit.Controller
import com.meta.spatial.toolkit.SceneObjectSystem
import com.meta.spatial.toolkit.Transform
import com.meta.spatial.vr.InputSystem
import horizonos.app.container.TaskContainerManager

/**
 * The VR scene of an activity of the spatial framework, which its window does not hold: each entity
 * with its components and their values, each panel's view tree (as ViewDump prints it; for a panel
 * showing an activity, that activity's window in the panel's task container), and the media player
 * of its player manager with the video's state; then each controller's input (buttons, what its
 * pointer hits, its input state), the view origin and the audio sessions the engine was given.
 */
object SceneDump {
  /**
   * The index is the video system's state code, so 3 prints "playing"; a code outside the list
   * prints "state N" instead.
   */
  private val VIDEO_STATES = listOf("idle", "loading", "buffering", "playing", "paused")

  /** The activity's window and each panel's view root, where a view can be clicked. */
  @JvmStatic
  fun roots(activity: Activity): List<View> =
      listOf(activity.window.decorView) + panels(activity).values.mapNotNull { content(it) }

  /** The activity a panel shows through its task container, if it shows one. */
  internal fun task(panel: PanelSceneObject): Activity? =
      (panel.display()?.taskContainer as? TaskContainerManager.Container)?.task

  /**
   * The panel's own root view is used first, then the decor view of the activity in its task
   * container; null when it has neither.
   */
  internal fun content(panel: PanelSceneObject): View? = panel.getRootView() ?: task(panel)?.window?.decorView

  private fun entities(activity: VrActivity): List<Entity> {
    val manager = ComponentManager.current() ?: return emptyList()
    val dataModel = activity.getDataModel()
    return manager.getAttributeInfoMap().attributeInfos
        .filter { (id, info) -> info.componentId == id }
        .keys.flatMap { dataModel.attribute(it) }
        .distinctBy { it.id }.sortedBy { it.id }
  }

  internal fun panels(activity: Activity): Map<Long, PanelSceneObject> {
    if (activity !is VrActivity) return emptyMap()
    val objects = activity.systemManager.tryFindSystem<SceneObjectSystem>() ?: return emptyMap()
    // getNow(null) skips a scene object that is not ready yet instead of waiting for it. Only
    // panel scene objects are kept.
    return entities(activity).mapNotNull { entity ->
      (objects.getSceneObject(entity)?.getNow(null) as? PanelSceneObject)?.let { entity.id to it }
    }.toMap()
  }

  /**
   * The field is looked up on the object's own class only, not on its superclasses.
   */
  private fun field(owner: Any, name: String): Any? =
      owner.javaClass.getDeclaredField(name).apply { isAccessible = true }.get(owner)

  /**
   * A controller's buttons, what its pointer hits (the scene's hit test along the input system's
   * ray) and its state in the input system's state machine, with the scene object it hovers.
   */
  @JvmStatic
  fun input(activity: Activity, id: Long): String {
    if (activity !is VrActivity) return ""
    val entity = Entity(activity.getDataModel(), id)
    val controller = entity.getComponent<Controller>()
    val pose = entity.getComponent<Transform>().transform
    val system = activity.systemManager.tryFindSystem<InputSystem>()
    // The ray runs from the controller's origin along its local z axis to the input system's
    // maximum pointer distance, or 5 without an input system. With an identity pose and 5, the
    // segment runs from the origin to (0,0,5).
    val hit = activity.scene.lineSegmentIntersect(pose * Vector3(0f), pose * Vector3(0f, 0f, system?.maxPointerDistance ?: 5f))
    // These states are private to the input system's state machine and keyed by controller entity;
    // they are null when there is no input system.
    val states = system?.let { field(field(it, "inputStateMachine")!!, "controllerStates") as Map<*, *> }
    val record = states?.get(entity) as HitRecord?
    return "buttons 0x${Integer.toHexString(controller.buttonState)} changed 0x${Integer.toHexString(controller.changedButtons)}, " +
        (hit?.let { "hits panel of entity ${it.entity?.id} (scene object ${it.sceneObjectHandle}) at ${it.point}, normal ${it.normal}, " +
            "distance ${it.distance}, texture coordinate ${it.textureCoordinate}" } ?: "hits nothing") +
        ", input state " + (record?.let { it.hitState.toString() + (if (it.timestamp != 0L) " on scene object ${it.timestamp}" else "") } ?: "none")
  }

  /** The size an image player drew its image at (its swapchain), if it is one. */
  private fun imageSize(player: Any): Any? {
    var type: Class<*>? = player.javaClass
    while (type != null) {
      // The search covers the player's class and then its superclasses. A player with no such
      // field returns null and prints no size.
      type.declaredFields.find { it.name == "swapchainSize" }?.let { it.isAccessible = true; return it.get(player) }
      type = type.superclass
    }
    return null
  }

  @JvmStatic
  fun print(activity: Activity) {
    if (activity !is VrActivity) return
    println("scene:")
    val panels = panels(activity)
    for (entity in entities(activity)) {
      // A multi-line entity description is indented to stay under the scene heading.
      println("  " + entity.toString().replace("\n", "\n  "))
      panels[entity.id]?.let { panel ->
        val task = task(panel)
        // A panel with no content view skips only the panel lines; the entity itself has already
        // been printed.
        val content = content(panel) ?: return@let
        println("  panel of entity ${entity.id}:" + (task?.let {
          " activity ${it.componentName.className} on display ${it.display?.displayId}" +
              (if (it.isFinishing) " (finishing)" else "") + ", extras ${it.intent.extras}" } ?: ""))
        ViewDump.print(content, "    ")
      }
    }
    for (device in HeadsetControllers.devices) {
      // Devices with entity 0 have no entity to read and are skipped.
      if (device.entity != 0L) println("  ${device.type} (entity ${device.entity}): " + input(activity, device.entity))
    }
    println("  view origin ${activity.scene.viewOrigin}, rotation ${activity.scene.viewSceneRotation}")
    println("  audio sessions:" + (if (AudioSessions.sessions.isEmpty()) " none" else ""))
    AudioSessions.sessions.forEach { (id, session) -> println("    $id: $session") }
    var type: Class<*>? = activity.javaClass
    while (type != null) {
      // Every MediaPlayerManager-typed field on each class gives one line, and a null manager or
      // player prints "none".
      for (field in type.declaredFields.filter { it.type == MediaPlayerManager::class.java }) {
        field.isAccessible = true
        val player = (field.get(activity) as MediaPlayerManager?)?.player
        val video = activity.systemManager.tryFindSystem<VideoPlayerSystem>()
        println("media player: " + (player?.javaClass?.simpleName ?: "none") +
            (if (player is VideoPlayer && video != null) " video " + VIDEO_STATES.getOrElse(video.getState()) { "state ${video.getState()}" } else "") +
            (player?.let { imageSize(it) }?.let { " image drawn at $it" } ?: ""))
      }
      type = type.superclass
    }
  }
}
