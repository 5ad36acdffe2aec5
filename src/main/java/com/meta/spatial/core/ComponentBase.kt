package com.meta.spatial.core

/**
 * Base class of all components. Holds the attribute data of a component together with the
 * metadata needed to look up attributes by integer key or by name. See [ComponentCompanion] for
 * the companion of a component type.
 */
public abstract class ComponentBase {

  /** The entity that this component is attached to. */
  @PublishedApi internal var entID: Long = 0

  /** Returns true if the component is cachable */
  public abstract val cachable: Boolean

  /**
   * If caching is enabled, the timestamp of the underlying component data when it was last read.
   */
  @PublishedApi internal var timeStamp: Long = 0

  /** The ComponentPool where this ComponentBase can be recycled. */
  private var pool: ComponentPool<*>? = null

  internal var creationCount: Long = 0

  /**
   * The key is the registered attribute key, and each value pairs the attribute's primitive type
   * with the attribute itself.
   */
  internal val componentData2: MutableMap<Int, Pair<AttributePrimitive, AbstractAttribute>> =
      HashMap()

  internal val keyStringToKeyIntMap: MutableMap<String, Int> = HashMap()

  internal val attrMetaData: MutableMap<Int, Pair<RegisteredAttributeType, String>> = HashMap()

  internal val enumClassesMap: MutableMap<Int, Class<out Enum<*>>> = HashMap()

  /**
   * If caching is enabled, indicates whether the component needs to be written into the underlying
   * component data.
   */
  @PublishedApi internal var isDirty: Boolean = true

  /** Indicates whether the component is recycled already. */
  @PublishedApi internal var recycled: Boolean = false

  /** In Kotlin, get a primitive type for the given component attribute key. */
  public fun getComponentDataAttributeType(key: Int): AttributePrimitive? =
      componentData2[key]?.first

  /** In Kotlin, get the Any value for the given component attribute key. */
  public fun getComponentDataValue(key: Int): Any? = componentData2[key]?.second?.get()

  /** In Kotlin, determine whether the component contains a particular component attribute key. */
  public fun hasComponentData(key: Int): Boolean = key in componentData2

  /**
   * In Kotlin, set the value of the attribute with the given key.
   *
   * @return false if the component has no attribute with this key.
   */
  public fun setComponentDataValue(key: Int, value: Any): Boolean {
    // An unknown key returns false rather than a silent true.
    if (key !in componentData2) {
      return false
    }
    componentData2[key]?.second?.set(value)
    return true
  }

  /** In Kotlin, get the primitive type of the value represented by the attribute of the given name. */
  public fun getComponentDataAttributeType(keyString: String): AttributePrimitive? =
      getComponentDataAttributeType(
          keyStringToKeyIntMap[keyString]
              ?: throw IllegalArgumentException("No attribute found for {$keyString}"))

  /** Retrieve a component data key integer by name and null if it cannot be found. */
  public fun getComponentDataKey(key: String): Int? = keyStringToKeyIntMap[key]

  /** In Kotlin, get the [Any] value of the attribute of the given name. */
  public fun getComponentDataValue(keyString: String): Any? =
      getComponentDataValue(
          keyStringToKeyIntMap[keyString]
              ?: throw IllegalArgumentException("No attribute found for {$keyString}"))

  public fun getEnumClass(key: String): Class<out Enum<*>>? {
    // Returns null both for an unknown name and for an attribute that has no enum class.
    return enumClassesMap[keyStringToKeyIntMap[key]]
  }

  /** In Kotlin, determine whether the component contains a particular component attribute key. */
  public fun hasComponentData(keyString: String): Boolean =
      keyStringToKeyIntMap[keyString]?.let { hasComponentData(it) } ?: false

  /**
   * In Kotlin, set the value of the attribute of the given name.
   *
   * @return false if the component has no attribute with this name.
   */
  public fun setComponentDataValue(keyString: String, value: Any): Boolean =
      keyStringToKeyIntMap[keyString]?.let { setComponentDataValue(it, value) } ?: false

  /** Returns the type ID of the component. */
  public abstract fun typeID(): Int

