/*
 * Applies a freshly read GLXF JSON to a GLXFInfo that is already loaded, in one of two modes. The
 * first mode deletes the root entity's tree and rebuilds it through the nodeRecreator callback.
 * The second mode keeps the existing nodes: it parses any extra trailing nodes, updates every
 * index in place, and then destroys nodes past the end of the new array. In-place updating goes
 * through updateReloadedNode, which recurses into children through addNewChildNode and
 * removeChildrenNodes and shares one visitedNodes set, so each index is processed at most once per
 * reload. Nested GLXF assets are loaded back through contentLoader.
 */
package com.meta.spatial.toolkit

import android.net.Uri
import com.meta.spatial.core.Entity
import com.meta.spatial.core.EntityContext
import com.meta.spatial.toolkit.GLXFNodeFactory.NodeParsingContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Manages reloading of GLXF content and their nodes during runtime. One of its core responsabilities
 * is updating reloaded nodes in-place, e.g., adding and removing nodes as needed.
 *
 * @property fileLoader The GLXF file loader used to load content from URIs.
 * @property entityManager The GLXF entity manager for recreation of entities.
 */
internal class GLXFReloadManager(
    private val fileLoader: GLXFFileLoader,
    private val entityManager: GLXFEntityManager,
    private val nodeFactory: GLXFNodeFactory,
    // Function leading to recursive reloading of GLXF content.
    private val contentLoader: suspend (
        Uri,
        Entity,
        String?,
        overrideCreateEntity: (JSONObject?) -> Entity,
    ) -> GLXFInfo,
    // Another recursive function, used in the case of DELETE_AND_RECREATE_ENTITIES.
    private val nodeRecreator:
        suspend (
            JSONObject,
            Uri,
            Entity,
            keyName: String?,
            overrideCreateEntity: (JSONObject?) -> Entity,
        ) -> GLXFInfo,
) {

  /** Reloads [glxfInfo] from [gltfUri] according to [reloadType]. */
  suspend fun reloadGLXFInfoFromFile(
      glxfInfo: GLXFInfo,
      reloadType: GLXFReloadType,
      sourceUri: Uri,
      gltfUri: Uri,
      meshManager: MeshManager,
  ) {
    // The JSON is read once, before branching, so both reload modes work from the same content.
    val json = fileLoader.loadGLXFContent(gltfUri)
    when (reloadType) {
      GLXFReloadType.DELETE_AND_RECREATE_ENTITIES -> {
        // The callback is captured before the old info is torn down. It is then invoked with the
        // rebuilt info and attached to it, so later reloads of the new info keep calling the same
        // callback.
        val onLoaded = glxfInfo.onLoaded
        entityManager.deleteGLXFEntity(glxfInfo.rootEntity, null, mutableSetOf())
        // Calling the entity factory with null JSON produces the fresh root entity that the
        // rebuilt tree is created under.
        val newEntity = glxfInfo.overrideCreateEntity(null)
        val newGlxfInfo =
            nodeRecreator(
                json,
                sourceUri,
                newEntity,
                glxfInfo.keyName,
                glxfInfo.overrideCreateEntity,
            )
        onLoaded(newGlxfInfo)
        newGlxfInfo.onLoaded = onLoaded
      }
      GLXFReloadType.KEEP_EXISTING_ENTITIES -> {
        // A missing "assets" array is treated as empty, so the parsed asset list is empty.
        val assetsArray = json.optJSONArray("assets") ?: JSONArray()
        val nodesArray = json.getJSONArray("nodes") ?: JSONArray()

        // Keep references to old state that may be useful
        val assetList = GLXFManagerAssetUtils.parseAssets(assetsArray, sourceUri)
        // This is computed against glxfInfo.assets while that still holds the previous list; the
        // list is only replaced at the end of this branch.
        val changedAssets = GLXFManagerAssetUtils.getChangedAssetsSet(glxfInfo.assets, assetList)
        val entityFactory = glxfInfo.overrideCreateEntity
        // The context shares glxfInfo's own nodeMap, name map and entity-id map, so nodes parsed
        // through it are registered directly into the existing info.
        val parsingContext =
            NodeParsingContext(
                nodesArray,
                gltfUri,
                assetList,
                glxfInfo.rootEntity,
                glxfInfo.nodeMap,
                glxfInfo.nodesByName,
                glxfInfo.entityIdToEntityMap,
                entityFactory,
            )
        // here we copy the references of old nodes to the new ones.
        if (nodesArray.length() > glxfInfo.nodes.size) {
          // Existing node objects keep their slots and only the new indices are parsed. For
          // example, with 3 old nodes and 5 in the JSON, indices 3 and 4 are created and 0 to 2
          // are reused.
          glxfInfo.nodes = parseExtraNodes(glxfInfo.nodes, parsingContext)
          // References between entity attributes are set up again because the entity-id map may
          // have gained entries from the newly parsed nodes.
          entityManager.setupEntityAttributeReferences(glxfInfo.entityIdToEntityMap)
        }

        // Updates every reloaded node `in-place`
        updateReloadedNodes(
            glxfInfo,
            nodesArray,
            assetList,
            changedAssets,
            meshManager,
            entityFactory,
        )

        // If reloaded GLXF has less nodes than the old one (or the current one in the NodeMap),
        // then destroy the remaining ones and remove from the nodeMap, name map and
        // parent/children transform.
        if (nodesArray.length() < glxfInfo.nodes.size) {
          // The loop walks from the end so that each removeAt does not shift indices still to be
          // removed. For example, with 5 old nodes and 3 in the JSON, index 4 is removed and then
          // index 3.
          for (i in glxfInfo.nodes.lastIndex downTo nodesArray.length()) {
            val node = glxfInfo.nodes.removeAt(i)
            // Children of a removed internal node are moved under the root entity, so they do not
            // keep a transform parent whose entity is destroyed below.
            if (node is GLXFInternalNode) {
              for (child in node.children) {
                GLXFManagerTransformUtils.resetTransformParent(
                    child.entity,
                    node.entity,
                    glxfInfo.rootEntity,
                )
              }
              // Both child collections are cleared so that the removed node no longer refers to
              // live children.
              node.children.clear()
              node.childrenIndices.clear()
            }
            // The entity is taken before being destroyed because it is also the key to remove from
            // nodeMap.
            val entity = node.entity
            entity.destroy()
            glxfInfo.nodeMap.remove(entity)
            node.name?.let { glxfInfo.nodesByName.remove(it) }
          }
        }

        // The new asset list becomes the baseline that the next reload compares against.
        glxfInfo.assets = assetList
      }
    }
  }

  /**
   * Compares the node's name with the JSON "name", where a missing name reads as null. A new
   * non-null name sets the Named component and adds a lookup entry. A missing name sets
   * Named("n/a") and leaves no lookup entry. In both cases the old key is removed, and it is
   * always different from the new one, so the entry just added survives.
   */
  private fun reloadGLXFNodeName(glxfInfo: GLXFInfo, node: GLXFNode, json: JSONObject) {
    val nodeName = node.name
    if (nodeName != json.optString("name", null)) {
      // Update the Named component and the name lookup to the new name
      val newName = json.optString("name", null)
      val entity = node.entity
      if (newName != null) {
        entity.setComponent(Named(newName))
        glxfInfo.nodesByName[newName] = node
      } else {
        entity.setComponent(Named("n/a"))
      }
      glxfInfo.nodesByName.remove(nodeName)
      node.name = newName
    }
  }

  /**
   * The caller only calls this when the JSON has more nodes than the list. It builds a list sized
   * to the JSON, copies the existing nodes into the leading slots, lets the node factory fill the
   * remaining slots by index, and then converts the result to a non-nullable list.
   */
  private suspend fun parseExtraNodes(
      nodes: List<GLXFNode>,
      parsingContext: NodeParsingContext,
  ): MutableList<GLXFNode> {
    val jsonArray = parsingContext.jsonArray
    val outputNodes = MutableList<GLXFNode?>(jsonArray.length()) { null }
    for (i in nodes.indices) {
      outputNodes[i] = nodes[i]
    }
    for (i in nodes.size ..< jsonArray.length()) {
      nodeFactory.parseNode(i, outputNodes, parsingContext)
    }
    return nodeFactory.makeGLXFListNonNullable(outputNodes)
  }

  /**
   * Reloads every node of [nodesArray] in place, visiting each node at most once.
   *
   * @param glxfInfo The current GLXFInfo.
   * @param nodesArray The JSONArray of nodes.
   * @param assetList The list of new parsed assets.
   * @param changedAssets The list of changed assets.
   * @param entityFactory The entityFactory.
   */
  private suspend fun updateReloadedNodes(
      glxfInfo: GLXFInfo,
      nodesArray: JSONArray,
      assetList: List<GLXFAsset>,
      changedAssets: Set<Int>,
      meshManager: MeshManager,
      entityFactory: (JSONObject?) -> Entity,
  ) {
    // The set is shared with every recursive call, so a node already reloaded as someone's child
    // is skipped when the top-level loop reaches its index.
    val visitedNodes = mutableSetOf<Int>()
    for (i in 0 ..< nodesArray.length()) {
      updateReloadedNode(
          glxfInfo,
          nodesArray,
          assetList,
          changedAssets,
          meshManager,
          i,
          visitedNodes,
          entityFactory,
      )
    }
  }

  /**
   * Adds a new child to the parent node.
   *
   * @param parent The parent node.
   * @param childNodeId The id of the child.
   * @param glxfInfo The current GLXFinfo.
   * @param nodesArray The JSONArray of nodes.
   * @param assetList The list of new parsed assets.
   * @param changedAssets The [changedAssets] as a set
   * @param entityFactory The entityFactory.
   */
  private suspend fun addNewChildNode(
      parent: GLXFInternalNode,
      childNodeId: Int,
      glxfInfo: GLXFInfo,
      nodesArray: JSONArray,
      assetList: List<GLXFAsset>,
      changedAssets: Set<Int>,
      meshManager: MeshManager,
      visitedNodes: MutableSet<Int>,
      entityFactory: (JSONObject?) -> Entity,
  ) {
    // The child is reloaded first because it may be replaced by a different node object; only
    // after that does glxfInfo.nodes hold the object the parent should link to.
    updateReloadedNode(
        glxfInfo,
        nodesArray,
        assetList,
        changedAssets,
        meshManager,
        childNodeId,
        visitedNodes,
        entityFactory,
    )
    val childEntity = glxfInfo.nodes[childNodeId].entity
    // The child entity is reparented under the parent's entity to match the new JSON hierarchy.
    childEntity.setComponent(TransformParent(parent.entity))
    // The index is added to the parent's live set. When the parent came from
    // reloadInternalNodeContents, this is the same set that method checks with
    // oldNodeIds.contains.
    parent.childrenIndices.add(childNodeId)
    parent.children.add(glxfInfo.nodes[childNodeId])
  }

  /**
   * Reloads the node at [indexOfNode] in place from its JSON: converts it between internal and leaf
   * node when needed, then updates its asset, transform and name.
   *
   * @param glxfInfo The current GLXFInfo.
   * @param nodesArray The JSONArray of nodes.
   * @param assetList The list of new parsed assets.
   * @param changedAssets The [changedAssets] as a set
   * @param entityFactory The entityFactory.
   * @param indexOfNode The index of the node in the glxfInfo.nodes.
   */
  private suspend fun updateReloadedNode(
      glxfInfo: GLXFInfo,
      nodesArray: JSONArray,
      assetList: List<GLXFAsset>,
      changedAssets: Set<Int>,
      meshManager: MeshManager,
      indexOfNode: Int,
      visitedNodes: MutableSet<Int>,
      entityFactory: (JSONObject?) -> Entity,
  ) {
    // Returning on a repeat visit keeps each index to one update per reload, and also stops
    // recursion when children references loop back.
    if (!visitedNodes.contains(indexOfNode)) {
      visitedNodes.add(indexOfNode)
    } else {
      return
    }
    val jsonNode = nodesArray.getJSONObject(indexOfNode)
    nodeFactory.checkGLXFNodeIsValid(jsonNode)
    // This is a var because a leaf/internal conversion below replaces the node object while
    // keeping its entity.
    var glxfNode = glxfInfo.nodes[indexOfNode]

    // Select correct type (internal or leaf)
    val jsonIsInternal = jsonNode.has("children")
    val glxfNodeIsInternal = glxfNode is GLXFInternalNode
    if (jsonIsInternal) {
      if (glxfNodeIsInternal) {
        reloadInternalNodeContents(
            glxfNode as GLXFInternalNode,
            glxfInfo,
            indexOfNode,
            nodesArray,
            assetList,
            changedAssets,
            meshManager,
            visitedNodes,
            entityFactory,
        )
      } else {
        // NODE CHANGED. Leaf -> Internal
        glxfNode =
            reloadLeafNodeAsInternalNode(
                glxfNode as GLXFLeafNode,
                glxfInfo,
                indexOfNode,
                nodesArray,
                assetList,
                changedAssets,
                meshManager,
                visitedNodes,
                entityFactory,
            )
      }
    } else {
      if (glxfNodeIsInternal) {
        // NODE CHANGED. Internal -> Leaf: detach the old children and keep entity, transform,
        // name and asset
        removeChildrenNodes(
            glxfNode,
            (glxfNode as GLXFInternalNode).childrenIndices,
            glxfInfo,
            nodesArray,
            assetList,
            changedAssets,
            meshManager,
            visitedNodes,
            entityFactory,
        )
        // The children were detached and reparented to the root just above; only the fields shared
        // by both node kinds carry over to the leaf.
        glxfNode = GLXFLeafNode(glxfNode.entity, glxfNode.transform, glxfNode.name, glxfNode.asset)
      }
    }

    // Nodes might not have assets
    // Reload of asset happens before its own name check to not miss on possible asset change
    if (jsonNode.has("asset")) {
      val assetIndex = if (jsonNode.has("asset")) jsonNode.getInt("asset") else null
      // The index is validated against the new asset list before it is used to index that list on
      // the next line.
      GLXFManagerAssetUtils.verifyAssetProperty(assetIndex, assetList.size)
      val assetValue = assetList[assetIndex!!]
      // The asset is reloaded before the name, so a name change cannot hide an asset change.
      reloadLeafNodeContents(glxfNode, assetValue, meshManager, glxfInfo.uri, entityFactory)
    } else {
      val oldAsset = glxfNode.asset
      // Nodes without an asset carry the null-asset sentinel, so cleanup only runs when the node
      // previously had a real asset.
      if (oldAsset != GLXFAsset.nullGLXFAsset()) {
        // When an asset is removed, remove the GLXF info from the entity to unregister it
        // from glxfManager / glxfInfo.
        entityManager.removeGLXFInfoFromEntity(glxfNode.entity, mutableSetOf())

        // Remove any mesh associated with the node
        meshManager.deleteMeshForEntity(glxfNode.entity)

        // The sentinel is stored so the next reload of this node does not repeat the cleanup.
        glxfNode.asset = GLXFAsset.nullGLXFAsset()
      }
    }
    // Reloads transform
    with(GLXFManagerTransformUtils) { glxfNode.reloadGLXFNodeTransformOnNode(jsonNode) }

    // Reloads name
    reloadGLXFNodeName(glxfInfo, glxfNode, jsonNode)

    // Updates node at head.
    glxfInfo.nodeMap[glxfNode.entity] = glxfNode
    glxfInfo.nodes[indexOfNode] = glxfNode
  }

  /**
   * Handles internal node to internal node. Note that the original node's children(and their
   * children) reference might be kept between calls but the order and structure of children is
   * guaranteed to be correct.
   * ```
   * [indexOfNode] - [jsonNode] at [indexOfNode] must be an internal node.
   * ```
   */
  private suspend fun reloadInternalNodeContents(
      glxfNode: GLXFInternalNode,
      glxfInfo: GLXFInfo,
      indexOfNode: Int,
      nodesArray: JSONArray,
      assetList: List<GLXFAsset>,
      changedAssets: Set<Int>,
      meshManager: MeshManager,
      visitedNodes: MutableSet<Int>,
      entityFactory: (JSONObject?) -> Entity,
  ) {
    // These are the child indices in the order the new JSON lists them.
    val childrenNodeIds =
        nodesArray
            .getJSONObject(indexOfNode)
            .getJSONArray("children") as JSONArray
    // This is the node's live childrenIndices set, not a copy. addNewChildNode adds to it during
    // the loop below, while removals happen only after the loop.
    val oldNodeIds = glxfNode.childrenIndices
    // Old children that are no longer referenced by this node
    val nodesToRemove: MutableSet<Int> = oldNodeIds.toMutableSet()
    // The new list of children for the node that will be created
    val newChildrenNodes: MutableList<GLXFNode> = mutableListOf()
    // Check if current node has a new child
    for (i in 0 ..< childrenNodeIds.length()) {
      val childNodeId = childrenNodeIds.getInt(i)
      // For example, with old children {1, 2} and JSON children [2, 3], node 3 is added as a new
      // child, node 2 is kept, and nodesToRemove ends as {1}.
      if (!oldNodeIds.contains(childNodeId)) {
        addNewChildNode(
            glxfNode,
            childNodeId,
            glxfInfo,
            nodesArray,
            assetList,
            changedAssets,
            meshManager,
            visitedNodes,
            entityFactory,
        )
      } else {
        // The child is still referenced, so keep it
        nodesToRemove.remove(childNodeId)
      }
      // The children list is rebuilt in JSON order from glxfInfo.nodes. This picks up any node
      // object that was replaced while its child was reloaded.
      newChildrenNodes.add(glxfInfo.nodes[childNodeId])
    }

    // Cleans old children nodes if they weren't requested by this node anymore
    if (nodesToRemove.isNotEmpty()) {
      // Dropped indices are taken out of the live set before those children are reloaded and
      // reparented to the root.
      oldNodeIds.removeAll(nodesToRemove)
      removeChildrenNodes(
          glxfNode,
          nodesToRemove,
          glxfInfo,
          nodesArray,
          assetList,
          changedAssets,
          meshManager,
          visitedNodes,
          entityFactory,
      )
    }
    // This replaces the list that addNewChildNode appended to, so the final order follows the JSON
    // rather than the order in which children were added.
    glxfNode.children = newChildrenNodes
  }

  /**
   * Handles internal node to leaf node. The original node's children are detached, and the new
   * node is a leaf node.
   *
   * [indexOfNode] - [jsonNode] at [indexOfNode] must be an leaf node.
   */
  private suspend fun reloadInternalNodeasLeafNode(
      glxfNode: GLXFInternalNode,
      glxfInfo: GLXFInfo,
      indexOfNode: Int,
      nodesArray: JSONArray,
      assetList: List<GLXFAsset>,
      changedAssets: Set<Int>,
      meshManager: MeshManager,
      visitedNodes: MutableSet<Int>,
      entityFactory: (JSONObject?) -> Entity,
  ): GLXFNode {
    val newNodeJson: JSONObject = nodesArray.getJSONObject(indexOfNode)
    val assetIndex =
        if (newNodeJson.has("asset")) {
          newNodeJson.getInt("asset")
        } else {
          null
        }
    // The index is validated before the children are detached, so an out-of-range index fails
    // before the tree is changed.
    GLXFManagerAssetUtils.verifyAssetProperty(assetIndex, assetList.size)

    // Detach old children
    val childrenIds = glxfNode.childrenIndices
    removeChildrenNodes(
        glxfNode,
        childrenIds,
        glxfInfo,
        nodesArray,
        assetList,
        changedAssets,
        meshManager,
        visitedNodes,
        entityFactory,
    )
    // New asset may be  null if there is none
    val newAsset: GLXFAsset =
        assetIndex?.let {
          val newAsset = assetList[it]
          val component = GLXFManagerAssetUtils.getComponentFromGLXFAsset(newAsset)
          // If there is a child glxf, then load it. Otherwise it is a regular children.
          if (component is GLXF) {
            // A GLXF component means the asset is itself a GLXF, so its content is loaded under
            // this node's entity through the recursive loader.
            contentLoader(newAsset.uri, glxfNode.entity, null, entityFactory)
          }
          glxfNode.entity.setComponent(component)
          component.recycle()
          return@let newAsset
        } ?: GLXFAsset.nullGLXFAsset()
    // The leaf keeps the internal node's entity, transform and name, and takes the asset from the
    // JSON or the null-asset sentinel.
    glxfInfo.nodes[indexOfNode] = GLXFLeafNode(glxfNode.entity, glxfNode.transform, glxfNode.name, newAsset)
    return glxfInfo.nodes[indexOfNode]
  }

  /**
   * Handles the case where a leaf node was changed into an internal node.
   *
   * [indexOfNode] - [jsonNode] at [indexOfNode] must be an internal node.
   */
  private suspend fun reloadLeafNodeAsInternalNode(
      glxfNode: GLXFLeafNode,
      glxfInfo: GLXFInfo,
      indexOfNode: Int,
      nodesArray: JSONArray,
      assetList: List<GLXFAsset>,
      changedAssets: Set<Int>,
      meshManager: MeshManager,
      visitedNodes: MutableSet<Int>,
      entityFactory: (JSONObject?) -> Entity,
  ): GLXFNode {
    // If prev node is a leaf and new node is an internal, then create a new internal keeping
    // the old entity, tranformation, name and asset.
    val newNode =
        GLXFInternalNode(
            glxfNode.entity,
            glxfNode.transform,
            glxfNode.name,
            glxfNode.asset,
            children = mutableListOf<GLXFNode>(),
            childrenIndices = mutableSetOf<Int>(),
            isRoot = true,
        )
    // The new node is stored before its children are processed, so glxfInfo.nodes already holds
    // the internal node while they recurse.
    glxfInfo.nodes[indexOfNode] = newNode
    // Create contents for new Internal
    val newNodeJson = nodesArray.getJSONObject(indexOfNode)
    val childrenNodeIds = newNodeJson.getJSONArray("children")
    for (i in 0 ..< childrenNodeIds.length()) {
      // Every child counts as new here because a former leaf had no children to keep.
      addNewChildNode(
          newNode,
          childrenNodeIds.getInt(i),
          glxfInfo,
          nodesArray,
          assetList,
          changedAssets,
          meshManager,
          visitedNodes,
          entityFactory,
      )
    }
    return newNode
  }

  /**
   * This reloads a leaf node. If the path of the new asset differs from the old one, the old
   * content (GLXF tree or mesh and panel) is removed and the new one is loaded.
   *
   * [glxfNode] - Current node in an already initialized state.
   * [asset] - New asset parsed.
   */
  private suspend fun reloadLeafNodeContents(
      glxfNode: GLXFNode,
      asset: GLXFAsset,
      meshManager: MeshManager,
      uri: Uri,
      entityFactory: (JSONObject?) -> Entity,
  ) {
    val newAssetUri = asset.uri
    val newAssetPath = newAssetUri.path
    val oldAssetPath = glxfNode.asset.uri.path
    // Only the path is compared, so the content is swapped only when the asset's path changes; the
    // asset object itself is still replaced below.
    if (newAssetPath != oldAssetPath) {
      val entity = glxfNode.entity
      // There was a change or new content. That means delete old entity tag, and add the new
      // as a new tag.
      if (oldAssetPath != null && GLXFManager.isSupportedGLXFExtension(oldAssetPath)) {
        // Delete the extension asset tree
        entityManager.removeGLXFInfoFromEntity(entity, mutableSetOf())
      } else {
        // Delete the glb asset tree
        meshManager.deleteMeshForEntity(entity)
        // Remove any panel registered for the entity
        val panelCreationSystem =
            EntityContext.getSystemManager()?.tryFindSystem<PanelCreationSystem>()
        panelCreationSystem?.delete(entity)
      }
      // A path with a supported GLXF extension is loaded as nested GLXF content. Any other
      // non-null path is treated as a mesh.
      if (newAssetPath != null && GLXFManager.isSupportedGLXFExtension(newAssetPath)) {
        // Asset points to a glxf file
        contentLoader(newAssetUri, entity, null, entityFactory)
      } else {
        if (newAssetPath != null) {
          // Asset points to a glb file
          val gltfComponent =
              if (entity.hasComponent<Mesh>()) {
                // An existing Mesh component is reused and only its mesh URI is changed.
                entity.getComponent<Mesh>().also {
                  it.mesh =
                      Uri.parse(
                          if (uri.scheme != null) {
                            uri.scheme + "://" + (if (uri.scheme == "apk") "/" else "") + newAssetPath
                          } else {
                            newAssetPath
                          }
                      )
                }
              } else {
                // A node without a Mesh component gets a new one that uses line-test collision.
                Mesh(
                    Uri.parse(
                        if (uri.scheme != null) {
                          uri.scheme + "://" + (if (uri.scheme == "apk") "/" else "") + newAssetPath
                        } else {
                          newAssetPath
                        }
                    ),
                    MeshCollision.LineTest,
                    "",
                    0,
                )
              }

          entity.setComponent(gltfComponent)
        }
      }
    }
    // The asset is assigned even when the path did not change, so the node always holds the newly
    // parsed asset object.
    glxfNode.asset = asset
  }

  /**
   * Reloads the given child nodes of [glxfNode] and resets their transform parent to the root
   * entity.
   */
  private suspend fun removeChildrenNodes(
      glxfNode: GLXFNode,
      nodeIds: Set<Int>,
      glxfInfo: GLXFInfo,
      nodesArray: JSONArray,
      assetList: List<GLXFAsset>,
      changedAssets: Set<Int>,
      meshManager: MeshManager,
      visitedNodes: MutableSet<Int>,
      entityFactory: (JSONObject?) -> Entity,
  ) {
    // Each detached child is first reloaded in its own right, because it may still be a node in
    // the new array under another parent or at the top level. It is then reparented to the root
    // entity.
    for (i in nodeIds) {
      // Nodes outside the reloaded array are handled later when the remaining nodes are destroyed
      if (i in 0 ..< nodesArray.length()) {
        updateReloadedNode(
            glxfInfo,
            nodesArray,
            assetList,
            changedAssets,
            meshManager,
            i,
            visitedNodes,
            entityFactory,
        )
        // The entity is read after the reload because the reload may have replaced the node object
        // at this index.
        val childEntity = glxfInfo.nodes[i].entity
        GLXFManagerTransformUtils.resetTransformParent(
            childEntity,
            glxfNode.entity,
            glxfInfo.rootEntity,
        )
      }
    }
  }
}
