/*
 * Writes a two-node glXF scene to the activity's files, inflates it under a key and checks the
 * result. Each node becomes an entity parented to its parent node's entity, and the top node is
 * parented to the scene's root. Node extras become components, and deleting the scene marks every
 * node entity for deletion. The activity is started inside the test, and the @After hook ends it
 * so the next test can start its own.
 */
package com.meta.spatial.core

import android.net.Uri
import com.meta.spatial.toolkit.GLXF
import com.meta.spatial.toolkit.Sphere
import com.meta.spatial.toolkit.Transform
import com.meta.spatial.toolkit.TransformParent
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** A glXF scene file inflated through the toolkit activity's glXF manager. */
@RunWith(RobolectricTestRunner::class)
class GlxfTest {
  @After fun finish() = SpatialTestActivity.finish()

  @Test
  fun nodesBecomeEntitiesUnderTheRootWithTheirComponentsAndAreDeletedWithIt() = runBlocking {
    val activity = SpatialTestActivity.start()
    val file = File(activity.filesDir, "room.glxf")
    // The table lists node 1, the cup, as its child by index. Its extras give a Sphere component
    // whose radius attribute carries its type, key string and value.
    file.writeText(
        """{"asset": {"version": "1.0"},
            "nodes": [
              {"name": "table", "translation": [1, 2, 3], "children": [1],
               "extras": {"meta_spatial": {"components": {"com.meta.spatial.toolkit.Sphere":
                 {"radius": {"type": "Float", "keyString": "radius", "value": 2.5}}}}}},
              {"name": "cup"}]}""")
    // The key name registers the inflated scene so that getGLXFInfo("room") returns the same info
    // later. The !! fails the test if inflation yields null.
    val info = activity.getGlXFManager().inflateGLXF(Uri.fromFile(file), keyName = "room")!!
    val table = info.getNodeByName("table").entity
    val cup = info.getNodeByName("cup").entity
    assertEquals(Uri.fromFile(file), info.rootEntity.getComponent<GLXF>().uri)
    assertEquals(info.rootEntity, table.getComponent<TransformParent>().entity)
    assertEquals(table, cup.getComponent<TransformParent>().entity)
    // glTF poses are mirrored across the YZ plane.
    assertEquals(Vector3(-1f, 2f, 3f), table.getComponent<Transform>().transform.t)
    assertEquals(2.5f, table.getComponent<Sphere>().radius)
    assertEquals(info, activity.getGlXFManager().getGLXFInfo("room"))

    // Deleting the scene's info takes all of its node entities with it, the direct child and the
    // grandchild alike.
    activity.getGlXFManager().deleteGLXF(info)
    assertTrue(table.willBeDeleted() && cup.willBeDeleted())
  }
}
