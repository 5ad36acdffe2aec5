package com.meta.spatial.core

import android.net.Uri
import android.os.Looper
import com.meta.spatial.core.EventListeners as SwitchingLambda
import java.lang.ref.Reference
import java.lang.ref.WeakReference
import java.util.UUID
import kotlin.reflect.KClass

/**
 * The low-level database and core of the application in the ECS system. Stores all the attributes
 * and entities in its memory space and makes them queryable.
 *
 * @param dataModel_ the backing c++ data model pointer.
 */
public class DataModel(@PublishedApi internal var dataModel_: Long) {
  public companion object {
    internal val logger: SpatialLogger.ScopedLogger =
        SpatialLogger.ScopedLogger(SpatialLogger.Category.ECS, "DataModel")

    // Size of the per-thread scratch arrays reused for component reads and writes.
    private val CONSTANT_ARRAY_COUNT: Int = 50

    /**
     * The delete callback is registered right after the native model exists, so the weakly held
     * delete listeners get notified.
     */
    public fun create(): DataModel = DataModel(nativeCreateDataModel()).also { dataModel ->
      dataModel.nativeRegisterDeleteCallback(dataModel.getDataModelId())
    }

    public fun createWithClientId(clientId: Long): DataModel = DataModel(nativeCreateDataModelWithClientId(clientId)).also { dataModel ->
      dataModel.nativeRegisterDeleteCallback(dataModel.getDataModelId())
    }

    public fun destroyFilterHandle(filterHandle: Long): Unit = nativeDestroyFilterHandle(filterHandle)

    public fun getLocalDataModelTime(): Long = nativeGetLocalDataModelTime()

    /** The data model of the running spatial activity, as [EntityContext] gives it. */
    public fun current(): DataModel? = EntityContext.getDataModel()

    private external fun nativeCreateDataModel(): Long

    private external fun nativeCreateDataModelWithClientId(clientId: Long): Long

    private external fun nativeDestroyFilterHandle(filterHandle: Long): Unit

    private external fun nativeGetLocalDataModelTime(): Long
  }

  private val attributes_: ThreadLocal<IntArray> = ThreadLocal.withInitial { IntArray(CONSTANT_ARRAY_COUNT) }

  private val types_: ThreadLocal<IntArray> = ThreadLocal.withInitial { IntArray(CONSTANT_ARRAY_COUNT) }

  private val floatValues_: ThreadLocal<FloatArray> = ThreadLocal.withInitial { FloatArray(CONSTANT_ARRAY_COUNT) }

  private val intValues_: ThreadLocal<IntArray> = ThreadLocal.withInitial { IntArray(CONSTANT_ARRAY_COUNT) }

  private val longValues_: ThreadLocal<LongArray> = ThreadLocal.withInitial { LongArray(CONSTANT_ARRAY_COUNT) }

  private val objValues_: ThreadLocal<Array<Any?>> = ThreadLocal.withInitial { arrayOfNulls<Any>(CONSTANT_ARRAY_COUNT) }

  private val attributeListeners_: HashMap<Int, (Entity, DataModel, Int, Any?) -> Unit> = HashMap()

  public val componentPools: MutableMap<KClass<*>, ComponentPool<*>> = mutableMapOf()

  private val componentListeners_: HashMap<Int, Pair<(Entity, DataModel, Int, ComponentBase, Any?) -> Unit, KClass<*>>> = HashMap()

  private val eventListeners_: HashMap<Long, SwitchingLambda> = HashMap()

  private val deleteListeners_: MutableList<WeakReference<DeleteListenerHolder>> = ArrayList()

  /**
   * Helper method for creating an entity with components and adding the components to the entity.
   *
   * @param components the components to add to the new entity
   * @return the newly created entity
   */
  public fun createEntity(components: List<ComponentBase>): Entity {
    // The entity is allocated natively before any components are set, so a failure in
    // setComponents leaves an entity that exists but is empty.
    val eid = nativeCreateEntity(dataModel_)
    return Entity(this, eid).also { e -> e.setComponents(components) }
  }

  /**
   * Helper method for creating an empty entity with a new id.
   *
   * @return the newly created Entity
   */
  public fun createEntity(): Entity {
    val eid = nativeCreateEntity(dataModel_)
    return Entity(this, eid)
  }

  /**
   * Builds a flat array of the form [k0, v0, k1, v1, ...] in the map's iteration order. An empty
   * map gives an empty array. The `+=` copies the array on each append, so the cost is quadratic
   * in the number of entries.
   */
  private fun flattenMapForJNI(map: HashMap<*, *>): Array<Any?> {
    var arr: Array<Any?> = arrayOf()
    for ((k, v) in map) {
      arr += k
      arr += v
    }
    return arr
  }

  private external fun nativeAddToKeyValueMap(dataModel: Long, id: Long, attribute: Int, v: Array<Any?>): Unit

  /**
   * @param dataModel pointer to the DataModel
   * @param entityId id of entity to set value on
   * @param componentId id of component that has been updated
   */
  private external fun nativeBumpComponentVersion(dataModel: Long, entityId: Long, componentId: Int): Unit

  private external fun nativeChildrenOfAttrId(dataModel: Long, entityID: Long, typeID: Int): LongArray?

  private external fun nativeCreateEntity(dataModel: Long): Long

  private external fun nativeCreateFilterHandle(dataModel: Long, filterCode: IntArray?, filterIntCode: IntArray?, filterLongCode: LongArray?, filterFloatCode: FloatArray?, filterStringCode: Array<String>?): Long

  private external fun nativeCreateGlobalEntity(dataModel: Long): Long

  private external fun nativeCreateNonNetworkedEntity(dataModel: Long): Long

  /**
   * This is called from native code once nativeRegisterDeleteCallback has run. Listeners whose
   * holder was garbage-collected are collected during the pass and removed afterwards, so the list
   * is not modified while it is being iterated.
   */
  private fun nativeDeleteCallback(entityId: Long): Unit {
    val deadListeners = mutableListOf<Reference<DeleteListenerHolder>>()

    for (listenerRef in deleteListeners_.toList()) {
      val listener = listenerRef.get()
      if (listener != null) {
        listener.invoke(entityId)
      } else {
        deadListeners.add(listenerRef)
      }
    }

    deleteListeners_.removeAll(deadListeners)
  }

