package com.meta.spatial.core

import com.meta.spatial.toolkit.Visible
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.After
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** VrActivity's start-up and frame loop, with the systems its feature registers. */
@RunWith(RobolectricTestRunner::class)
class SpatialFrameTest {
  @After fun finish() = SpatialTestActivity.finish()

  @Test
  fun activityWiresTheDataModelAndRunsSystemsInTheirOrderEachFrame() {
    val activity = SpatialTestActivity.start()
    val feature = activity.feature
    assertSame(activity.getDataModel(), EntityContext.getDataModel())
    assertSame(activity.getSystemManager(), EntityContext.getSystemManager())
    assertEquals(listOf("onCreate", "onSceneReady"), feature.log)

    feature.log.clear()
    SpatialTestActivity.frame()
    // Early list, then the normal systems sorted by their dependencies, late-execute, late list.
    assertEquals(listOf("early", "first", "second", "lateExecute", "late"), feature.log)
    SpatialTestActivity.frame()
    assertEquals(2, feature.systems.first().executeCount)
  }

  @Test
  fun aChangeIsSeenInTheFrameAfterItAndNotInTheNext() {
    val activity = SpatialTestActivity.start()
    val second = activity.getSystemManager().findSystem<Second>()
    val e = Entity.create(Visible(false))
    SpatialTestActivity.frame()
    SpatialTestActivity.frame()
    e.setComponent(e.getComponent<Visible>().apply { isVisible = true })
    SpatialTestActivity.frame()
    assertEquals(listOf(listOf(e.id), listOf(), listOf(e.id)), second.changedVisible)
  }
}
