package com.meta.spatial.core

import com.meta.spatial.runtime.VrActivity
import java.time.Duration
import java.util.concurrent.TimeUnit
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowLooper
import com.meta.spatial.toolkit.Audio
import com.meta.spatial.toolkit.CreatorVisibility
import com.meta.spatial.toolkit.DeleteEntitiesSystem
import com.meta.spatial.toolkit.GLXF
import com.meta.spatial.toolkit.Quad
import com.meta.spatial.toolkit.ResetDataModelSystem
import com.meta.spatial.toolkit.RunMainThreadWorkItemsSystem
import com.meta.spatial.toolkit.Scale
import com.meta.spatial.toolkit.SceneObjectSystem
import com.meta.spatial.toolkit.TickDataModelSystem
import com.meta.spatial.toolkit.Transform
import com.meta.spatial.toolkit.TransformParent
import com.meta.spatial.toolkit.Visible

/**
 * A VrActivity as an app writes one without the toolkit activity: its feature registers toolkit
 * components and the frame pipeline (early, normal and late systems), and each scene tick runs the
 * systems, as AppSystemActivity.onSceneTick does.
 */
class SpatialTestActivity : VrActivity() {
  val feature = TestFeature(this)

  companion object {
    /** Frame period of the driven loop; above the 1/90 s target interval, so each vsync ticks. */
    private const val FRAME_MS = 12L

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

  override fun onSceneTick() = getSystemManager().execute()
}

class TestFeature(private val activity: SpatialTestActivity) : SpatialFeature {
  val log = mutableListOf<String>()
  val systems = mutableListOf<SystemBase>(Second(log), First(log), Late(log))

  override fun componentsToRegister(): List<ComponentRegistration> =
      listOf(
          ComponentRegistration.createConfig<Transform>(Transform, SendRate.LOW),
          ComponentRegistration.createConfig<TransformParent>(TransformParent),
          ComponentRegistration.createConfig<Scale>(Scale),
          ComponentRegistration.createConfig<Visible>(Visible),
          ComponentRegistration.createConfig<Quad>(Quad),
          ComponentRegistration.createConfig<Audio>(Audio),
          ComponentRegistration.createConfig<GLXF>(GLXF),
          ComponentRegistration.createConfig<CreatorVisibility>(CreatorVisibility),
          ComponentRegistration.createConfig<Sample>(Sample),
      )

  override fun earlySystemsToRegister(): List<SystemBase> = listOf(SceneObjectSystem())

  override fun systemsToRegister(): List<SystemBase> = systems

  override fun onCreate(bundle: android.os.Bundle?) {
    val spatial = activity.getSpatial()
    activity.getSystemManager().setEarlySystems(listOf(RunMainThreadWorkItemsSystem(spatial), Early(log)))
    activity.getSystemManager().setLateSystems(
        listOf(TickDataModelSystem(spatial), EndOfFrame(log), DeleteEntitiesSystem(), ResetDataModelSystem(spatial)))
    // As AppSystemActivity does: TransformParent links children to their parent.
    activity.getDataModel().registerLinkedEntityAttribute(TransformParent.entityId)
    log.add("onCreate")
  }

  override fun onSceneReady() {
    log.add("onSceneReady")
  }
}

/** Systems that record their turn; Second declares that First must run before it. */
class Early(private val log: MutableList<String>) : SystemBase() {
  override fun execute() {
    log.add("early")
  }
}

class First(private val log: MutableList<String>) : SystemBase() {
  override fun execute() {
    log.add("first")
  }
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
    changedVisible.add(Query.where { changed(Visible.id) }.eval().map { it.id }.toList())
  }

  override fun getDependencies() = SystemDependencies(mustRunBefore = mutableSetOf(SystemDependencyConfig(First::class)))
}

class Late(private val log: MutableList<String>) : SystemBaseWithLateExecute() {
  override fun execute() {}

  override fun lateExecute() {
    log.add("lateExecute")
  }
}

class EndOfFrame(private val log: MutableList<String>) : SystemBase() {
  override fun execute() {
    log.add("late")
  }
}
