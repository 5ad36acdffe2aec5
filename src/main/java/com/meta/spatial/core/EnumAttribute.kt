/*
 * Stores an enum constant in a component attribute and shows it to the data model as its ordinal.
 * The constructor registers the attribute as INT and records the enum class, so the ordinal can be
 * turned back into a constant. Property-delegate writes mark the component dirty; the raw get and
 * set used for syncing do not.
 */
package com.meta.spatial.core

import kotlin.reflect.KProperty

/** Component attribute holding an enum constant; the data model stores its ordinal as an INT. */
class EnumAttribute<T : Enum<T>>(
    keyString: String,
    key: Int,
    component: ComponentBase,
    val enumClass: Class<T>,
    initialValue: T,
) : TypedAbstractAttribute<T>(keyString, key, component) {
  var value: T = initialValue

  init {
    val attrId = component.getAttributeRegistryIdOrRegister(key, keyString)
    component.attrMetaData[attrId] = Pair(RegisteredAttributeType.INT, keyString)
    component.componentData2[attrId] = Pair(AttributePrimitive.INT, this)
    // Registered per attribute id so the ordinal INT can be mapped back to this enum type.
    component.enumClassesMap[attrId] = enumClass
  }

  operator fun getValue(thisRef: Any?, property: KProperty<*>): T {
    checkIfComponentIsRecycled()
    checkIfComponentIsOld()
    return value
  }

  /**
   * Assigning an equal constant leaves the component clean.
   */
  operator fun setValue(thisRef: Any?, property: KProperty<*>, v: T) {
    if (value != v) {
      value = v
      markDirty()
    }
  }

  /**
   * Exported as the ordinal: for an enum A, B, C, holding C gives 2.
   */
  override fun get(): Any = value.ordinal

  @Suppress("UNCHECKED_CAST")
  override fun set(v: Any) {
    // Accepts either a constant or an ordinal Int, so set(2) on A, B, C stores C; an out-of-range
    // ordinal throws, and nothing is marked dirty.
    value = if (enumClass.isInstance(v)) v as T else enumClass.enumConstants[v as Int]
  }
}