  private external fun nativeDeleteEntity(dataModel: Long, eid: Long): Unit

  private external fun nativeDestroy(dataModel: Long): Unit

  private external fun nativeGetAllEntitiesWithAttribute(dataModelId: Long, attribute: Int): LongArray?

  private external fun nativeGetAttributeValueAt(dataModel: Long, id: Long, attribute: Int, k: Any?): Any?

  private external fun nativeGetChangedEntitiesSinceWithFilterAndRemoval(dataModel: Long, sinceVersion: Long, componentIds: IntArray, filterHandle: Long): LongArray?

  private external fun nativeGetChangedEntitiesSinceWithRemoval(dataModel: Long, sinceVersion: Long, componentIds: IntArray): LongArray?

  private external fun nativeGetChangedEntitiesWithAttribute(dataModelId: Long, attribute: Int): LongArray?

  private external fun nativeGetClientID(dataModel: Long): Long

  private external fun nativeGetDeletedEntities(dataModel: Long): LongArray?

  private external fun nativeGetExistingKeys(dataModel: Long, eID: Long, keysToCheck: IntArray): IntArray?

  private external fun nativeGetKeyValueComponentData(dataModel: Long, id: Long, count: Int, attributes: IntArray, types: IntArray, floatValues: FloatArray, intValues: IntArray, longValues: LongArray, objValues: Array<Any?>, componentID: Int, inTimeStamp: Long): Long

  public external fun nativeGetKeyValueMap(dataModel: Long, id: Long, attribute: Int): Array<Any?>

  private external fun nativeGetKeyValueTuple(dataModel: Long, id: Long, attribute: Int): Array<Any?>?

  private external fun nativeGetLastUpdateVersion(dataModel: Long): Long

  private external fun nativeHasAllKeys(dataModel: Long, id: Long, componentIds: IntArray): Boolean

  private external fun nativeHasKey(dataModel: Long, id: Long, attribute: Int): Boolean

  private external fun nativeIsGlobalEntity(dataModel: Long, ent: Long): Boolean

  private external fun nativeIsLocalEntity(dataModel: Long, ent: Long): Boolean

  private external fun nativeIsNonNetworkedEntity(dataModel: Long, ent: Long): Boolean

  /**
   * Queries for all entities in the DataModel that have all of the components in required, and any
   * in anyChanged.
   *
   * @param anyChanged list of attributes an entity must have 1 of.
   * @param required list of attributes an entity must have all of.
   * @return list of all entities that match the query.
   */
  private external fun nativeQueryAll(dataModel: Long, anyChanged: IntArray, required: IntArray): LongArray

  /**
   * Queries for all entities in the DataModel that have all of the components in required, and any
   * in anyChanged. It will only match the components changed since the last endFrame assuming they
   * were updated.
   *
   * @param anyChanged list of attributes an entity must have 1 of to be considered changed since the
   *   last push.
   * @param required list of attributes an entity must have all of to be considered changed since
   *   the last push.
   * @return list of all entities that match the query.
   */
  private external fun nativeQueryChanged(dataModel: Long, anyChanged: IntArray, required: IntArray): LongArray

  private external fun nativeQueryDSL(dataModel: Long, code: IntArray, sortCode: IntArray?, filterCode: IntArray?, filterIntCode: IntArray?, filterLongCode: LongArray?, filterFloatCode: FloatArray?, filterStringCode: Array<String>?): LongArray

  private external fun nativeRegisterComponentDependent(dataModel: Long, changingComponent: Int, dependent: Int): Unit

  private external fun nativeRegisterDeleteCallback(dataModel: Long): Unit

  private external fun nativeRegisterLinkedEntityAttribute(dataModel: Long, attributeID: Int): Unit

  private external fun nativeRemoveComponent(dataModel: Long, id: Long, componentId: Int, attributeKeys: IntArray): Unit

  private external fun nativeRemoveKeyValue(dataModel: Long, id: Long, attribute: Int): Unit

  private external fun nativeReset(dataModel: Long): Unit

  private external fun nativeSetAttributeMetadata(dataModel: Long, attribute: Int, maxLatency: Int, attributeType: Int): Unit

  private external fun nativeSetKeyValueComponentData(dataModel: Long, id: Long, count: Int, attributes: IntArray, types: IntArray, floatValues: FloatArray, intValues: IntArray, longValues: LongArray, objValues: Array<Any?>, componentID: Int): Long

  private external fun nativeSetKeyValueMap(dataModel: Long, id: Long, attribute: Int, v: Array<Any?>): Unit

  private external fun nativeSetKeyValueMapValueAt(dataModel: Long, id: Long, attribute: Int, key: Any?, value: Any?): Boolean

  private external fun nativeSetKeyValueTuple(dataModel: Long, id: Long, attribute: Int, v: Array<Any?>): Unit

  private external fun nativeWillBeDeleted(dataModel: Long, eid: Long): Boolean

  /**
   * Add a key-value pair to the map if the value doesn't already exist or else throw an error.
   *
   * @param id id of entity to set value on
   * @param attribute attribute id
   * @param values the hashmap of key value pairs to be entered into the map
   */
  public fun addToKeyValueMap(id: Long, attribute: Int, values: HashMap<*, *>) {
    val arr = flattenMapForJNI(values)
    nativeAddToKeyValueMap(dataModel_, id, attribute, arr)
  }

  /**
   * Sets the map to the given key-value pairs.
   *
   * <b>DEPRECATED: Use [addToKeyValueMap] instead</b>
   *
   * @param id id of entity to set value on
   * @param attribute attribute id
   * @param values the hashmap of key value pairs to be entered into the map
   */
  @Deprecated("Use addToKeyValueMap instead")
  internal fun addToKeyValueMapDeprecated(id: Long, attribute: Int, values: HashMap<*, *>) {
    val arr = flattenMapForJNI(values)
    nativeSetKeyValueMap(dataModel_, id, attribute, arr)
  }

  /**
   * Allocate a networked entity.
   *
   * @return the entID for the newly created entity
   */
  public fun allocateEntity(): Long = nativeCreateEntity(dataModel_)

  /**
   * Allocate a global entity.
   *
   * @return the entID for the newly created global entity
   */
  public fun allocateGlobalEntity(): Long = nativeCreateGlobalEntity(dataModel_)

