/*
 * Keeps the registry of component types: class to ComponentInfo, type ID back to class, and
 * attribute metadata for every registered type. registerComponent fills all three and pushes
 * latencies, attribute primitives and dependents into the current DataModel, so a DataModel must
 * exist before any registration. Lookups by class throw for unregistered classes, while lookups by
 * type ID return null. The entity helpers hand the work to Entity.
 */
package com.meta.spatial.core

import android.util.Log
import kotlin.reflect.KClass
import support.AttributeInfoHolder
import support.ComponentExceptions

class ComponentManager {
  companion object {
    /** The component manager of the running spatial activity, as [EntityContext] gives it. */
    fun current(): ComponentManager? = EntityContext.getComponentManager()
  }

  /**
   * Registering the same class again overwrites its entry.
   */
  internal val components = mutableMapOf<KClass<*>, ComponentInfo>()
  private val classesByTypeID = mutableMapOf<Int, KClass<*>>()
  /**
   * Metadata keyed by ID; registerComponent stores entries under both attribute IDs and the type
   * ID itself.
   */
  private val attributeInfos = AttributeInfoHolder(mutableMapOf())

  inline fun <reified T : ComponentBase> registerComponent(
      companionObjectInstance: ComponentCompanion,
      sendRate: SendRate = SendRate.DEFAULT
  ) = registerComponent(T::class, T::class.java.simpleName, sendRate, companionObjectInstance)

  inline fun <reified T : ComponentBase> tryGetComponent(entity: Entity): T? = entity.tryGetComponent<T>()

  inline fun <reified T : ComponentBase> hasComponent(entity: Entity): Boolean = entity.hasComponent<T>()

  /** The entity's component of type [T], or null when it has none. */
  inline fun <reified T : ComponentBase> getComponent(entity: Entity): T? = entity.tryGetComponent<T>()

  @Suppress("UNCHECKED_CAST")
  fun <T : ComponentBase> findComponent(entity: Entity, clazz: KClass<T>): T? =
      if (entity.checkHasComponent(clazz)) entity.getComponentFromKClass(clazz) as T else null

  /**
   * Always builds a fresh object through the registered factory; the false flag has the same
   * meaning as in ComponentPool.borrow, not reused from a cache.
   */
  fun createInstance(clazz: KClass<*>): Pair<ComponentBase, Boolean> =
      Pair(getComponentInfo(clazz).factory(), false)

  fun getAttributeInfoMap(): AttributeInfoMap {
    return AttributeInfoMap(attributeInfos.infos, attributeInfos.count)
  }

  fun getClassByTypeID(typeID: Int): KClass<*>? {
    return classesByTypeID[typeID]
  }

  fun assertComponent(clazz: KClass<*>): ComponentInfo {
    return components[clazz] ?: throw ComponentExceptions.notRegistered(clazz)
  }

  fun checkComponent(clazz: KClass<*>): Boolean {
    return components.containsKey(clazz)
  }

  fun getComponentInfo(clazz: KClass<*>): ComponentInfo {
    return components[clazz] ?: throw ComponentExceptions.notRegistered(clazz)
  }

  fun getComponentInfoByTypeID(typeID: Int): ComponentInfo? {
    return classesByTypeID[typeID]?.let { components[it] }
  }

  fun getNameByTypeID(typeID: Int): String? {
    return getComponentInfoByTypeID(typeID)?.name
  }

  fun registerComponent(
      clazz: KClass<*>,
      name: String,
      rate: SendRate,
      companion: ComponentCompanion
  ) {
    // Both maps are updated before the DataModel check below, so a missing DataModel still leaves
    // the class registered here.
    val typeID = companion.id
    val factory = companion.createDefaultInstance

    components[clazz] = ComponentInfo(factory, name, typeID, companion)
    classesByTypeID[typeID] = clazz

    val dataModel =
        DataModel.current()
            ?: throw IllegalStateException("Attempt to register component before DataModel is set up.")
    // A throwaway default instance supplies the attribute defaults, metadata and enum classes read
    // below.
    val instance = factory()
    val attributeDefaults = instance.attributes
    val attributeMetaData = instance.attributeMetaData
    val enumClassesMap = instance.enumClasses
    // Reading enumConstants is a check: if it throws, the enum class and attribute name are logged
    // and the exception is rethrown, stopping registration.
    for ((key, clazzRef) in enumClassesMap) {
      try {
        clazzRef.enumConstants
      } catch (e: Exception) {
        val className = clazzRef.name
        val attributeName = attributeMetaData[key]?.second
        Log.e(
            "ComponentManager",
            "Enum class $className attribute $attributeName is likely minimized, mark @com.meta.spatial.core.DoNotStrip")
        throw e
      }
    }
    for ((attributeID, defaultValue) in attributeDefaults) {
      val (primitive, _) = defaultValue
      // Attributes without metadata fall back to type INT and the name "null"; each entry records
      // this component's type ID.
      attributeInfos.infos[attributeID] =
          AttributeInfo(
              attributeMetaData[attributeID]?.first ?: RegisteredAttributeType.INT,
              attributeMetaData[attributeID]?.second ?: "null",
              typeID,
              enumClassesMap?.get(attributeID))
      // ENTITY and TIME attributes get their latency set at any rate; the later loop covers the
      // other primitives only for a non-default rate.
      if (primitive == AttributePrimitive.ENTITY || primitive == AttributePrimitive.TIME) {
        dataModel.setAttributeMetadata(attributeID, rate.latency, primitive)
      }
    }

    // Register component type itself.
    attributeInfos.infos[typeID] = AttributeInfo(RegisteredAttributeType.INT, name, typeID, null)
    // Goes up once per registered type, however many attributes it has.
    attributeInfos.count++
    if (rate != SendRate.DEFAULT) {
      for ((attributeID, defaultValue) in attributeDefaults) {
        val (primitive, _) = defaultValue
        if (primitive != AttributePrimitive.ENTITY) {
          dataModel.setAttributeMetadata(attributeID, rate.latency, primitive)
        }
      }
      dataModel.setAttributeMetadata(typeID, rate.latency, AttributePrimitive.DEFAULT)
    }
    // Each dependent ID is linked to this type in the DataModel, in the order the companion
    // returns them.
    val deps = companion.dependents()
    for (dep in deps) {
      dataModel.registerComponentDependent(typeID, dep)
    }
  }

  /**
   * Needs a DataModel just like registerComponent and throws the same error without one.
   */
  fun registerLinkedEntityAttribute(attributeID: Int) {
    val dataModel =
        DataModel.current()
            ?: throw IllegalStateException("Attempt to register component before DataModel is set up.")
    dataModel.registerLinkedEntityAttribute(attributeID)
  }

  fun <T> typeID(clazz: KClass<*>): Int {
    // Throws for unregistered classes, the same as getComponentInfo.
    return components[clazz]?.typeID ?: throw ComponentExceptions.notRegistered(clazz)
  }
}
