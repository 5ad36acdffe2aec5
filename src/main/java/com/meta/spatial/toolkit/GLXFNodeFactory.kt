package com.meta.spatial.toolkit

import android.net.Uri

import com.meta.spatial.core.Entity

import org.json.JSONArray
import org.json.JSONObject

/**
 * Factory responsible for creating [GLXFNode] objects from the JSON nodes of a GLXF file.
 *
 * This class handles component registration and parent-child relationships to reconstruct the
 * node hierarchy during parsing.
 *
 * This factory works together with the [GLXFEntityManager] that creates the underlying entities and
 * attaches their corresponding components. This ensures that every node has an associated entity,
 * which is the core unit of data in Spatial SDK's Entity-Component-System (ECS) architecture.
 *
 * @param entityManager Responsible for creating entities and components for each node created.
 * @see GLXFNode
 * @see GLXFEntityManager
 */
internal class GLXFNodeFactory(private val entityManager: GLXFEntityManager) {

  /**
   * Provides a convenient wrapper to store all necessary data for node parsing so it can be
   * recursively passed in and modified during the parsing process.
   *
   * @property jsonArray Contains the JSON data that defines the nodes being parsed.
   * @property uri The URI of the source file the nodes come from.
   * @property assets List of GLXF assets that nodes reference by index.
   * @property rootEntity The root entity of the entity tree. All top-level nodes will have this
   *   entity as a parent.
   * @property nodeMap Mapping of [Entity] identifiers to their associated [GLXFNode] objects.
   * @property nodesByName Mapping of node names to serve as a lookup table.
   * @property entityIdToEntityMap Mapping of string-based entity IDs to actual [Entity] instances.
   * @property overrideCreateEntity Callback to override the default entity creation logic.
   */
  internal data class NodeParsingContext(
      val jsonArray: JSONArray,
      val uri: Uri,
      val assets: List<GLXFAsset>,
      val rootEntity: Entity,
      val nodeMap: MutableMap<Entity, GLXFNode>,
      val nodesByName: MutableMap<String, GLXFNode>,
      val entityIdToEntityMap: MutableMap<String, Entity>,
      val overrideCreateEntity: (JSONObject?) -> Entity,
  )

  internal fun checkGLXFNodeIsValid(nodeJson: JSONObject) {
    /**
     * A transform is given either as a full matrix or as translation/rotation/scale parts, never
     * both, so mixing them is rejected before any entity is created.
     */
    if (nodeJson.has("matrix") &&
        (nodeJson.has("translation") || nodeJson.has("rotation") || nodeJson.has("scale"))) {
      throw ModelParsingException(
          Exception(
              "A \"matrix\" property value cannot be defined with any other transformation properties (translation, rotation, or scale)"))
    }
  }

  internal fun makeGLXFListNonNullable(nodeList: MutableList<GLXFNode?>): MutableList<GLXFNode> {
    val nonNullList = nodeList.filterNotNull()
    // Every index from 0 to length minus 1 is visited by parseNodes, so a remaining null means a
    // node failed to inflate; the lengths are compared to report it.
    if (nonNullList.size != nodeList.size) {
      throw ModelParsingException(
          Exception(
              "Inflation failed, node list size: ${nodeList.size} does not match ${nonNullList.size}"))
    }
    return nonNullList.toMutableList()
  }

  internal suspend fun parseNode(
      index: Int,
      nodeList: MutableList<GLXFNode?>,
      context: NodeParsingContext,
  ) {
    val node = inflateNode(context.rootEntity, index, nodeList, context)
    // Nodes are keyed by their entity, so a node reused through several parents is stored under
    // one entry.
    context.nodeMap[node.entity] = node
    val named = node.entity.tryGetComponent<Named>()
    if (named != null) {
      val name = named.name
      if (name != null) {
        context.nodesByName[name] = node
        // The name is read into a local before recycling, and recycling happens only once the name
        // has been used.
        named.recycle()
      }
    }
  }

  /**
   * Recursively inflates the node & its children. A node that was already inflated is reused and,
   * unless [parentEntity] is the root entity, re-parented to [parentEntity].
   */
  private suspend fun inflateNode(
      parentEntity: Entity,
      index: Int,
      nodeList: MutableList<GLXFNode?>,
      context: NodeParsingContext,
  ): GLXFNode {
    val existingNode = nodeList[index]
    if (existingNode != null) {
      // A node reached again from a root-level parse keeps the parent it got as a child; only a
      // call from a real parent re-parents it, so a node listed under several parents ends up
      // attached to the last one visited.
      if (parentEntity != context.rootEntity) {
        // Setting TransformParent here attaches the reused entity under this parent rather than
        // under its earlier one.
        existingNode.entity.setComponent(TransformParent(parentEntity))
      }
      return existingNode
    }
    val nodeJson = context.jsonArray.getJSONObject(index)
    checkGLXFNodeIsValid(nodeJson)
    val entity =
        entityManager.createEntityWithComponents(
            nodeJson,
            parentEntity,
            context.assets,
            context.rootEntity,
            context.overrideCreateEntity)
    nodeJson.optJSONObject("extras")?.let { extras ->
      extras.optJSONObject("meta_spatial")?.let { spatialMetadata ->
        spatialMetadata.optString("entity_id")?.let { entityIdString ->
          if (entityIdString.isNotEmpty()) {
            context.entityIdToEntityMap[entityIdString] = entity
          }
        }
      }
    }
    // A node without children is a leaf
    if (!nodeJson.has("children")) {
      // A missing "asset" yields null, which getAssetByIndex receives in place of an index.
      val nodeIndex =
          if (nodeJson.has("asset")) {
            nodeJson.getInt("asset")
          } else {
            null
          }
      val asset = GLXFManagerAssetUtils.getAssetByIndex(nodeIndex, context.assets)
      val transform = GLXFManagerTransformUtils.createGLXFNodeTransform(nodeJson)
      // Passing null as the fallback makes a missing name come back as null instead of an empty
      // string.
      val name = nodeJson.optString("name", null)
      val node = GLXFLeafNode(entity, transform, name, asset)
      nodeList[index] = node
      return node
    }

    return inflateInternalNode(nodeJson, entity, index, nodeList, context)
  }

