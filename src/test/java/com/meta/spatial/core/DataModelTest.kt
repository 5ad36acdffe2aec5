/*
 * Tests entities, components, queries, deletes, maps and events in the data model of a running
 * activity. @Before starts SpatialTestActivity and @After finishes it, because the runtime allows
 * one activity per process. Frames advance only when SpatialTestActivity.frame is called, so each
 * test decides when change flags are cleared and pending deletes are applied. The Sample and
 * IsdkGrabFilter components come from the activity's TestFeature, and the Second system there
 * records the entities it is told were deleted.
 */
package com.meta.spatial.core

import android.net.Uri
import com.meta.spatial.isdk.IsdkGrabFilter
import com.meta.spatial.toolkit.Audio
import com.meta.spatial.toolkit.CreatorVisibility
import com.meta.spatial.toolkit.CreatorVisibilityState
import com.meta.spatial.toolkit.GLXF
import com.meta.spatial.toolkit.Quad
import com.meta.spatial.toolkit.Scale
import com.meta.spatial.toolkit.Transform
import com.meta.spatial.toolkit.TransformParent
import com.meta.spatial.toolkit.Visible
import com.meta.spatial.toolkit.getAbsoluteTransform
import java.util.UUID
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** Entities, components, queries and deletes in the data model of a running VrActivity. */
@RunWith(RobolectricTestRunner::class)
class DataModelTest {
  private lateinit var activity: SpatialTestActivity
  private lateinit var dm: DataModel

  @Before
  fun start() {
    activity = SpatialTestActivity.start()
    dm = activity.getDataModel()
  }

  @After fun finish() = SpatialTestActivity.finish()

  /**
   * Reduces the query's result to a set of ids, so the comparisons ignore order.
   */
  private fun ids(query: Query) = query.eval().map { it.id }.toSet()

  @Test
  fun everyAttributeKindIsStoredAndReadBack() {
    val parent = Entity.create()
    val pose = Pose(Vector3(1f, 2f, 3f), Quaternion(0f, 90f, 0f))
    val uuid = UUID.randomUUID()
    val e =
        Entity.create(
            Transform(pose),
            Scale(Vector3(2f, 3f, 4f)),
            Visible(false),
            Quad(Vector2(-1f, -2f), Vector2(1f, 2f)),
            Audio("sound.ogg", 0.5f),
            GLXF(Uri.parse("apk:///scene.glxf")),
            CreatorVisibility(CreatorVisibilityState.CREATOR_ONLY_INVISIBLE),
            TransformParent(parent),
            Sample(7, Long.MAX_VALUE, 1234L, uuid, Color4(0.1f, 0.2f, 0.3f, 0.4f), Vector4(1f, 2f, 3f, 4f))
                .apply { tags.set(5, 50) },
            IsdkGrabFilter(handContactPinch = false, handDistancePalm = true))
    // Drop the pooled instances so every read below comes from the store.
    dm.clearPools()
    // Every read after clearPools decodes the value from the store, so these equalities check the
    // round trip of each attribute kind.
    assertEquals(pose, e.getComponent<Transform>().transform)
    assertEquals(Vector3(2f, 3f, 4f), e.getComponent<Scale>().scale)
    assertFalse(e.getComponent<Visible>().isVisible)
    assertEquals(Vector2(1f, 2f), e.getComponent<Quad>().max)
    e.getComponent<Audio>().let {
      assertEquals("sound.ogg", it.audio)
      assertEquals(0.5f, it.volume)
    }
    assertEquals(Uri.parse("apk:///scene.glxf"), e.getComponent<GLXF>().uri)
    assertEquals(CreatorVisibilityState.CREATOR_ONLY_INVISIBLE, e.getComponent<CreatorVisibility>().state)
    assertEquals(parent, e.getComponent<TransformParent>().entity)
    e.getComponent<IsdkGrabFilter>().let {
      assertFalse(it.handContactPinch)
      assertTrue(it.handDistancePalm)
    }
    e.getComponent<Sample>().let {
      assertEquals(7, it.count)
      // Long.MAX_VALUE checks that every bit of a 64-bit attribute survives.
      assertEquals(Long.MAX_VALUE, it.big)
      assertEquals(1234L, it.time)
      assertEquals(uuid, it.uuid)
      assertEquals(Color4(0.1f, 0.2f, 0.3f, 0.4f), it.color)
      assertEquals(Vector4(1f, 2f, 3f, 4f), it.v4)
      assertEquals(50, it.tags.get(5))
    }

    // A field written inside a watched value marks its component for writing.
    val t = e.getComponent<Transform>()
    t.transform.t.x = 9f
    e.setComponent(t)
    dm.clearPools()
    // Clearing the pools again shows that the 9 reached the store and is not only held in the
    // pooled object.
    assertEquals(9f, e.getComponent<Transform>().transform.t.x)
    // parent was created with no components, so reading Visible throws rather than returning a
    // default.
    assertThrows(RuntimeException::class.java) { parent.getComponent<Visible>() }
  }

