/*
 * Backs a map-valued component attribute with one HashMap owned by the attribute. Callers read and
 * write entries through a MapDelegate built on each access of value. Syncing uses the raw get and
 * set, which expose and replace the map's contents.
 */
package com.meta.spatial.core

/**
 * Component attribute holding a key-value map; entries are read and written through the
 * [MapDelegate] that [value] returns, which marks the component dirty.
 */
class ExperimentalMapAttribute<K, V : Any>(keyString: String, key: Int, component: ComponentBase) :
    TypedAbstractAttribute<HashMap<K, V>>(keyString, key, component) {
  /**
   * The only storage; get hands out this same instance, not a copy.
   */
  val map: HashMap<K, V> = HashMap()

  init {
    val attrId = component.getAttributeRegistryIdOrRegister(key, keyString)
    component.attrMetaData[attrId] = Pair(RegisteredAttributeType.MAP, keyString)
    component.componentData2[attrId] = Pair(AttributePrimitive.MAP, this)
  }

  /** Assigning another attribute's delegate copies that attribute's entries into this one. */
  var value: MapDelegate<K, V>
    get() = MapDelegate(component, this)
    set(v) {
      // Assigning another attribute's delegate copies its entries; assigning this attribute's own
      // delegate copies nothing but still marks the component dirty.
      if (v.parent !== this) set(v.parent.map)
      component.dirty = true
    }

  /**
   * Returns the live map, so changes made through the result change the attribute without marking
   * it dirty.
   */
  override fun get(): Any = map

  @Suppress("UNCHECKED_CAST")
  override fun set(value: Any) {
    // Clearing first means keys missing from the incoming map are removed, not kept.
    map.clear()
    map.putAll(value as Map<K, V>)
  }
}