  /** Inflates a non-leaf node & its children and creates a hierarchical GLXF subtree. */
  private suspend fun inflateInternalNode(
      json: JSONObject,
      entity: Entity,
      nodeIndex: Int,
      nodeList: MutableList<GLXFNode?>,
      context: NodeParsingContext,
  ): GLXFNode {
    val assetIndex =
        if (json.has("asset")) {
          json.getInt("asset")
        } else {
          null
        }
    val asset = GLXFManagerAssetUtils.getAssetByIndex(assetIndex, context.assets)
    val transform = GLXFManagerTransformUtils.createGLXFNodeTransform(json)
    val name = json.optString("name", null)
    val childrenIndices = mutableSetOf<Int>()
    val node =
        GLXFInternalNode(
            entity = entity,
            transform = transform,
            name = name,
            asset = asset,
            children = mutableListOf(),
            childrenIndices = childrenIndices,
            isRoot = true,
        )
    // The node is stored before its children are inflated, so a child that refers back to this
    // index finds it in nodeList and returns instead of recursing without end.
    nodeList[nodeIndex] = node
    val children =
        inflateChildren(
            json,
            entity,
            nodeList,
            childrenIndices,
            context,
        )
    node.children = children
    return node
  }

  private suspend fun inflateChildren(
      json: JSONObject,
      entity: Entity,
      nodeList: MutableList<GLXFNode?>,
      childrenIndices: MutableSet<Int>,
      context: NodeParsingContext,
  ): MutableList<GLXFNode> {
    val children = mutableListOf<GLXFNode>()
    json.getJSONArray("children").let { c ->
      val numChildren = c.length()
      for (i in 0 until numChildren) {
        // Child indices are positions in the same nodes array; an index past its end makes
        // getJSONObject throw.
        val childIndex = c.getInt(i)
        val childNode = inflateNode(entity, childIndex, nodeList, context)
        if (childNode is GLXFInternalNode) {
          // Every internal node starts as a root; it stays one only if no other node lists it as a
          // child.
          childNode.isRoot = false
        }
        children.add(childNode)
        childrenIndices.add(childIndex)
      }
    }
    return children
  }

  /**
   * Parses a "nodes" array, converting JSON objects to [GLXFNode] instances and applying
   * parent-child relationships and transforms. Is recursive and parses any children of the node as
   * well.
   *
   * @param nodes A JSONArray of node objects defined in the GLXF file.
   * @param uri The asset URI of the model file.
   * @param assets The list of GLXFAssets that nodes reference by index.
   * @param parentNode The root parent entity that all top-level entities will attach to.
   * @param nodeMap A node map that maps entities to their corresponding node.
   * @param nodeByName A name-to-GLXFNode map, used for name-based lookups.
   * @param entityIdToEntityMap Maps asset entity ID values to their corresponding entities
   * @param overrideCreateEntity Override for custom entity creation logic.
   *
   * @return A list of parsed [GLXFNode] instances in hierarchical order.
   */
  public suspend fun parseNodes(
      nodes: JSONArray,
      uri: Uri,
      assets: List<GLXFAsset>,
      parentNode: Entity,
      nodeMap: MutableMap<Entity, GLXFNode>,
      nodeByName: MutableMap<String, GLXFNode>,
      entityIdToEntityMap: MutableMap<String, Entity>,
      overrideCreateEntity: (JSONObject?) -> Entity,
  ): MutableList<GLXFNode> {
    val context =
        NodeParsingContext(
            nodes,
            uri,
            assets,
            parentNode,
            nodeMap,
            nodeByName,
            entityIdToEntityMap,
            overrideCreateEntity,
        )
    // Nodes are visited in array order, but a child may already be filled in by its parent's
    // recursion, so each index is inflated at most once and reused afterwards.
    val numNodes = nodes.length()
    val nodeList: MutableList<GLXFNode?> = MutableList(numNodes) { null }
    for (i in 0 until numNodes) {
      parseNode(i, nodeList, context)
    }
    // Runs only after every node is inflated, so entity IDs referenced by attributes can resolve
    // to entities declared later in the array.
    entityManager.setupEntityAttributeReferences(entityIdToEntityMap)
    return makeGLXFListNonNullable(nodeList)
  }
}
