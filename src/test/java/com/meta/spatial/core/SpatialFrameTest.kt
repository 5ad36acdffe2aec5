/*
 * Starts the app's spatial activity and drives its frame loop one vsync at a time. The tests check
 * the start-up wiring, the system order, change tracking and scene-object creation. Each test
 * starts its own activity through SpatialTestActivity.start and advances it only with
 * SpatialTestActivity.frame. The @After hook ends the activity so the next test can start one. The
 * systems and the log come from TestFeature, which the activity registers.
 */
package com.meta.spatial.core

import android.graphics.Color
import android.net.Uri
import com.lorletix.horizonmediaplayer.R
import com.meta.spatial.runtime.PanelSceneObject
import com.meta.spatial.runtime.SceneMaterial
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.SceneTexture
import com.meta.spatial.toolkit.Box
import com.meta.spatial.toolkit.Material
import com.meta.spatial.toolkit.Mesh
import com.meta.spatial.toolkit.MeshCreationSystem
import com.meta.spatial.toolkit.Panel
import com.meta.spatial.toolkit.SceneObjectSystem
import com.meta.spatial.toolkit.ToolkitFeature
import com.meta.spatial.toolkit.Transform
import com.meta.spatial.toolkit.Visible
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The toolkit activity's start-up and frame loop, with the toolkit's and the app's features. */
@RunWith(RobolectricTestRunner::class)
class SpatialFrameTest {
  @After fun finish() = SpatialTestActivity.finish()

  @Test
  fun activityCreatesDataModelSceneAndSystemsAndRunsThemInOrderEachFrame() {
    val activity = SpatialTestActivity.start()
    val feature = activity.feature
    // The activity's data model and system manager are the ones the global EntityContext hands
    // out, so Entity.create and queries elsewhere reach them.
    assertSame(activity.getDataModel(), EntityContext.getDataModel())
    assertSame(activity.systemManager, EntityContext.getSystemManager())
    assertSame(activity.scene, activity.systemManager.scene)
    activity.findFeature<ToolkitFeature>()
    // Each feature hook ran once, create before scene-ready, and no frame has run yet.
    assertEquals(listOf("onCreate", "onSceneReady"), feature.log)
    // The scene XML's entity was inflated with its components.
    assertTrue(Entity(activity.getDataModel(), 2131361794).hasComponent<Transform>())

    feature.log.clear()
    SpatialTestActivity.frame()
    // Early systems, then the normal ones sorted by their dependencies, then late-execute.
    assertEquals(listOf("first after visible 1", "second", "lateExecute"), feature.log)
    assertEquals(1, activity.systemManager.findSystem<MeshCreationSystem>().executeCount)
    SpatialTestActivity.frame()
    // feature.systems.first() is Second, which ran once in each of the two frames.
    assertEquals(2, feature.systems.first().executeCount)
  }

  @Test
  fun aChangeIsSeenInTheFrameAfterItAndNotInTheNext() {
    val activity = SpatialTestActivity.start()
    val second = activity.systemManager.findSystem<Second>()
    // Creating the entity with a Visible component counts as a change of Visible in the next
    // frame.
    val e = Entity.create(Visible(false))
    SpatialTestActivity.frame()
    SpatialTestActivity.frame()
    // Writing the component back through setComponent is what marks it changed for the following
    // frame.
    e.setComponent(e.getComponent<Visible>().apply { isVisible = true })
    SpatialTestActivity.frame()
    // The headset's controllers and their models get theirs in the first frame too.
    assertEquals(listOf(listOf(e.id), listOf(), listOf(e.id)), second.changedVisible.map { ids -> ids.filter { it == e.id } })
  }

  @Test
  fun meshesAndPanelsGetSceneObjectsFromTheirCreatorsInTheNextFrame() {
    val activity = SpatialTestActivity.start()
    val made = mutableListOf<Uri>()
    // The creator is keyed by the URI without a query. A mesh URI with a query still reaches it,
    // and the creator receives the full URI.
    activity.registerMeshCreator("mesh://thing") { _, uri ->
      made.add(uri)
      SceneMesh.box(0f, 0f, 0f, 1f, 1f, 1f, SceneMaterial(SceneTexture(Color.valueOf(Color.RED))))
    }
    val box = Entity.create(Mesh(Uri.parse("mesh://box")), Box(), Material())
    val custom = Entity.create(Mesh(Uri.parse("mesh://thing?size=2")))
    val panel = Entity.create(Panel(SpatialTestActivity.PANEL_ID))
    val sceneObjects = activity.systemManager.findSystem<SceneObjectSystem>()
    // Before any frame the system holds no finished scene object for the entity: it has either
    // none or one not yet completed.
    assertEquals(null, sceneObjects.getSceneObject(box)?.getNow(null))
    SpatialTestActivity.frame()
    // One frame is enough for the built-in box, the registered creator and the panel registration
    // to yield their objects.
    assertTrue(sceneObjects.getSceneObject(box)!!.isDone)
    assertTrue(sceneObjects.getSceneObject(custom)!!.isDone)
    assertEquals(listOf(Uri.parse("mesh://thing?size=2")), made)
    assertTrue(sceneObjects.getSceneObject(panel)!!.getNow(null) is PanelSceneObject)

    // A panel id without a registration, and XML that is no scene, are refused.
    Entity.create(Panel(SpatialTestActivity.PANEL_ID + 1))
    // The failure surfaces from the frame, when the panel's registration is looked up, not from
    // Entity.create.
    assertThrows(NoSuchElementException::class.java) { SpatialTestActivity.frame() }
    assertThrows(IllegalStateException::class.java) { activity.inflateIntoDataModel(R.layout.activity_main) }
  }
}
