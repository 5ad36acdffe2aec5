// Robolectric shadow of the spatial engine's data model natives (DataModel and DataModel.Companion); the store is InMemoryDataModel.
package com.meta.spatial.core

import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject

/** Natives of a [DataModel] instance, answered by the [InMemoryDataModel] of its handle. */
@Implements(DataModel::class)
class ShadowDataModel {
  @RealObject lateinit var realObject: DataModel

  private fun s(handle: Long): InMemoryDataModel = stores[handle] ?: error("Data model $handle is destroyed")

  @Implementation fun nativeRegisterDeleteCallback(dataModel: Long) {
    s(dataModel).owner = realObject
  }

  @Implementation fun nativeDestroy(dataModel: Long) {
    stores.remove(dataModel)
  }

  @Implementation fun nativeReset(dataModel: Long) = s(dataModel).reset()

  @Implementation fun nativeGetClientID(dataModel: Long): Long = s(dataModel).clientId

  @Implementation fun nativeCreateEntity(dataModel: Long): Long = s(dataModel).createEntity(InMemoryDataModel.NETWORKED)

  @Implementation fun nativeCreateGlobalEntity(dataModel: Long): Long = s(dataModel).createEntity(InMemoryDataModel.GLOBAL)

  @Implementation
  fun nativeCreateNonNetworkedEntity(dataModel: Long): Long = s(dataModel).createEntity(InMemoryDataModel.NON_NETWORKED)

  @Implementation fun nativeIsLocalEntity(dataModel: Long, ent: Long): Boolean = s(dataModel).isLocal(ent)

  @Implementation fun nativeIsGlobalEntity(dataModel: Long, ent: Long): Boolean = s(dataModel).isGlobal(ent)

  @Implementation fun nativeIsNonNetworkedEntity(dataModel: Long, ent: Long): Boolean = s(dataModel).isNonNetworked(ent)

  @Implementation fun nativeDeleteEntity(dataModel: Long, eid: Long) = s(dataModel).deleteEntity(eid)

  @Implementation fun nativeWillBeDeleted(dataModel: Long, eid: Long): Boolean = s(dataModel).willBeDeleted(eid)

  @Implementation fun nativeGetDeletedEntities(dataModel: Long): LongArray = s(dataModel).deletedEntities()

  @Implementation
  fun nativeSetKeyValueComponentData(
      dataModel: Long, id: Long, count: Int, attributes: IntArray, types: IntArray, floatValues: FloatArray,
      intValues: IntArray, longValues: LongArray, objValues: Array<Any?>, componentID: Int,
  ): Long = s(dataModel).setComponentData(id, count, attributes, types, floatValues, intValues, longValues, objValues, componentID)

  @Implementation
  fun nativeGetKeyValueComponentData(
      dataModel: Long, id: Long, count: Int, attributes: IntArray, types: IntArray, floatValues: FloatArray,
      intValues: IntArray, longValues: LongArray, objValues: Array<Any?>, componentID: Int, inTimeStamp: Long,
  ): Long =
      s(dataModel).getComponentData(id, count, attributes, types, floatValues, intValues, longValues, objValues, componentID, inTimeStamp)

  @Implementation fun nativeHasKey(dataModel: Long, id: Long, attribute: Int): Boolean = s(dataModel).hasKey(id, attribute)

  @Implementation
  fun nativeHasAllKeys(dataModel: Long, id: Long, componentIds: IntArray): Boolean = componentIds.all { s(dataModel).hasKey(id, it) }

  @Implementation
  fun nativeGetExistingKeys(dataModel: Long, eID: Long, keysToCheck: IntArray): IntArray = s(dataModel).existingKeys(eID, keysToCheck)

  @Implementation
  fun nativeRemoveComponent(dataModel: Long, id: Long, componentId: Int, attributeKeys: IntArray) =
      s(dataModel).removeKeys(id, attributeKeys.toList() + componentId)

  @Implementation fun nativeRemoveKeyValue(dataModel: Long, id: Long, attribute: Int) = s(dataModel).removeKeys(id, listOf(attribute))

  @Implementation
  fun nativeSetKeyValueMap(dataModel: Long, id: Long, attribute: Int, v: Array<Any?>) = s(dataModel).setMap(id, attribute, v)

  @Implementation
  fun nativeAddToKeyValueMap(dataModel: Long, id: Long, attribute: Int, v: Array<Any?>) = s(dataModel).addToMap(id, attribute, v)

  @Implementation fun nativeGetKeyValueMap(dataModel: Long, id: Long, attribute: Int): Array<Any?> = s(dataModel).getMap(id, attribute)

  @Implementation
  fun nativeSetKeyValueMapValueAt(dataModel: Long, id: Long, attribute: Int, key: Any?, value: Any?): Boolean =
      s(dataModel).setMapValue(id, attribute, key, value)

  @Implementation
  fun nativeGetAttributeValueAt(dataModel: Long, id: Long, attribute: Int, k: Any?): Any? = s(dataModel).mapValue(id, attribute, k)

