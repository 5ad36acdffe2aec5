/*
 * Holds a loaded GLXF's version, assets, nodes and lookup maps around its root entity. Name
 * lookups read nodesByName, while nested lookups and destruction are passed to glxfManager, and
 * resource-id overloads first turn the id into a string through context.
 */
package com.meta.spatial.toolkit

import android.content.Context
import android.net.Uri
import com.meta.spatial.core.Entity
import org.json.JSONObject

class GLXFInfo(
    val glxfManager: GLXFManager,
    val version: String,
    val experience: Boolean,
    internal var assets: List<GLXFAsset>,
    var nodes: MutableList<GLXFNode>,
    val rootEntity: Entity,
    var uri: Uri,
    private val context: Context,
    internal val nodeMap: MutableMap<Entity, GLXFNode> = mutableMapOf(),
    internal val nodesByName: MutableMap<String, GLXFNode> = mutableMapOf(),
    val keyName: String? = null,
    internal val entityIdToEntityMap: MutableMap<String, Entity>,
    internal val overrideCreateEntity: (JSONObject?) -> Entity,
) {

/**
 * Defaults to a no-op, so calling it before one is assigned does nothing.
 */
internal var onLoaded: (GLXFInfo) -> Unit = {}

 fun getNestedGLXFInfo(childNamePathList: List<String>): GLXFInfo? = glxfManager.getNestedGLXFInfo(this, childNamePathList)

 /**
  * Throws when the resource id or the resolved name is unknown.
  */
 fun getNodeByName(resId: Int): GLXFNode = getNodeByName(context.getString(resId))

 fun tryGetNodeByName(name: String): GLXFNode? = nodesByName[name]

 fun destroy() = glxfManager.deleteGLXF(this)

 fun getNestedGLXFInfo(childName: String): GLXFInfo? = glxfManager.getNestedGLXFInfo(this, childName)

 // Throws NoSuchElementException when no node has this name.
 fun getNodeByName(name: String): GLXFNode = nodesByName.getValue(name)

 /**
  * Builds a new name-to-entity map from nodesByName on each call.
  */
 fun getNodeEntitiesWithNames(): Map<String, Entity> = nodesByName.mapValues { it.value.entity }

 /**
  * Catches any exception, so an unknown resource id and a missing name both give null.
  */
 fun tryGetNodeByName(resId: Int): GLXFNode? = try {
        getNodeByName(context.getString(resId))
    } catch (e: Exception) {
        null
    }
}
