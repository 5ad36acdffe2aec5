package com.meta.spatial.toolkit

import android.content.Context
import android.net.Uri
import com.meta.spatial.core.Entity
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

/**
 * Keeps every inflated glXF findable by key name, by root entity and by source uri; the entity
 * manager gets and updates these same maps.
 */
class GLXFManager(
    val context: Context,
) {

  companion object {

    fun isSupportedGLXFExtension(fileName: String): Boolean {
      // The text after the last '.' is matched, case-sensitively; a name with no '.' is matched
      // whole.
      return SUPPORTED_GLXF_EXTENSIONS.contains(fileName.substringAfterLast('.'))
    }
  }

  private val infoByName: MutableMap<String, GLXFInfo> = Collections.synchronizedMap(mutableMapOf())
  private val rootEntityToGLXFInfoMap: MutableMap<Entity, GLXFInfo> =
      Collections.synchronizedMap(mutableMapOf())
  private val uriToGLXFInfosMap: MutableMap<Uri, MutableList<GLXFInfo>> =
      Collections.synchronizedMap(mutableMapOf())
  private val reloadedGLXFUrisMap: MutableMap<Uri, Uri> = Collections.synchronizedMap(mutableMapOf())

  /** Reload type for hot reloading. */
  private var reloadType = GLXFReloadType.DELETE_AND_RECREATE_ENTITIES

  /** Custom entity factory. */
  private var defaultCreateEntity: (JSONObject?) -> Entity = { Entity.create() }

  // Helper classes for file loading, entity management, node factory, and reload management
  private val fileLoader = GLXFFileLoader(context)
  private val entityManager =
      GLXFEntityManager(
          context,
          infoByName,
          rootEntityToGLXFInfoMap,
          uriToGLXFInfosMap,
          ::loadNestedGLXF,
      )
  private val nodeFactory = GLXFNodeFactory(entityManager)
  private val reloadManager =
      GLXFReloadManager(
          fileLoader,
          entityManager,
          nodeFactory,
          ::loadNestedGLXF,
          ::createGLXFInfoWithContents,
      )

  /** Sets the entity factory used when no other one is given. */
  fun setDefaultCreateEntity(createEntity: (JSONObject?) -> Entity) {
    defaultCreateEntity = createEntity
  }

  fun setReloadType(reloadType: GLXFReloadType) {
    this.reloadType = reloadType
  }

  /** Inflates the glXF at apk:///[folder]/[name].glxf. */
  suspend fun inflateComposition(
      name: String,
      folder: String = "scenes",
      entity: Entity = Entity.createGlobal(),
      keyName: String? = null,
      onLoaded: (GLXFInfo) -> Unit = {},
  ): GLXFInfo? {
    return inflateGLXF(Uri.parse("apk:///$folder/$name.glxf"), entity, keyName, onLoaded)
  }

  /**
   * Inflates a glXF with custom callback.
   *
   * @param uri Uri of the glXF to inflate.
   * @param overrideCreateEntity Entity factory handed on to the glXF's nodes.
   * @param rootEntity Entity to attach [GLXFInfo].
   * @param keyName Name to look the [GLXFInfo] up by; nothing is inflated if it is already taken.
   * @param onLoaded Callback when glXF is loaded.
   */
  suspend fun inflateGLXF(
      uri: Uri,
      overrideCreateEntity: (JSONObject?) -> Entity = defaultCreateEntity,
      rootEntity: Entity = overrideCreateEntity(null),
      keyName: String? = null,
      onLoaded: (GLXFInfo) -> Unit = {},
  ): GLXFInfo? {
    // A taken key returns null before the file is read or any entity is registered.
    if (keyName != null && infoByName.contains(keyName)) {
      return null
    }

    val glxfInfo = createGLXFInfo(uri, rootEntity, keyName, overrideCreateEntity)

    // Add the GLXF info to the map
    if (keyName != null) {
      infoByName[keyName] = glxfInfo
    }
    // The callback runs once here and is kept on the info so the same callback can be used again
    // later.
    glxfInfo.rootEntity.setComponent(GLXF(uri))
    onLoaded(glxfInfo)

    // Set the callback so it can be used later if needed
    glxfInfo.onLoaded = onLoaded
    return glxfInfo
  }

  /** Delete a glXF entity and its children */
  fun deleteGLXF(entity: Entity) {
    val allDeleted = mutableSetOf<Entity>()
    entityManager.deleteGLXFEntity(entity, null, allDeleted)
  }

  /** Get the [GLXFInfo] given its child path, down to as many levels of nesting as needed. */
  fun getNestedGLXFInfo(parentInfo: GLXFInfo, childNamePathList: List<String>): GLXFInfo? {
    // An empty path returns parentInfo itself; the loop stops at the first missing child, so
    // result!! never sees null.
    var result: GLXFInfo? = parentInfo
    for (name in childNamePathList) {
      result = getNestedGLXFInfo(result!!, name)
      if (result == null) {
        break
      }
    }
    return result
  }

  /** Records the file uris from which the given glXF uris are reloaded. */
  fun addReloadedGLXFUris(toReloadUris: Set<Uri>, basePath: File) {
    for (glxfUri in toReloadUris) {
      var mapFromUri = glxfUri
      if (File(glxfUri.path).startsWith(basePath)) {
        mapFromUri = Uri.parse(File(glxfUri.path).relativeTo(basePath).path)
      }
      val mapToUri = Uri.parse(
          "file://" + basePath.resolve(File(glxfUri.path)).path,
      )
      reloadedGLXFUrisMap[mapFromUri] = mapToUri
    }
  }

  /** Delete a glXF and its entity. Use the [GLXFInfo] instead of an entity. */
  fun deleteGLXF(glxfInfo: GLXFInfo) {
    val allDeleted = mutableSetOf<Entity>()
    entityManager.deleteGLXFEntity(glxfInfo.rootEntity, glxfInfo, allDeleted)
  }

  /** Delete a glXF and its entity, returning the set of all deleted child entities. */
  fun deleteGLXFEntityAndGetDeletedChildren(entity: Entity): Set<Entity> {
    val deleted = mutableSetOf<Entity>()
    entityManager.deleteGLXFEntity(entity, null, deleted)
    // The root entity itself is not one of its children
    deleted.remove(entity)
    return deleted
  }

  /** Try to get a GLXF info given its name. */
  fun tryGetGLXFInfo(keyName: String): GLXFInfo? {
    return infoByName[keyName]
  }

  /** Get the [GLXFInfo] given its name; throws if there is none. */
  fun getGLXFInfo(keyName: String): GLXFInfo {
    // getValue throws NoSuchElementException for an unknown key.
    return infoByName.getValue(keyName)
  }

  /** Get the immediate child's [GLXFInfo]. */
  fun getNestedGLXFInfo(parentInfo: GLXFInfo, childName: String): GLXFInfo? {
    // Gives null unless the named node's entity is the root of a glXF known to this manager.
    return parentInfo.nodesByName[childName]?.entity?.let { rootEntityToGLXFInfoMap[it] }
  }

  fun hasGLXFInfoForUri(uri: Uri): Boolean {
    return uriToGLXFInfosMap.contains(uri) ||
        (uri.scheme == null && uriToGLXFInfosMap.contains(unschemedUriToAPKUri(uri)))
  }

  /** Inflates a glXF, creating its entities with the default entity factory. */
  suspend fun inflateGLXF(
      uri: Uri,
      rootEntity: Entity = defaultCreateEntity(null),
      keyName: String? = null,
      onLoaded: (GLXFInfo) -> Unit = {},
  ): GLXFInfo? = inflateGLXF(uri, defaultCreateEntity, rootEntity, keyName, onLoaded)

  private suspend fun createGLXFInfo(
      uri: Uri,
      rootEntity: Entity,
      keyName: String?,
      overrideCreateEntity: (JSONObject?) -> Entity,
  ): GLXFInfo =
      withContext(Dispatchers.IO) {
        // The file is read on the IO dispatcher.
        createGLXFInfoWithContents(
            fileLoader.loadGLXFContent(uri),
            uri,
            rootEntity,
            keyName,
            overrideCreateEntity,
        )
      }

  private suspend fun createGLXFInfoWithContents(
      json: JSONObject,
      uri: Uri,
      rootEntity: Entity,
      keyName: String?,
      overrideCreateEntity: (JSONObject?) -> Entity,
  ): GLXFInfo =
      withContext(Dispatchers.IO) {
        // "asset" and its "version" are required and throw JSONException if absent; "assets" and
        // "nodes" default to empty.
        val asset = json.getJSONObject("asset")
        val assets =
            GLXFManagerAssetUtils.parseAssets(json.optJSONArray("assets") ?: JSONArray(), uri)
        // An existing Transform on the root is kept.
        if (!rootEntity.hasComponent<Transform>()) {
          rootEntity.setComponent(Transform())
        }
        val nodeMap = mutableMapOf<Entity, GLXFNode>()
        val nodesByName = mutableMapOf<String, GLXFNode>()
        val nodesArray = json.optJSONArray("nodes") ?: JSONArray()
        val entityIdToEntityMap = mutableMapOf<String, Entity>()
        // parseNodes fills nodeMap, nodesByName and entityIdToEntityMap, and the info holds
        // those same maps.
        val glxfInfo =
            GLXFInfo(
                this@GLXFManager,
                asset.getString("version"),
                asset.optBoolean("experience", false),
                assets,
                nodeFactory.parseNodes(
                    nodesArray,
                    uri,
                    assets,
                    rootEntity,
                    nodeMap,
                    nodesByName,
                    entityIdToEntityMap,
                    overrideCreateEntity,
                ),
                rootEntity,
                uri,
                context,
                nodeMap,
                nodesByName,
                keyName,
                entityIdToEntityMap,
                overrideCreateEntity,
            )
        // The maps change only after parsing succeeds, so a parse error leaves this glXF
        // unregistered here.
        rootEntityToGLXFInfoMap[rootEntity] = glxfInfo
        // One uri can have several infos when the same file is inflated more than once; a reload
        // visits each.
        synchronized(uriToGLXFInfosMap) { uriToGLXFInfosMap.getOrPut(uri) { mutableListOf() }.add(glxfInfo) }
        glxfInfo
      }

  /** Gives a uri without a scheme the apk scheme. */
  private fun unschemedUriToAPKUri(uri: Uri): Uri = Uri.parse("apk:///${uri.path}")

  /** Loads a glXF nested in another one (an asset of a node) onto [entity]. */
  private suspend fun loadNestedGLXF(
      uri: Uri,
      entity: Entity,
      keyName: String?,
      overrideCreateEntity: (JSONObject?) -> Entity,
  ): GLXFInfo = createGLXFInfo(uri, entity, keyName, overrideCreateEntity).also { handleNestedGLXF(entity, it) }

  /**
   * A nested glXF whose uri was recorded as reloaded is pointed at the file uri and listed under
   * it, so a later change to that file finds it; its entry under the old uri stays.
   */
  private fun handleNestedGLXF(nestedEntity: Entity, nestedInfo: GLXFInfo) {
    rootEntityToGLXFInfoMap.put(nestedEntity, nestedInfo)
    if (reloadedGLXFUrisMap.containsKey(nestedInfo.uri)) {
      val parentUri = nestedInfo.uri
      val childUri = reloadedGLXFUrisMap[parentUri]!!
      nestedInfo.uri = childUri
      synchronized(uriToGLXFInfosMap) { uriToGLXFInfosMap.computeIfAbsent(childUri) { mutableListOf() }.add(nestedInfo) }
    }
  }

  /** Reloads the glXFs that were loaded from the given uris. */
  internal suspend fun reloadGLXFsFromFile(
      meshUri: Uri,
      modifiedUri: Uri,
      meshManager: MeshManager,
  ) = withContext(Dispatchers.IO) {
    // A set, so a meshUri equal to modifiedUri is reloaded once.
    val pathsToReload = mutableSetOf<Uri>()

    if (uriToGLXFInfosMap.contains(meshUri)) {
      pathsToReload.add(meshUri)
    }

    if (uriToGLXFInfosMap.contains(modifiedUri)) {
      pathsToReload.add(modifiedUri)
    }
    for (glXFUri in pathsToReload) {
      // Only infos accepted for the current reload type are reloaded.
      // A copy, since a reload that recreates the entities registers new infos under the uri.
      synchronized(uriToGLXFInfosMap) { uriToGLXFInfosMap[glXFUri]?.toList() }?.forEach { glxfInfo ->
        reloadManager.reloadGLXFInfoFromFile(glxfInfo, reloadType, glXFUri, modifiedUri, meshManager)
      }
    }
  }
}

/**
 * File extensions, lowercase and without the dot, treated as glXF.
 */
val SUPPORTED_GLXF_EXTENSIONS = setOf("glxf", "gltfx")