  @Implementation
  fun nativeSetKeyValueTuple(dataModel: Long, id: Long, attribute: Int, v: Array<Any?>) = s(dataModel).setTuple(id, attribute, v)

  @Implementation
  fun nativeGetKeyValueTuple(dataModel: Long, id: Long, attribute: Int): Array<Any?>? = s(dataModel).tuple(id, attribute)

  @Implementation
  fun nativeGetAllEntitiesWithAttribute(dataModelId: Long, attribute: Int): LongArray = s(dataModelId).allWith(attribute)

  @Implementation
  fun nativeGetChangedEntitiesWithAttribute(dataModelId: Long, attribute: Int): LongArray = s(dataModelId).changedWith(attribute)

  @Implementation
  fun nativeQueryAll(dataModel: Long, anyChanged: IntArray, required: IntArray): LongArray = s(dataModel).queryAll(anyChanged, required)

  @Implementation
  fun nativeQueryChanged(dataModel: Long, anyChanged: IntArray, required: IntArray): LongArray =
      s(dataModel).queryChanged(anyChanged, required)

  @Implementation
  fun nativeGetChangedEntitiesSinceWithRemoval(dataModel: Long, sinceVersion: Long, componentIds: IntArray): LongArray =
      s(dataModel).changedSince(sinceVersion, componentIds, true)

  @Implementation
  fun nativeGetChangedEntitiesSinceWithFilterAndRemoval(
      dataModel: Long, sinceVersion: Long, componentIds: IntArray, filterHandle: Long,
  ): LongArray {
    val store = s(dataModel)
    val filter = filters[filterHandle]
    return store.changedSince(sinceVersion, componentIds, true).filter { filter == null || filter.accepts(store, it) }.toLongArray()
  }

  @Implementation fun nativeGetLastUpdateVersion(dataModel: Long): Long = s(dataModel).version

  @Implementation fun nativeBumpComponentVersion(dataModel: Long, entityId: Long, componentId: Int) = s(dataModel).bump(entityId, componentId)

  @Implementation
  fun nativeRegisterComponentDependent(dataModel: Long, changingComponent: Int, dependent: Int) =
      s(dataModel).registerDependent(changingComponent, dependent)

  @Implementation fun nativeRegisterLinkedEntityAttribute(dataModel: Long, attributeID: Int) = s(dataModel).registerLinked(attributeID)

  @Implementation fun nativeChildrenOfAttrId(dataModel: Long, entityID: Long, typeID: Int): LongArray? = s(dataModel).children(entityID, typeID)

  /**
   * This stub keeps no attribute metadata: the body is empty, so maxLatency and attributeType are
   * dropped and nothing in InMemoryDataModel reads them.
   */
  @Implementation fun nativeSetAttributeMetadata(dataModel: Long, attribute: Int, maxLatency: Int, attributeType: Int) {}

  /**
   * This stub reads only code and filterCode. sortCode and the int, long, float and string filter
   * codes are not read, and InMemoryDataModel.query always returns the ids in ascending order.
   */
  @Implementation
  fun nativeQueryDSL(
      dataModel: Long, code: IntArray, sortCode: IntArray?, filterCode: IntArray?, filterIntCode: IntArray?,
      filterLongCode: LongArray?, filterFloatCode: FloatArray?, filterStringCode: Array<String>?,
  ): LongArray = s(dataModel).query(code, filterCode?.let { InMemoryDataModel.Filter(it) })

  /**
   * A handle is taken from the same counter as the data model handles. Only filterCode is stored;
   * the other filter code arrays are not read. A null filterCode still gets a handle but stores no
   * filter, so a later query with that handle accepts every entity.
   */
  @Implementation
  fun nativeCreateFilterHandle(
      dataModel: Long, filterCode: IntArray?, filterIntCode: IntArray?, filterLongCode: LongArray?,
      filterFloatCode: FloatArray?, filterStringCode: Array<String>?,
  ): Long = (++nextHandle).also { h -> filterCode?.let { filters[h] = InMemoryDataModel.Filter(it) } }

  companion object {
    internal val stores = HashMap<Long, InMemoryDataModel>()
    internal val filters = HashMap<Long, InMemoryDataModel.Filter>()
    internal var nextHandle = 0L
  }
}

/** Natives of [DataModel.Companion]: creating stores and filter handles. */
@Implements(DataModel.Companion::class)
class ShadowDataModelCompanion {
  @Implementation fun nativeCreateDataModel(): Long = nativeCreateDataModelWithClientId(0)

  @Implementation
  fun nativeCreateDataModelWithClientId(clientId: Long): Long =
      (++ShadowDataModel.nextHandle).also { ShadowDataModel.stores[it] = InMemoryDataModel(clientId) }

  @Implementation fun nativeDestroyFilterHandle(filterHandle: Long) {
    ShadowDataModel.filters.remove(filterHandle)
  }

  @Implementation fun nativeGetLocalDataModelTime(): Long = System.currentTimeMillis()
}