  /**
   * Allocate a non-networked entity.
   *
   * @return the entID for the newly created entity
   */
  public fun allocateNonNetworkedEntity(): Long = nativeCreateNonNetworkedEntity(dataModel_)

  /**
   * List all entities with the attribute passed in.
   *
   * @param attribute the attribute
   * @return list of all entities with the specified attribute
   */
  public fun attribute(attribute: Int): List<Entity> = nativeGetAllEntitiesWithAttribute(dataModel_, attribute)?.map { eid -> Entity(this, eid) }.orEmpty()

  /**
   * Get all entities that had an update to the specified attribute.
   *
   * @param attribute the attribute
   * @return ids of all entities whose attribute has changed
   */
  internal fun attributeChanged(attribute: Int): LongArray? = nativeGetChangedEntitiesWithAttribute(dataModel_, attribute)

  /**
   * @param entityId entity id of the entity to bump
   * @param componentId component id to bump
   */
  public fun bumpComponentVersion(entityId: Long, componentId: Int) {
    nativeBumpComponentVersion(dataModel_, entityId, componentId)
  }

  public fun markComponentChanged(entityId: Long, componentId: Int) = bumpComponentVersion(entityId, componentId)

  internal fun childrenOfAttrId(entityID: Long, typeID: Int): LongArray? = nativeChildrenOfAttrId(dataModel_, entityID, typeID)

  internal fun clearEntityFromPools(entID: Long) {
    componentPools.values.forEach { it.clearEnt(entID) }
  }

  public fun clearPools() {
    componentPools.values.forEach { it.clear() }
  }

  /**
   * Lists all the entities with the specified component.
   *
   * @param componentName the attribute
   * @return list of all entities ids that have the specified component associated with them
   */
  internal fun component(componentName: Int): LongArray? = nativeGetAllEntitiesWithAttribute(dataModel_, componentName)

  /**
   * Get all entities that had an update to the specified component.
   *
   * @param componentName the attribute
   * @return ids of all entities whose component has changed
   */
  internal fun componentChanged(componentName: Int): LongArray? = nativeGetChangedEntitiesWithAttribute(dataModel_, componentName)

  /**
   * Helper method for creating an entity with components and adding the components to the entity.
   *
   * @param components the components to add to the new entity
   * @return the newly created entity
   */
  public fun createEntity(vararg components: ComponentBase): Entity {
    val eid = nativeCreateEntity(dataModel_)
    return Entity(this, eid).also { e -> e.setComponents(*components) }
  }

  public fun createFilterHandle(filterCode: IntArray?, filterIntCode: IntArray?, filterLongCode: LongArray?, filterFloatCode: FloatArray?, filterStringCode: Array<String>?): Long = nativeCreateFilterHandle(dataModel_, filterCode, filterIntCode, filterLongCode, filterFloatCode, filterStringCode)

  /**
   * Use this function if you care about controlling your entity id for things like static content,
   * or if you are loading a scene. Otherwise use [createEntity].
   *
   * @param id the entID to associate with this Entity.
   * @return the newly created Entity.
   */
  public fun createUniqueEntity(id: Long): Entity = Entity(this, id)

  /**
   * Queued event listeners for the entity are dropped at once, even if the native deletion is
   * deferred (see willBeDeleted).
   */
  public fun deleteEntity(eid: Long) {
    nativeDeleteEntity(dataModel_, eid)
    eventListeners_.remove(eid)
  }

  /**
   * Returns the entities which have been marked deleted.
   *
   * @return a sequence of entities that have been deleted
   */
  public fun deleted(): Sequence<Entity> {
    val d = nativeGetDeletedEntities(dataModel_)
    return d?.asSequence()?.map { eid -> Entity(this, eid) } ?: sequenceOf()
  }

  /**
   * Cleans up the DataModel and releases all its memory space.
   *
   * This needs to be called if the DataModel is no longer being used. Failing to call it will lead to a
   * memory leak. Not safe to call if any other object will attempt to access Data Model memory, e.g.
   * calling component.get().
   */
  public fun destroy() {
    // Pools are cleared before the native model is freed. Afterwards the handle is 0, and later
    // native calls receive that 0 handle.
    clearPools()
    nativeDestroy(dataModel_)
    dataModel_ = 0
  }

  public fun getAttributeValueAt(id: Long, attribute: Int, key: Any): Any? = nativeGetAttributeValueAt(dataModel_, id, attribute, key)

  /**
   * The unsigned version is passed down as its raw bit pattern, so values above Long.MAX_VALUE
   * arrive at the native side as negative numbers.
   */
  public fun getChangedEntitiesSinceWithFilterAndRemoval(sinceVersion: ULong, componentIds: IntArray, filterHandle: Long): LongArray? = nativeGetChangedEntitiesSinceWithFilterAndRemoval(dataModel_, sinceVersion.toLong(), componentIds, filterHandle)

  public fun getChangedEntitiesSinceWithRemoval(sinceVersion: ULong, componentIds: IntArray): LongArray? = nativeGetChangedEntitiesSinceWithRemoval(dataModel_, sinceVersion.toLong(), componentIds)

  /**
   * Get the DataModel's client id
   *
   * @return the client id of this DataModel
   */
  public fun getClientID(): Long = nativeGetClientID(dataModel_)

  /**
   * Only attributes whose componentId equals their own id count as components, and only those the
   * entity currently has are returned. When the native side returns null, the result is an empty
   * array.
   */
  public fun getComponentIdsForEntity(entityId: Long, componentManager: ComponentManager): IntArray {
    val componentIds: MutableMap<Int, AttributeInfo> = mutableMapOf()

    // Only attributes that are their own component id are components.
    for ((id, info) in componentManager.getAttributeInfoMap().attributeInfos) {
      if (info.componentId == id) {
        componentIds[id] = info
      }
    }
    return nativeGetExistingKeys(dataModel_, entityId, componentIds.keys.toIntArray()) ?: intArrayOf()
  }

  public fun getDataModelId(): Long = dataModel_

  public fun getEventListenerForEvent(eventType: String): Set<Pair<Entity, (Entity, EventArgs) -> Unit>> = buildSet {
    eventListeners_.forEach { (eid, listeners) ->
      listeners.changeListeners[eventType]?.forEach { (callback, _) ->
        add(Pair(Entity(this@DataModel, eid), callback))
      }
    }
  }

