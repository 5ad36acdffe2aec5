package com.meta.spatial.core

import com.lorletix.horizonmediaplayer.R
import com.meta.spatial.isdk.IsdkGrabFilter
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.toolkit.AppSystemActivity
import com.meta.spatial.toolkit.PanelCreator
import com.meta.spatial.toolkit.PanelRegistration
import com.meta.spatial.toolkit.VisibleSystem
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper

/**
 * An app's activity on the toolkit activity: it adds a feature of its own (a component and systems
 * that record their turn), registers a panel and inflates the app's scene XML when the scene is
 * ready, as the immersive player does.
 */
class SpatialTestActivity : AppSystemActivity() {
  val feature = TestFeature(this)

  companion object {
    /** Frame period of the driven loop; above the 1/90 s target interval, so each vsync ticks. */
    private const val FRAME_MS = 12L

    /** Id of the panel this activity registers. */
    const val PANEL_ID = 0x100100

    /** Starts the activity through its whole start-up; frames then come only from [frame]. */
    fun start(): SpatialTestActivity {
      ShadowChoreographer.setPaused(true)
      ShadowChoreographer.setFrameDelay(Duration.ofMillis(FRAME_MS))
      controller = Robolectric.buildActivity(SpatialTestActivity::class.java).setup()
      return controller!!.get()
    }

    private var controller: ActivityController<SpatialTestActivity>? = null

    /** Ends the activity; VrActivity allows one per process. */
    fun finish() {
      controller?.pause()?.stop()?.destroy()
      controller = null
    }

    /** Lets the Choreographer deliver the next vsync to VrActivity.doFrame. */
    fun frame() = ShadowLooper.idleMainLooper(FRAME_MS, TimeUnit.MILLISECONDS)
  }

  override fun registerFeatures(): List<SpatialFeature> = listOf(feature)

  override fun registerPanels(): List<PanelRegistration> =
      listOf(PanelCreator(PANEL_ID) { entity -> PanelSceneObject(scene, entity) })

  override fun onSceneReady() {
    super.onSceneReady()
    inflateIntoDataModel(R.xml.scene)
  }
}

class TestFeature(private val activity: SpatialTestActivity) : SpatialFeature {
  val log = mutableListOf<String>()
  val systems = mutableListOf<SystemBase>(Second(log), First(log), Late(log))

  override fun componentsToRegister(): List<ComponentRegistration> =
      listOf(
          ComponentRegistration.createConfig<Sample>(Sample),
          ComponentRegistration.createConfig<IsdkGrabFilter>(IsdkGrabFilter))

  override fun systemsToRegister(): List<SystemBase> = systems

  override fun onCreate(bundle: android.os.Bundle?) {
    log.add("onCreate")
  }

  override fun onSceneReady() {
    log.add("onSceneReady")
  }
}

/** Systems that record their turn; Second declares that First must run before it. */
class First(private val log: MutableList<String>) : SystemBase() {
  override fun execute() {
    // VisibleSystem must run before this one, so it has already run in this frame.
    log.add("first after visible ${systemManager.findSystem<VisibleSystem>().executeCount}")
  }

  override fun getDependencies() =
      SystemDependencies(mustRunBefore = setOf(SystemDependencyConfig(VisibleSystem::class)))
}

class Second(private val log: MutableList<String>) : SystemBase() {
  /** Entities whose Visible changed, per frame, and the entities deleted. */
  val changedVisible = mutableListOf<List<Long>>()
  val deleted = mutableListOf<Entity>()

  override fun delete(entity: Entity) {
    deleted.add(entity)
  }

  override fun execute() {
    log.add("second")
    changedVisible.add(Query.where { changed(com.meta.spatial.toolkit.Visible.id) }.eval().map { it.id }.toList())
  }

  override fun getDependencies() = SystemDependencies(mustRunBefore = setOf(SystemDependencyConfig(First::class)))
}

class Late(private val log: MutableList<String>) : SystemBaseWithLateExecute() {
  override fun execute() {}

  override fun lateExecute() {
    log.add("lateExecute")
  }
}
