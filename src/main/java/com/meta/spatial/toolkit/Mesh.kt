/*
 * Defines a component of four attributes that name an entity's mesh and how it is built: the URI,
 * its hit-test mode and two overrides. MeshCreationSystem queries changed(Mesh.id), so setting any
 * of these attributes makes it hand the mesh to the MeshManager again. The companion's key, type,
 * name and enum tables list the four in the same order and must change together.
 */
package com.meta.spatial.toolkit

import android.net.Uri
import com.meta.spatial.core.AttributePrimitive
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentCompanion
import com.meta.spatial.core.EnumAttribute
import com.meta.spatial.core.IntAttribute
import com.meta.spatial.core.RegisteredAttributeType
import com.meta.spatial.core.StringAttribute
import com.meta.spatial.core.URIAttribute
import com.meta.spatial.core.defaultCachable
import com.lorletix.horizonmediaplayer.R

/**
 * The mesh of an entity, named by URI: a built-in shape (`mesh://box`, ...), a registered mesh
 * creator's scheme, or a glTF/glb file. [MeshCreationSystem] builds the entity's scene object from it.
 */
class Mesh(
    mesh: Uri = Uri.EMPTY,
    hittable: MeshCollision = MeshCollision.LineTest,
    defaultShaderOverride: String = "",
    defaultSceneOverride: Int = -1,
) : ComponentBase() {
  /**
   * Uri.EMPTY by default; MeshCreationSystem resolves a URI without a scheme against the base
   * href.
   */
  var mesh: Uri by URIAttribute("mesh", R.id.mesh_mesh, this, mesh)

  var hittable: MeshCollision by
      EnumAttribute("hittable", R.id.mesh_hittable, this, MeshCollision::class.java, hittable)

  /**
   * This value and defaultSceneOverride (default -1) are passed unchanged to
   * MeshManager.setMeshForEntity.
   */
  var defaultShaderOverride: String by
      StringAttribute("defaultShaderOverride", R.id.mesh_default_shader_override, this, defaultShaderOverride)

  var defaultSceneOverride: Int by
      IntAttribute("defaultSceneOverride", R.id.mesh_default_scene_override, this, defaultSceneOverride)

  override var cachable: Boolean = defaultCachable

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = id

  companion object : ComponentCompanion {
    override val id: Int = R.id.mesh_class
    /**
     * The default instance has an empty URI, LineTest, an empty shader override and a scene
     * override of -1.
     */
    override val createDefaultInstance: () -> Mesh = { Mesh() }
    val attributeKeys_: IntArray =
        intArrayOf(R.id.mesh_mesh, R.id.mesh_hittable, R.id.mesh_default_shader_override, R.id.mesh_default_scene_override)
    val attributeTypes_: IntArray =
        intArrayOf(AttributePrimitive.URI.ordinal, AttributePrimitive.INT.ordinal, AttributePrimitive.STRING.ordinal, AttributePrimitive.INT.ordinal)
    /**
     * The two INT attributes (hittable and defaultSceneOverride) go in the first bucket, and the
     * URI and STRING ones are counted together in the fourth.
     */
    val attributeTypeCounts_: IntArray = intArrayOf(2, 0, 0, 2)
    val keyStringToKeyIntMap_: Map<String, Int> =
        mapOf(
            "mesh" to R.id.mesh_mesh,
            "hittable" to R.id.mesh_hittable,
            "defaultShaderOverride" to R.id.mesh_default_shader_override,
            "defaultSceneOverride" to R.id.mesh_default_scene_override)
    val attrMetaData_: Map<Int, Pair<RegisteredAttributeType, String>> =
        mapOf(
            R.id.mesh_mesh to (RegisteredAttributeType.URI to "mesh"),
            R.id.mesh_hittable to (RegisteredAttributeType.INT to "hittable"),
            R.id.mesh_default_shader_override to (RegisteredAttributeType.STRING to "defaultShaderOverride"),
            R.id.mesh_default_scene_override to (RegisteredAttributeType.INT to "defaultSceneOverride"))
    /**
     * Only hittable is an enum; it is stored as INT and mapped back through this map.
     */
    val enumClassesMap_: Map<Int, Class<out Enum<*>>> = mapOf(R.id.mesh_hittable to MeshCollision::class.java)

    override fun attributeKeys(): IntArray = attributeKeys_

    override fun attributeTypes(): IntArray = attributeTypes_

    override fun attributeTypeCountAvailable(): Boolean = true

    override fun attributeTypeCounts(): IntArray = attributeTypeCounts_

    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = attrMetaData_

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = enumClassesMap_

    override fun keyStringToKeyIntMap(keyString: String): Int? = keyStringToKeyIntMap_[keyString]
  }
}