  /**
   * Get the handle to the native DataModel. Must only be used to call native methods.
   *
   * @return a pointer to the internal DataModel
   */
  public fun getHandle(): Long = dataModel_

  public fun getKeyValueComponentData(id: Long, component: ComponentBase, componentData2: Map<Int, Pair<AttributePrimitive, AbstractAttribute>>, componentID: Int, inTimeStamp: Long, cachable: Boolean): Long {
    val existingKVs: IntArray
    val attributeTypes: IntArray
    val floatValues: FloatArray
    val intValues: IntArray
    val longValues: LongArray
    val objValues: Array<Any?>

    // Calls from other threads only log a warning in release builds, but throw
    // IllegalStateException through error() in debug builds. The scratch arrays are thread-local,
    // so a background call does not share buffers with the main thread.
    if (!Looper.getMainLooper().isCurrentThread) {
      logger.warn(
          "getKeyValueComponentData called off main thread - this will crash in future releases",
          "thread" to Thread.currentThread().name,
          "entityId" to id,
          "componentId" to componentID)
      if (BuildConfig.DEBUG) {
        error("getKeyValueComponentData must be called on the main thread")
      }
    }
    val companion = component.companionUnsafe()
    if (companion != null) {
      existingKVs = companion.attributeKeys()
      attributeTypes = companion.attributeTypes()

      // attributeTypeCounts is read as [int, long, float, object] slot counts, the same layout
      // used in setKeyValueComponentData.
      val typeCounts = companion.attributeTypeCounts()
      val intLength = typeCounts[0]
      val longLength = typeCounts[1]
      val floatLength = typeCounts[2]
      val objLength = typeCounts[3]

      // A count of 49 or fewer uses the shared per-thread scratch array; 50 or more gets a fresh
      // array of exactly that size. The threshold 50 matches CONSTANT_ARRAY_COUNT.
      floatValues = if (floatLength < 50) floatValues_.get() else FloatArray(floatLength)
      intValues = if (intLength < 50) intValues_.get() else IntArray(intLength)
      longValues = if (longLength < 50) longValues_.get() else LongArray(longLength)
      objValues = if (objLength < 50) objValues_.get() else arrayOfNulls<Any>(objLength)
    } else {
      var intLength = 0
      var longLength = 0
      var floatLength = 0
      var objLength = 0
      // Each primitive takes a fixed number of slots in its typed array. UUID takes 2 longs,
      // VECTOR2/3/4 take 2/3/4 floats, POSE takes 7 floats, and STRING, TUPLE, MAP and URI take
      // one object each. For example, one POSE and one VECTOR3 need 10 floats.
      for ((_, kv) in componentData2) {
        when (kv.first) {
          AttributePrimitive.DEFAULT -> {}

          AttributePrimitive.INT -> {
            intLength++
          }

          AttributePrimitive.LONG,
          AttributePrimitive.ENTITY,
          AttributePrimitive.TIME,
          -> {
            longLength++
          }

          AttributePrimitive.FLOAT -> {
            floatLength++
          }

          AttributePrimitive.STRING,
          AttributePrimitive.TUPLE,
          AttributePrimitive.MAP,
          AttributePrimitive.URI,
          -> {
            objLength++
          }

          AttributePrimitive.UUID -> {
            longLength += 2
          }

          AttributePrimitive.VECTOR2 -> {
            floatLength += 2
          }

          AttributePrimitive.VECTOR3 -> {
            floatLength += 3
          }

          AttributePrimitive.VECTOR4 -> {
            floatLength += 4
          }

          AttributePrimitive.POSE -> {
            floatLength += 7
          }
        }
      }

      // Key and type arrays follow the same rule: reuse the 50-slot thread-local arrays below 50
      // entries, otherwise allocate to fit. The native call gets componentData2.size as the count,
      // so it sees only that prefix.
      existingKVs = if (componentData2.size < 50) attributes_.get() else IntArray(componentData2.size)
      attributeTypes = if (componentData2.size < 50) types_.get() else IntArray(componentData2.size)

      floatValues = if (floatLength < 50) floatValues_.get() else FloatArray(floatLength)
      intValues = if (intLength < 50) intValues_.get() else IntArray(intLength)
      longValues = if (longLength < 50) longValues_.get() else LongArray(longLength)
      objValues = if (objLength < 50) objValues_.get() else arrayOfNulls<Any>(objLength)

      var i = 0
      for ((k, v) in componentData2) {
        existingKVs[i] = k
        attributeTypes[i] = v.first.ordinal
        i++
      }
    }
    // When COMPONENTCACHE_LEVEL is 2 or more, the caller's timestamp is passed down as the fetch
    // threshold; otherwise 0 is passed.
    val fetchThreshold = if (BuildConfig.COMPONENTCACHE_LEVEL >= 2) inTimeStamp else 0.toLong()
    val timeStamp =
        nativeGetKeyValueComponentData(
            dataModel_,
            id,
            componentData2.size,
            existingKVs,
            attributeTypes,
            floatValues,
            intValues,
            longValues,
            objValues,
            componentID,
            fetchThreshold)

    dmStatsComponentGets++
    var cacheHit = false
    // A cache hit means the stored timestamp is no newer than inTimeStamp. At level 2 or higher it
    // returns early and keeps the component's current values. At level 1 it still decodes and
    // compares every value, and any mismatch throws RuntimeException.
    if (cachable) {
      dmStatsComponentCacheChecks++
      if (timeStamp <= inTimeStamp) {
        dmStatsComponentCacheSuccess++

        if (BuildConfig.COMPONENTCACHE_LEVEL >= 2) {
          return inTimeStamp
        }
        cacheHit = true
      }
    }

    // At cache level 1 a cache hit is verified against the values read back from the data model.
    val verifyCache = cacheHit && BuildConfig.COMPONENTCACHE_LEVEL == 1

    var floatIndex = 0
    var longIndex = 0
    var intIndex = 0
    var objIndex = 0
    // This walks only the first componentData2.size slots of existingKVs. When the arrays come
    // from the thread-local scratch, slots past the count still hold values from an earlier call
    // and are not decoded.
    for (index in 0 until componentData2.size) {
      val attr = existingKVs[index]
      val type = attributeTypes[index]
      // Each slot's primitive type is read back from its ordinal in attributeTypes, so the
      // AttributePrimitive declaration order must match the ordinals written when the slots were
      // filled and the order the native side uses.
      when (AttributePrimitive.values()[type]) {
        AttributePrimitive.DEFAULT -> {}

        AttributePrimitive.INT -> {
          // The int, long, float, object and entity slots only advance their index when the target
          // attribute exists in componentData2. UUID, vector, pose and URI slots advance
          // regardless.
          if (verifyCache && componentData2[attr]?.second?.get() != intValues[intIndex]) {
            throw RuntimeException()
          }
          val v = componentData2[attr]?.second
          if (v != null) {
            v.set(intValues[intIndex])
            intIndex += 1
          }
        }

        AttributePrimitive.LONG,
        AttributePrimitive.TIME,
        -> {
          if (verifyCache && componentData2[attr]?.second?.get() != longValues[longIndex]) {
            throw RuntimeException()
          }
          val v = componentData2[attr]?.second
          if (v != null) {
            v.set(longValues[longIndex])
            longIndex += 1
          }
        }

        AttributePrimitive.FLOAT -> {
          if (verifyCache && componentData2[attr]?.second?.get() != floatValues[floatIndex]) {
            throw RuntimeException()
          }
          val v = componentData2[attr]?.second
          if (v != null) {
            v.set(floatValues[floatIndex])
            floatIndex += 1
          }
        }

        AttributePrimitive.STRING,
        AttributePrimitive.TUPLE,
        -> {
          if (verifyCache && componentData2[attr]?.second?.get() != objValues[objIndex]) {
            throw RuntimeException()
          }
          val v = componentData2[attr]?.second
          if (v != null) {
            v.set(objValues[objIndex]!!)
            objIndex += 1
          }
        }

        // UUIDs are stored least-significant bits first, then most-significant, the reverse of the
        // UUID constructor's argument order. The writer at the UUID branch of
        // setKeyValueComponentData uses the same order.
        AttributePrimitive.UUID -> {
          val leastBits = longValues[longIndex]
          val mostBits = longValues[longIndex + 1]
          longIndex += 2
          val uuid = UUID(mostBits, leastBits)
          if (verifyCache && componentData2[attr]?.second?.get() != uuid) {
            throw RuntimeException()
          }
          componentData2[attr]?.second?.set(uuid)
        }

        AttributePrimitive.VECTOR2 -> {
          val vector = Vector2(floatValues[floatIndex], floatValues[floatIndex + 1])
          floatIndex += 2
          if (verifyCache && componentData2[attr]?.second?.get() != vector) {
            throw RuntimeException()
          }
          componentData2[attr]?.second?.set(vector)
        }

        AttributePrimitive.VECTOR3 -> {
          val vector = Vector3(floatValues[floatIndex], floatValues[floatIndex + 1], floatValues[floatIndex + 2])
          floatIndex += 3
          if (verifyCache && componentData2[attr]?.second?.get() != vector) {
            throw RuntimeException()
          }
          componentData2[attr]?.second?.set(vector)
        }

        AttributePrimitive.VECTOR4 -> {
          val vector =
              Vector4(
                  floatValues[floatIndex],
                  floatValues[floatIndex + 1],
                  floatValues[floatIndex + 2],
                  floatValues[floatIndex + 3])
          floatIndex += 4
          if (verifyCache && componentData2[attr]?.second?.get() != vector) {
            throw RuntimeException()
          }
          componentData2[attr]?.second?.set(vector)
        }

        // The pose layout is translation x, y, z, then quaternion w, x, y, z, and the writer
        // pushes the values in that order. The first four floats are passed to Quaternion
        // positionally.
        AttributePrimitive.POSE -> {
          val pose =
              Pose(
                  Vector3(floatValues[floatIndex], floatValues[floatIndex + 1], floatValues[floatIndex + 2]),
                  Quaternion(
                      floatValues[floatIndex + 3],
                      floatValues[floatIndex + 4],
                      floatValues[floatIndex + 5],
                      floatValues[floatIndex + 6]))
          floatIndex += 7
          if (verifyCache && componentData2[attr]?.second?.get() != pose) {
            throw RuntimeException()
          }
          componentData2[attr]?.second?.set(pose)
        }

        AttributePrimitive.MAP -> {
          val v = componentData2[attr]?.second
          if (v != null) {
            v.set(unflattenArrForJNI<Any, Any>(objValues[objIndex]!! as Array<Any?>))
            objIndex += 1
          }
        }

        AttributePrimitive.ENTITY -> {
          if (verifyCache && componentData2[attr]?.second?.get() != Entity(longValues[longIndex])) {
            throw RuntimeException()
          }
          val v = componentData2[attr]?.second
          if (v != null) {
            v.set(Entity(longValues[longIndex]))
            longIndex += 1
          }
        }

        AttributePrimitive.URI -> {
          val uri = Uri.parse(objValues[objIndex] as String)
          objIndex += 1
          if (verifyCache && componentData2[attr]?.second?.get() != uri) {
            throw RuntimeException()
          }
          val v = componentData2[attr]?.second
          if (v != null) {
            v.set(uri!!)
          }
        }
      }
    }
    dmStatsAttributeReads += componentData2.size.toUInt()
    return timeStamp
  }

