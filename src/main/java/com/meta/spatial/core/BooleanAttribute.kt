/*
 * Wraps a Boolean for a component and registers it at construction under an INT entry in the
 * component's metadata and data tables. Property reads check the component's state, and property
 * writes mark it dirty only when the value changes.
 */
package com.meta.spatial.core

import kotlin.reflect.KProperty

/** Component attribute holding a Boolean; the data model stores it as an INT of 0 or 1. */
class BooleanAttribute(
    keyString: String,
    key: Int,
    component: ComponentBase,
    initialValue: Boolean,
) : TypedAbstractAttribute<Boolean>(keyString, key, component) {
  var value: Boolean = initialValue

  init {
    val attrId = component.getAttributeRegistryIdOrRegister(key, keyString)
    component.attrMetaData[attrId] = Pair(RegisteredAttributeType.INT, keyString)
    component.componentData2[attrId] = Pair(AttributePrimitive.INT, this)
  }

  operator fun getValue(thisRef: Any?, property: KProperty<*>): Boolean {
    checkIfComponentIsRecycled()
    checkIfComponentIsOld()
    return value
  }

  operator fun setValue(thisRef: Any?, property: KProperty<*>, v: Boolean) {
    if (value != v) {
      value = v
      markDirty()
    }
  }

  override fun get(): Any = if (value) 1 else 0

  override fun set(v: Any) {
    // Accepts a Boolean or an Int, where any nonzero Int is true, so 2 gives true. Other types
    // throw ClassCastException, and unlike setValue this never marks dirty.
    value = if (v is Boolean) v else (v as Int) != 0
  }
}
