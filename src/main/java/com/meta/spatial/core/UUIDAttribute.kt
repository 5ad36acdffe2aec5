/*
 * Holds a java.util.UUID for a component, registered at construction as a UUID entry under the
 * component's registry id in schema and attribute tables; delegate reads go through the recycle
 * and age checks.
 */
package com.meta.spatial.core

import kotlin.reflect.KProperty
import java.util.UUID

/**
 * Represents a UUIDAttribute for a [Component].
 */
class UUIDAttribute(
    keyString: String,
    key: Int,
    component: ComponentBase,
    initialValue: UUID,
) : TypedAbstractAttribute<UUID>(keyString, key, component) {
  var value: UUID = initialValue

  init {
    val id = component.getAttributeRegistryIdOrRegister(key, keyString)
    component.vectorSchema[id] = RegisteredAttributeType.UUID to keyString
    component.registeredAttributes[id] = AttributePrimitive.UUID to this
  }

  override fun get(): Any? = value

  operator fun getValue(thisRef: Any?, property: KProperty<*>): UUID {
    checkIfComponentIsRecycled()
    checkIfComponentIsOld()
    return value
  }

  /**
   * Throws ClassCastException for a non-UUID value; an equal value is skipped, and this path never
   * marks the component dirty.
   */
  override fun set(newValue: Any) {
    val cast = newValue as UUID
    if (this.value != cast) {
      value = cast
    }
  }

  operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: UUID) {
    if (this.value != newValue) {
      value = newValue
      notifyChanged()
    }
  }
}