  /**
   * Reads a key-value map attribute. Throws if a stored key or value is not of type `T` or `V`.
   */
  public inline fun <reified T : Any, reified V : Any> getKeyValueMap(id: Long, attribute: Int): HashMap<T, V> {
    val arr = nativeGetKeyValueMap(getDataModelId(), id, attribute)
    return unflattenArrForJNI(arr)
  }

  /**
   * The native long is reinterpreted as unsigned, mirroring the conversion in the change queries.
   */
  public fun getLastUpdateVersion(): ULong = nativeGetLastUpdateVersion(dataModel_).toULong()

  /**
   * The first request for a class builds its pool from the current ComponentManager, which must be
   * non-null. Later requests return the cached pool, cast without a check to the caller's T.
   */
  public fun getOrCreatePool(componentClass: KClass<*>): ComponentPool<ComponentBase> {
    @Suppress("UNCHECKED_CAST")
    return componentPools.getOrPut(componentClass) {
      val info = ComponentManager.current()!!.getComponentInfo(componentClass)
      val factory = info.factory
      ComponentPool(factory, info.name)
    } as ComponentPool<ComponentBase>
  }

  /**
   * Check if an entity has all of the given keys.
   *
   * @param id id of the entity.
   * @param componentIds list of keys to check if they exist
   * @return true if the entity has all of the keys
   */
  public fun hasAllKeys(id: Long, componentIds: IntArray): Boolean = nativeHasAllKeys(dataModel_, id, componentIds)

