/*
 * Holds a Long time value for a component, registering itself at construction under the
 * component's registry id as a TIME entry in both schema and attribute tables; property-delegate
 * reads check the component before returning.
 */
package com.meta.spatial.core

import kotlin.reflect.KProperty

/**
 * Represents a time attribute for a [Component].
 */
class TimeAttribute(
    keyString: String,
    key: Int,
    component: ComponentBase,
    initialValue: Long,
) : TypedAbstractAttribute<Long>(keyString, key, component) {
  var value: Long = initialValue

  init {
    val id = component.getAttributeRegistryIdOrRegister(key, keyString)
    component.vectorSchema[id] = RegisteredAttributeType.TIME to keyString
    component.registeredAttributes[id] = AttributePrimitive.TIME to this
  }

  override fun get(): Any? = value

  operator fun getValue(thisRef: Any?, property: KProperty<*>): Long {
    checkIfComponentIsRecycled()
    checkIfComponentIsOld()
    return value
  }

  /**
   * Throws ClassCastException for a non-Long value; unlike setValue, it leaves the component's
   * dirty flag unchanged.
   */
  override fun set(newValue: Any) {
    val cast = newValue as Long
    if (this.value != cast) {
      value = cast
    }
  }

  operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: Long) {
    if (this.value != newValue) {
      value = newValue
      notifyChanged()
    }
  }
}
