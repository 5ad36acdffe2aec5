package run

import android.app.Activity
import android.view.View
import com.meta.spatial.core.ComponentManager
import com.meta.spatial.core.Entity
import com.meta.spatial.media.MediaPlayerManager
import com.meta.spatial.media.VideoPlayer
import com.meta.spatial.media.VideoPlayerSystem
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.VrActivity
import com.meta.spatial.toolkit.SceneObjectSystem
import horizonos.app.container.TaskContainerManager

/**
 * The VR scene of an activity of the spatial framework, which its window does not hold: each entity
 * with its components and their values, each panel's view tree (as ViewDump prints it; for a panel
 * showing an activity, that activity's window in the panel's task container), and the media player
 * of its player manager with the video's state.
 */
object SceneDump {
  private val VIDEO_STATES = listOf("idle", "loading", "buffering", "playing", "paused")

  /** The activity's window and each panel's view root, where a view can be clicked. */
  @JvmStatic
  fun roots(activity: Activity): List<View> =
      listOf(activity.window.decorView) + panels(activity).values.mapNotNull { content(it) }

  /** The activity a panel shows through its task container, if it shows one. */
  private fun task(panel: PanelSceneObject): Activity? =
      (panel.display()?.taskContainer as? TaskContainerManager.Container)?.task

  private fun content(panel: PanelSceneObject): View? = panel.getRootView() ?: task(panel)?.window?.decorView

  private fun entities(activity: VrActivity): List<Entity> {
    val manager = ComponentManager.current() ?: return emptyList()
    val dataModel = activity.getDataModel()
    return manager.getAttributeInfoMap().attributeInfos
        .filter { (id, info) -> info.componentId == id }
        .keys.flatMap { dataModel.attribute(it) }
        .distinctBy { it.id }.sortedBy { it.id }
  }

  private fun panels(activity: Activity): Map<Long, PanelSceneObject> {
    if (activity !is VrActivity) return emptyMap()
    val objects = activity.systemManager.tryFindSystem<SceneObjectSystem>() ?: return emptyMap()
    return entities(activity).mapNotNull { entity ->
      (objects.getSceneObject(entity)?.getNow(null) as? PanelSceneObject)?.let { entity.id to it }
    }.toMap()
  }

  /** The size an image player drew its image at (its swapchain), if it is one. */
  private fun imageSize(player: Any): Any? {
    var type: Class<*>? = player.javaClass
    while (type != null) {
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
      println("  " + entity.toString().replace("\n", "\n  "))
      panels[entity.id]?.let { panel ->
        val task = task(panel)
        val content = content(panel) ?: return@let
        println("  panel of entity ${entity.id}:" + (task?.let {
          " activity ${it.componentName.className} on display ${it.display?.displayId}, extras ${it.intent.extras}" } ?: ""))
        ViewDump.print(content, "    ")
      }
    }
    var type: Class<*>? = activity.javaClass
    while (type != null) {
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