  /**
   * Check if an entity has an attribute in the KV model associated with it.
   *
   * @param id id of the entity.
   * @param attribute the attribute.
   * @return if attribute in the k-v model is in the data model.
   */
  public fun hasKey(id: Long, attribute: Int): Boolean = nativeHasKey(dataModel_, id, attribute)

  /**
   * Check if an entity has an attribute in the KV model associated with it. Use [hasKey] instead.
   *
   * @param id id of the entity.
   * @param attribute the attribute.
   * @return if attribute in the k-v model is in the data model.
   */
  @Deprecated("use hasKey instead")
  public fun hasKeyDeprecated(id: Long, attribute: Int): Boolean = nativeHasKey(dataModel_, id, attribute)

  public fun isGlobalEntity(ent: Long): Boolean = nativeIsGlobalEntity(dataModel_, ent)

  public fun isLocalEntity(ent: Long): Boolean = nativeIsLocalEntity(dataModel_, ent)

  public fun isNonNetworkedEntity(ent: Long): Boolean = nativeIsNonNetworkedEntity(dataModel_, ent)

  /**
   * The listener maps are keyed by id, so registering a second callback for the same id replaces
   * the first. Callbacks receive null as their last argument.
   */
  public fun processListeners() {
    attributeListeners_.forEach { (attributeName, callback) ->
      for (entity_id in nativeGetChangedEntitiesWithAttribute(dataModel_, attributeName) ?: longArrayOf()) {
        callback(Entity(this, entity_id), this, attributeName, null)
      }
    }

    componentListeners_.forEach { (componentId, pair) ->
      val (callback, clazz) = pair
      for (entity_id in nativeGetChangedEntitiesWithAttribute(dataModel_, componentId) ?: longArrayOf()) {
        val entity = Entity(this, entity_id)
        val component = entity.getComponentFromKClass(clazz)
        callback(entity, this, componentId, component, null)
      }
    }
  }

  /**
   * Queries for all entities in the DataModel that have all of the components in required, and any
   * in any.
   *
   * @param any list of attributes an entity must have 1 of.
   * @param required list of attributes an entity must have all of.
   * @return list of all entities that match the query.
   */
  public fun queryAll(any: IntArray, required: IntArray): LongArray = nativeQueryAll(dataModel_, any, required)

  /**
   * Queries for all entities in the DataModel that have all of the components in required, and any
   * in anyChanged. It will only match the components changed since the last endFrame assuming they
   * were updated.
   *
   * @param anyChanged list of attributes an entity must have 1 of to be considered changed since the
   *   last push.
   * @param required list of attributes an entity must have all of to be considered changed since
   *   the last push.
   * @return list of all entities that match the query.
   */
  public fun queryChanged(anyChanged: IntArray, required: IntArray): LongArray = nativeQueryChanged(dataModel_, anyChanged, required)

  public fun queryDSL(code: IntArray, sortCode: IntArray?, filterCode: IntArray?, filterIntValues: IntArray?, filterLongValues: LongArray?, filterFloatValues: FloatArray?, filterStringValues: Array<String>?): LongArray = nativeQueryDSL(dataModel_, code, sortCode, filterCode, filterIntValues, filterLongValues, filterFloatValues, filterStringValues)

  /**
   * Create a listener for when an attribute is changed or added across all entities.
   *
   * @param i what attribute to listen for, e.g. some component id
   * @param e the callback function that will be invoked when the listener is triggered
   */
  public fun registerAttributeListener(i: Int, e: (Entity, DataModel, Int, Any?) -> Unit) {
    attributeListeners_[i] = e
  }

  /**
   * Register two componentIds as having a dependent relationship
   *
   * @param changingComponent one component that might be read.
   * @param dependent the component that might want to read from changingComponent.
   */
  public fun registerComponentDependent(changingComponent: Int, dependent: Int) {
    nativeRegisterComponentDependent(dataModel_, changingComponent, dependent)
  }

  /**
   * Create a listener for when a component is changed or added across all entities.
   *
   * @param i what attribute to listen for, e.g. some component id
   * @param componentClass the class of the component passed to the callback
   * @param f the callback function that will be invoked when the listener is triggered
   */
  public fun registerComponentListener(
      i: Int,
      componentClass: KClass<*>,
      f: (Entity, DataModel, Int, ComponentBase, Any?) -> Unit
  ) {
    componentListeners_[i] = Pair(f, componentClass)
  }

  /**
   * Create a listener for entity deletions in this DataModel.
   *
   * The callback will be invoked with the entity ID whenever an entity is deleted. The returned
   * [DeleteListenerHolder] holds a strong reference to the callback - keep it referenced to prevent
   * garbage collection, as the DataModel only holds a weak reference to it.
   *
   * @param b callback invoked with the deleted entity's ID
   * @return a handle that must be kept referenced to maintain the callback
   */
  public fun registerDeleteListener(b: (Long) -> Unit): DeleteListenerHolder = DeleteListenerHolder(b).also { holder -> deleteListeners_.add(WeakReference(holder)) }

  /**
   * Listeners are stored per entity id and event type, with no debounce deadline at first.
   */
  public fun registerEventListener(entity: Entity, s: String, c: (Entity, EventArgs) -> Unit) {
    eventListeners_.getOrPut(entity.id) { SwitchingLambda() }.changeListeners.getOrPut(s) { ArrayList() }.add(Pair(c, null))
  }

  public fun registerLinkedEntityAttribute(attributeID: Int) {
    nativeRegisterLinkedEntityAttribute(dataModel_, attributeID)
  }