  @Test
  fun queriesCombineHasAndChangedAcrossFrames() {
    // a has Visible and Scale, b has only Visible and c has only Scale, which is every combination
    // the queries below tell apart.
    val a = Entity.create(Visible(true), Scale(1f.let { Vector3(it) }))
    val b = Entity.create(Visible(true))
    val c = Entity.create(Scale(Vector3(2f)))
    // has with two ids needs both, so the result is {a}; or gives all three; and-not gives {b}.
    assertEquals(setOf(a.id), ids(Query.where { has(Visible.id, Scale.id) }))
    assertEquals(setOf(a.id, b.id, c.id), ids(Query.where { has(Visible.id) or has(Scale.id) }))
    assertEquals(setOf(b.id), ids(Query.where { has(Visible.id) and !has(Scale.id) }))
    // Components set at creation count as changed until the next frame, so a and b match.
    assertEquals(setOf(a.id, b.id), ids(Query.where { changed(Visible.id) }.filter { isLocal() }))
    // Taken before the frame, so changedSince below can still see writes after the frame has
    // cleared the change flags.
    val version = dm.getLastUpdateVersion()

    SpatialTestActivity.frame()
    // One frame clears every change flag, so both change queries come back empty.
    assertEquals(setOf<Long>(), ids(Query.where { changed(Visible.id) or changed(Scale.id) }))
    c.setComponent(Scale(Vector3(3f)))
    assertEquals(setOf(c.id), ids(Query.where { changed(Scale.id) and !has(Visible.id) }))
    // c's write after the frame is newer than version, so changedSince finds it as well.
    assertEquals(setOf(c.id), ids(Query.where { changedSince(Scale.id, version) }))
    // Flags b as changed without writing a new value.
    b.markComponentChanged<Visible>()
    assertEquals(setOf(b.id), ids(Query.where { changed(Visible.id) }))
  }

  @Test
  fun deleteTakesEffectAtTheEndOfTheFrame() {
    val e = Entity.create(Visible(true))
    val kept = Entity.create(Visible(true))
    val deleted = mutableListOf<Long>()
    val holder = dm.registerDeleteListener { deleted.add(it) }
    val cached = CachedQuery.create(dm) { has(Visible.id) }
    val left = mutableListOf<Entity>()
    cached.onDelete { left.add(it) }
    // Before any frame only e and kept carry Visible, so the cached query holds two entities.
    assertEquals(2, cached.get()!!.size)
    val version = dm.getLastUpdateVersion()

    // destroy only queues the entity: it is marked, listed in deleted() and keeps its components,
    // and the listener stays silent until the frame runs.
    e.destroy()
    assertTrue(e.willBeDeleted())
    assertEquals(listOf(e), dm.deleted().toList())
    assertTrue(e.hasComponent<Visible>())
    assertEquals(listOf<Long>(), deleted)

    SpatialTestActivity.frame()
    // DeleteEntitiesSystem hands the entity to the systems, then the frame's end purges it.
    assertEquals(listOf(e), activity.systemManager.findSystem<Second>().deleted)
    assertEquals(listOf(e.id), deleted)
    assertFalse(e.hasComponent<Visible>())
    assertEquals(listOf<Entity>(), dm.deleted().toList())
    // The headset's controllers and their models have a Visible from the first frame on.
    assertEquals(listOf(kept), cached.get()!!.filter { it == e || it == kept })
    assertEquals(listOf(e), left)
    // The removal query reports e's deletion since version; other ids are filtered out.
    assertEquals(listOf(e.id), dm.getChangedEntitiesSinceWithRemoval(version, intArrayOf(Visible.id))!!.filter { it == e.id || it == kept.id })
    dm.removeDeleteListener(holder)
  }

  @Test
  fun mapsLinkedChildrenAndAbsoluteTransforms() {
    val parent = Entity.create(Transform(Pose(Vector3(1f, 0f, 0f))))
    val child = Entity.create(TransformParent(parent), Transform(Pose(Vector3(0f, 2f, 0f))))
    // A grandchild, so childrenOfAttrId, which returns only direct children, lists just child.
    Entity.create(TransformParent(child))
    assertEquals(listOf(child), parent.childrenOfAttrId(TransformParent.entityId).toList())
    // The translations add: parent (1,0,0) plus child (0,2,0) gives (1,2,0).
    assertEquals(Vector3(1f, 2f, 0f), child.getAbsoluteTransform().t)

    val e = Entity.create()
    e.setMap(Sample.ID_TAGS, hashMapOf(1 to "one"))
    e.addToMap(Sample.ID_TAGS, hashMapOf(2 to "two"))
    // addToMap rejects a key that is already present, such as 1, while key 2 was new.
    assertThrows(IllegalArgumentException::class.java) { e.addToMap(Sample.ID_TAGS, hashMapOf(1 to "uno")) }
    assertTrue(e.trySetMapValue<Any, Any>(Sample.ID_TAGS, 1, "uno"))
    // Returns true only when the value changes, so setting "uno" a second time gives false.
    assertFalse(e.trySetMapValue<Any, Any>(Sample.ID_TAGS, 1, "uno"))
    assertEquals(hashMapOf(1 to "uno", 2 to "two"), e.getMap<Int, String>(Sample.ID_TAGS))
    assertEquals("two", e.tryGetMapValue<Int, String>(Sample.ID_TAGS, 2))
    // A missing key gives null instead of throwing.
    assertNull(e.tryGetMapValue<Int, String>(Sample.ID_TAGS, 3))
  }

  @Test
  fun eventsAreDebouncedAndCanStopPropagation() {
    val e = Entity.create()
    val calls = mutableListOf<String>()
    e.registerEventListener<EventArgs>("tap") { _, _ -> calls.add("first") }
    e.registerEventListener<EventArgs>("tap") { _, _ -> calls.add("second") }
    dm.sendEvent(e, "tap", EventArgs("tap", dm, blockPropagation = true, debounceInMS = 60_000))
    dm.sendEvent(e, "tap", EventArgs("tap", dm))
    // The first listener waits out its debounce, so the second event reaches only the second one.
    assertEquals(listOf("first", "second"), calls)
  }
}