  /**
   * recycle uses both the pool and the entity id stored here, and does nothing until this has been
   * called.
   */
  public fun setPool(pool: ComponentPool<*>, entID: Long) {
    this.pool = pool
    this.entID = entID
  }

  /**
   * This function will read from the underlying component data to copy the data into the attached
   * component.
   *
   * @param e The entity where the component is attached to.
   */
  public fun read(e: Entity, cachable: Boolean) {

    // This is set before the fetch, so it is updated even when the read throws.
    creationCount = dmStatsResetCount
    try {
      // Non-cachable reads pass 0 instead of the stored timestamp. The returned value always
      // becomes the new timeStamp.
      timeStamp =
          e.getComponentData(
              this,
              componentData2,
              typeID(),
              if (cachable) timeStamp else 0,
              cachable,
          )
    } catch (ex: GetComponentException) {
      val componentName = componentName()
      // Entity details are added only when either debug flag is on.
      val debugInfo =
          if (!EntityDebugInfo.debugEnabled && !EntityDebugInfo.debugVerbose) {
            ""
          } else {
            "\nEntity debug info:\n$e"
          }

      val attributeId = ex.attributeId
      val errorMessage =
          if (attributeId == null) {
            ex.message ?: "Unknown error"
          } else {
            // Falls back to the numeric id when the attribute has no registered name.
            val attrId = attrMetaData[attributeId]?.second ?: attributeId.toString()
            "Error retrieving attribute: [${attrId}] from component: [${componentName}]: ${ex.message ?: "Unknown error"}"
          }

      // The original exception is kept as the cause.
      throw RuntimeException(
          "Failed to get component ${componentName} for entity ${e.id}. ${errorMessage}${debugInfo}",
          ex)
    }
    // The flag is cleared only after a successful read, and a failed read leaves it as it was.
    isDirty = false
  }

  /**
   * This function will write the attached component's data into the underlying component data.
   *
   * @param e The entity where the component is attached to.
   */
  public fun write(e: Entity) {
    // Writes even a clean component when it belongs to another entity, so data read from one
    // entity can be stored on a different one.
    if (isDirty || entID != e.id) {
      timeStamp = e.setComponentData(this, componentData2, typeID())
      isDirty = false
    }
  }

  /** Resets the state of this component back to the default attribute values. */
  public open fun reset() {}

  /** Recycles this component. */
  public fun recycle() {
    pool?.recycle(this, entID)
  }

  /** The [ComponentCompanion] of this component. */
  public abstract fun companion(): ComponentCompanion

  public abstract fun companionUnsafe(): ComponentCompanion

  override fun toString(): String {
    val attrsString =
        componentData2.map { e ->
          val attrId = e.key.toInt()
          val v = e.value
          // Uses the registered name, or the numeric key when there is none.
          val v2 = attrMetaData[attrId]?.second ?: attrId
          // Entity values print only their id.
          val v3 = v.second.get()
          """$v2=${
            when (v3) {
              is Entity ->
                "Entity(id=${
                  v3.id
                })"
              else -> v3.toString()
            }
          }"""
        }
    return """Component{name: ${this.componentName()}, id: ${this.typeID()}, {${
      attrsString.joinToString(", ")
    }}}"""
  }

  // The attribute classes reach the maps and flags above under these names as well.
  val componentData get() = componentData2
  val registeredAttributes get() = componentData2
  val attributePrimitives get() = componentData2
  val attributes get() = componentData2
  val attributeIdToPackedSchema get() = componentData2
  val vectorSchema get() = attrMetaData
  val attributeTypes get() = attrMetaData
  val attributeMetaData get() = attrMetaData
  val attributeKeys get() = keyStringToKeyIntMap
  val enumClasses get() = enumClassesMap
  val isRecycled get() = recycled
  val componentCreationCount get() = creationCount
  @set:JvmName("setDirtyFlag")
  var dirty: Boolean
    get() = isDirty
    set(value) { isDirty = value }

  /** Records the attribute's name for its key and returns the key it is stored under. */
  fun getAttributeRegistryIdOrRegister(key: Int, keyString: String): Int {
    keyStringToKeyIntMap[keyString] = key
    return key
  }

  fun field(attribute: TypedAbstractAttribute<*>) {
    isDirty = true
  }

  fun componentName(): String = javaClass.simpleName
}