  /**
   * Remove a component an entity has.
   *
   * @param id id of the entity to remove the component from.
   * @param componentId id of the component to be removed.
   * @param attributeKeys the list of attributes that needs to be removed.
   */
  public fun removeComponent(id: Long, componentId: Int, attributeKeys: IntArray) {
    nativeRemoveComponent(dataModel_, id, componentId, attributeKeys)
  }

  /**
   * @param componentID removes a component listener
   */
  public fun removeComponentListener(componentID: Int) {
    componentListeners_.remove(componentID)
  }

  /**
   * Remove a previously registered delete listener.
   *
   * @param holder the handle from [registerDeleteListener]
   */
  public fun removeDeleteListener(holder: DeleteListenerHolder) {
    // This compares by identity; cleared references are left for the next delete callback to
    // prune.
    deleteListeners_.removeAll { ref -> ref.get() === holder }
  }

  /**
   * Remove a key-value an entity has.
   *
   * @param id id of the entity to remove the key from.
   * @param attribute id of the key to be removed.
   */
  public fun removeKeyValue(id: Long, attribute: Int) {
    nativeRemoveKeyValue(dataModel_, id, attribute)
  }

  /** Empties the data model of all entities, components, and attributes. */
  public fun reset() {
    nativeReset(dataModel_)
    dmStatsResetCount++
  }

  public fun sendEvent(entity: Entity, eventType: String, eventArgs: EventArgs) {
    val changeListeners = eventListeners_[entity.id]?.changeListeners ?: return
    val listeners = changeListeners[eventType] ?: return
    val newListeners: ArrayList<Pair<(Entity, EventArgs) -> Unit, Long?>> = ArrayList()

    logger.debug(
        "Dispatching event to listeners",
        "listenerCount" to listeners.size,
        "entityId" to entity.id,
        "eventType" to eventType)
    // Each listener on a debounce keeps its pending deadline and is skipped until the current time
    // passes it. A listener that runs gets a new deadline of now + debounceInMS, or none. If
    // blockPropagation is set, the remaining listeners are carried over unchanged and not invoked.
    for ((index, pair) in listeners.toList().withIndex()) {
      val (listener, timeIn) = pair
      if (timeIn != null && System.currentTimeMillis() < timeIn) {
        // Still debounced: keep the listener with its pending time.
        newListeners.add(pair)
        continue
      }
      listener(entity, eventArgs)

      val debounceInMS = eventArgs.debounceInMS
      newListeners.add(
          Pair(
              listener,
              if (debounceInMS != null) {
                // debounceInMS is narrowed to Int before it is added to the millisecond clock.
                debounceInMS.toInt() + System.currentTimeMillis()
              } else {
                null
              }))

      if (eventArgs.blockPropagation) {
        newListeners.addAll(listeners.drop(index + 1))
        break
      }
    }

    // The rebuilt list replaces the old one, so deadlines persist between events. A listener added
    // to this event type from inside a callback is lost.
    changeListeners[eventType] = newListeners
  }

  /** Sets the attribute's max latency and type. */
  internal fun setAttributeMetadata(attribute: Int, maxLatency: Int, attributeType: AttributePrimitive) {
    nativeSetAttributeMetadata(dataModel_, attribute, maxLatency, attributeType.ordinal)
  }

