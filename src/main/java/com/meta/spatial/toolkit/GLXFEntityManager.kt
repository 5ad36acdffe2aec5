package com.meta.spatial.toolkit

import android.content.Context
import android.net.Uri
import com.meta.spatial.core.ComponentBase
import com.meta.spatial.core.ComponentManager
import com.meta.spatial.core.EntityContext
import com.meta.spatial.core.Entity
import org.json.JSONObject

/**
 * Class responsible for setting up individual entities from a GLXF entity definition, handling
 * deletion of either a single entity or the entire subtree that the entity may have the root of.
 *
 * @param context The Application Context
 */
internal class GLXFEntityManager(
    private val context: Context,
    private val glxfInfoById: MutableMap<String, GLXFInfo>,
    private val glxfInfoByEntity: MutableMap<Entity, GLXFInfo>,
    private val glxfInfosByUri: MutableMap<Uri, MutableList<GLXFInfo>>,
    private val entityCreator:
        suspend (Uri, Entity, String?, (JSONObject?) -> Entity) -> GLXFInfo,
) {

  // Lists to update at time of asset node loading
  companion object {
    /**
     * Shared by every instance. After each entity is created, its contents are moved into
     * entityAttributeReferences and the list is cleared.
     */
    val entityAttributeReferenceList: MutableList<EntityAttributeReference> = mutableListOf()
  }

  // A map storing every entity and what other entities it references inside its component state
  private val componentManager: ComponentManager?
    get() = EntityContext.getComponentManager()

  private val entityAttributeReferences:
      MutableMap<Entity, MutableList<EntityAttributeReference>> =
      mutableMapOf()

  suspend fun createEntityWithComponents(
      nodeJSON: JSONObject,
      parent: Entity,
      assets: List<GLXFAsset>,
      root: Entity,
      componentCallback: (JSONObject?) -> Entity,
  ): Entity {
    // GLXFRoot is always the first component, so every created node can find its tree's root.
    val components =
        mutableListOf<ComponentBase>(GLXFRoot(root)).apply {
          // name
          nodeJSON.optString("name")?.let { add(Named(it)) }

          // transform
          addAll(GLXFManagerTransformUtils.createTransformComponents(nodeJSON))
          if (nodeJSON.has("asset")) {
            val assetIndex = nodeJSON.getInt("asset")
            // Checked before assets[assetIndex] is read.
            GLXFManagerAssetUtils.verifyAssetProperty(assetIndex, assets.size)
            add(GLXFManagerAssetUtils.getComponentFromGLXFAsset(assets[assetIndex]))
          }
          addAll(GLXFManagerComponentUtils.getComponentsFromGLXFNode(nodeJSON, context))
          // parent
          if (parent != Entity.nullEntity()) {
            add(TransformParent(parent))
          }
        }

    val extras = nodeJSON.optJSONObject("extras")
    return componentCallback(extras)
        .apply { setComponents(components) }
        .also {
          // References gathered while building this node belong to this entity. They are copied,
          // then cleared, so the next node starts empty.
          if (entityAttributeReferenceList.isNotEmpty()) {
            entityAttributeReferences[it] = entityAttributeReferenceList.toMutableList()
            entityAttributeReferenceList.clear()
          }

          // A node holding a GLXF component loads a nested GLXF from its asset's URI, rooted at
          // this entity. getInt throws if the node has no "asset" key.
          if (componentManager!!.hasComponent<GLXF>(it)) {
            val asset = assets[nodeJSON.getInt("asset")]
            entityCreator(asset.uri, it, null, componentCallback)
          }
        }
  }

  fun deleteGLXFEntity(
      entity: Entity,
      glxfInfo: GLXFInfo? = null,
      setOfDeletedChildren: MutableSet<Entity> = mutableSetOf(),
  ) {
    // Entity is the root of a GLXF tree
    if (glxfInfoByEntity.containsKey(entity)) {
      // Root of a tree: the whole tree and its bookkeeping are removed.
      removeGLXFInfoFromEntity(entity, setOfDeletedChildren)
    } else {
      // This entity exists in a GLXF tree that is somewhere up the hierarchy.
      // Let's get the root entity for this entity
      val glxfInfo =
          glxfInfo
              ?: run {
                val glxfRoot =
                    componentManager!!.getComponent<GLXFRoot>(entity)
                        ?: return // entity isn't part of a glxf
                val componentMap = glxfInfoByEntity[glxfRoot.rootEntity]
                // Recycled only after rootEntity has been read.
                glxfRoot.recycle()
                componentMap ?: return // couldn't find GLXFInfo for the root entity
              }

      // Only remove entity indicated by scene if we are not cleaning the whole component map
      val entityNode = glxfInfo.nodeMap.remove(entity) ?: return
      val entityChildren = (entityNode as? GLXFInternalNode)?.children ?: listOf()
      entityChildren.forEach { childEntity ->
        deleteGLXFEntity(childEntity.entity, glxfInfo, setOfDeletedChildren)
      }
    }

    // Destroy entity and add to deleted set
    entity.destroy()
    // Callers use this set to learn every entity destroyed by the call.
    setOfDeletedChildren.add(entity)
  }

  fun removeGLXFInfoFromEntity(entity: Entity, setOfDeletedChildren: MutableSet<Entity>) {
    // Removed before the loop, so any re-entry for the same root returns here.
    val glxfInfo = glxfInfoByEntity.remove(entity) ?: return

    for (node in glxfInfo.nodes) {
      deleteGLXFEntity(node.entity, glxfInfo, setOfDeletedChildren)
    }

    glxfInfoById.remove(glxfInfo.keyName)

    glxfInfo.uri.let { uri ->
      synchronized(glxfInfosByUri) {
        glxfInfosByUri.getValue(uri).remove(glxfInfo)
        if (glxfInfosByUri.getValue(uri).isEmpty()) {
          glxfInfosByUri.remove(uri)
        }
      }
    }
  }

  /**
   * Resolves the stored entity attribute references and sets the referenced entities on the
   * components of the referencing entities, then clears all pending references.
   *
   * @param entityIdToEntityMap: Maps GLXF entity ids to the created entities
   */
  fun setupEntityAttributeReferences(entityIdToEntityMap: Map<String, Entity>) {
    for ((entity, referenceList) in entityAttributeReferences) {
      referenceList.forEach { reference ->
        entityIdToEntityMap[reference.referencedEntityId]?.let { referencedEntity ->
          val component = reference.component
          component.setComponentDataValue(reference.attributeID, referencedEntity)
          entity.setComponent(component)
        }
      }
    }
    // Both are cleared, including references whose target id had no match.
    entityAttributeReferenceList.clear()
    entityAttributeReferences.clear()
  }

  data class EntityAttributeReference(
      val component: ComponentBase,
      val attributeID: String,
      val referencedEntityId: String,
  )
}