  public fun setKeyValueComponentData(
      id: Long,
      component: ComponentBase,
      componentData2: Map<Int, Pair<AttributePrimitive, AbstractAttribute>>,
      componentID: Int,
  ): Long {
    if (!Looper.getMainLooper().isCurrentThread) {
      logger.warn(
          "setKeyValueComponentData called off main thread - this will crash in future releases",
          "thread" to Thread.currentThread().name,
          "entityId" to id,
          "componentId" to componentID)
      if (BuildConfig.DEBUG) {
        error("setKeyValueComponentData must be called on the main thread")
      }
    }
    var numInts: Int
    var numLongs: Int
    var numFloats: Int
    var numObjs: Int

    val companion = component.companionUnsafe()
    if (companion != null) {
      val typeCounts = companion.attributeTypeCounts()
      numInts = typeCounts[0]
      numLongs = typeCounts[1]
      numFloats = typeCounts[2]
      numObjs = typeCounts[3]
    } else {
      numInts = 0
      numLongs = 0
      numFloats = 0
      numObjs = 0
      // These slot counts must agree with getKeyValueComponentData. The writer and reader advance
      // the typed indices by the same amounts in the same map order, so the counts, the iteration
      // order and each per-type width have to change together.
      for ((_, kv) in componentData2) {
        when (kv.first) {
          AttributePrimitive.DEFAULT -> {}

          AttributePrimitive.INT -> {
            numInts++
          }

          AttributePrimitive.LONG,
          AttributePrimitive.ENTITY,
          AttributePrimitive.TIME,
          -> {
            numLongs++
          }

          AttributePrimitive.FLOAT -> {
            numFloats++
          }

          AttributePrimitive.STRING,
          AttributePrimitive.TUPLE,
          AttributePrimitive.MAP,
          AttributePrimitive.URI,
          -> {
            numObjs++
          }

          AttributePrimitive.UUID -> {
            numLongs += 2
          }

          AttributePrimitive.VECTOR2 -> {
            numFloats += 2
          }

          AttributePrimitive.VECTOR3 -> {
            numFloats += 3
          }

          AttributePrimitive.VECTOR4 -> {
            numFloats += 4
          }

          AttributePrimitive.POSE -> {
            numFloats += 7
          }
        }
      }
    }

    // When there are fewer than 50 entries, the same thread-local buffers used by the reader are
    // reused here. A nested get or set on this thread between filling the buffers and the native
    // call would overwrite them.
    val existingKVs = if (componentData2.size < 50) attributes_.get() else IntArray(componentData2.size)
    val attributeTypes = if (componentData2.size < 50) types_.get() else IntArray(componentData2.size)

    val floatValues = if (numFloats < 50) floatValues_.get() else FloatArray(numFloats)
    val intValues = if (numInts < 50) intValues_.get() else IntArray(numInts)
    val longValues = if (numLongs < 50) longValues_.get() else LongArray(numLongs)
    val objValues = if (numObjs < 50) objValues_.get() else arrayOfNulls<Any>(numObjs)

    var floatIndex = 0
    var intIndex = 0
    var longIndex = 0
    var objIndex = 0
    var i = 0
    for ((k, v) in componentData2) {
      existingKVs[i] = k
      attributeTypes[i] = v.first.ordinal
      when (v.first) {
        AttributePrimitive.DEFAULT -> {}

        AttributePrimitive.INT -> {
          intValues[intIndex++] = v.second.get() as Int
        }

        AttributePrimitive.LONG,
        AttributePrimitive.TIME,
        -> {
          longValues[longIndex++] = v.second.get() as Long
        }

        AttributePrimitive.FLOAT -> {
          floatValues[floatIndex++] = v.second.get() as Float
        }

        AttributePrimitive.STRING,
        AttributePrimitive.TUPLE,
        -> {
          objValues[objIndex++] = v.second.get()
        }

        AttributePrimitive.UUID -> {
          val uuid = v.second.get() as UUID
          // The order must stay least-significant then most-significant to match the decoding in
          // getKeyValueComponentData.
          longValues[longIndex++] = uuid.leastSignificantBits
          longValues[longIndex++] = uuid.mostSignificantBits
        }

        AttributePrimitive.VECTOR2 -> {
          val vector = v.second.get() as Vector2
          floatValues[floatIndex++] = vector.x
          floatValues[floatIndex++] = vector.y
        }

        AttributePrimitive.VECTOR3 -> {
          val vector = v.second.get() as Vector3
          floatValues[floatIndex++] = vector.x
          floatValues[floatIndex++] = vector.y
          floatValues[floatIndex++] = vector.z
        }

        AttributePrimitive.VECTOR4 -> {
          val vector = v.second.get() as Vector4
          floatValues[floatIndex++] = vector.x
          floatValues[floatIndex++] = vector.y
          floatValues[floatIndex++] = vector.z
          floatValues[floatIndex++] = vector.w
        }

        AttributePrimitive.POSE -> {
          val pose = v.second.get() as Pose
          val t = pose.t
          floatValues[floatIndex++] = t.x
          floatValues[floatIndex++] = t.y
          floatValues[floatIndex++] = t.z
          val q = pose.q
          // The quaternion is written w first, then x, y, z; the reader relies on this order.
          floatValues[floatIndex++] = q.w
          floatValues[floatIndex++] = q.x
          floatValues[floatIndex++] = q.y
          floatValues[floatIndex++] = q.z
        }

        AttributePrimitive.MAP -> {
          // Map values go through the same interleaved key/value layout that unflattenArrForJNI
          // reads back.
          @Suppress("UNCHECKED_CAST")
          objValues[objIndex++] = flattenMapForJNI(v.second.get() as HashMap<Any, Any>)
        }

        AttributePrimitive.ENTITY -> {
          val entityId = (v.second.get() as Entity).id
          // A networked entity may not reference a non-networked one. The check runs before the id
          // is written, so a bad value throws before any native write happens. A non-networked
          // entity may reference either kind.
          if (nativeIsNonNetworkedEntity(dataModel_, entityId) && !nativeIsNonNetworkedEntity(dataModel_, id)) {
            throw IllegalArgumentException(
                "An EntityAttribute with non-networked entity value:$entityId cannot be assigned to a networked entity id:$id. You can use the Entity.isNonNetworked() method to check if an entity is networked or not.")
          }
          longValues[longIndex++] = entityId
        }

        AttributePrimitive.URI -> {
          val uri = v.second.get() as Uri
          // The URI is stored as its string form and rebuilt with Uri.parse on read.
          objValues[objIndex++] = uri.toString()
        }
      }
      i++
    }
    dmStatsComponentSets++
    dmStatsAttributeWrites += componentData2.size.toUInt()

    return nativeSetKeyValueComponentData(
        dataModel_, id, componentData2.size, existingKVs, attributeTypes, floatValues, intValues, longValues, objValues, componentID)
  }

  /**
   * Set a key-value pair to the map overwriting the old value if it exists already.
   *
   * @param id id of entity to set value on
   * @param attribute attribute id
   * @param values the hashmap of key value pairs to be entered into the map
   */
  internal fun setKeyValueMap(id: Long, attribute: Int, values: HashMap<*, *>) {
    val arr = flattenMapForJNI(values)
    nativeSetKeyValueMap(dataModel_, id, attribute, arr)
  }

  /**
   * For a key-value map, set the value at the key to the new value.
   *
   * @param id id of entity to set value on
   * @param attribute attribute id
   * @param key key in the map
   * @param value new value to be set
   * @return returns true if data model was dirtied, false otherwise
   */
  public fun setKeyValueMapValueAt(id: Long, attribute: Int, key: Any, value: Any): Boolean = nativeSetKeyValueMapValueAt(dataModel_, id, attribute, key, value)

  /**
   * Sets the k-v value to be a tuple of whatever objects are passed in. Overwrites existing value.
   *
   * @param id Entity to set on
   * @param attribute the attribute to set
   * @param values list of values to set as tuple
   */
  public fun setKeyValueTuple(id: Long, attribute: Int, values: Array<Any?>) {
    nativeSetKeyValueTuple(dataModel_, id, attribute, values)
  }

  /** The arr is laid out in the form array[0] = key[0]; array[1] = value[0]; array[2] = key[1]; ... */
  public inline fun <reified T : Any, reified V : Any> unflattenArrForJNI(arr: Array<Any?>): HashMap<T, V> {
    val map: HashMap<T, V> = HashMap()
    // This expects an even length; an odd length makes arr[i + 1] go out of bounds. A null key or
    // value, or one of the wrong type, fails the `as?` cast and raises an error naming both the
    // expected and the actual classes.
    for (i in arr.indices step 2) {
      val key = arr[i] as? T
      val value = arr[i + 1] as? V
      if (key == null || value == null) {
        error(
            "Your getMap types dont match component Map types. \n Your getMap types :: <${T::class.java}, ${V::class.java}> \n the component Map types :: <${arr[i]?.javaClass}, ${arr[i + 1]?.javaClass}> ")
      }
      map[key] = value
    }
    return map
  }

  /**
   * Checks if the entity will be deleted
   *
   * @param eid id of the entity
   * @return true if the entity will be deleted
   */
  public fun willBeDeleted(eid: Long): Boolean = nativeWillBeDeleted(dataModel_, eid)
}
