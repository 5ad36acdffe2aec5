/*
 * Holds one string value for a component attribute and registers its key, type and itself in the
 * component's lookup maps when constructed. The attribute also works as a Kotlin property
 * delegate.
 */
package com.meta.spatial.core

import kotlin.reflect.KProperty

internal class StringAttribute(keyString: String,
    key: Int,
    component: ComponentBase,
    initialValue: String) :
    TypedAbstractAttribute<String>(keyString, key, component) {
  var value = initialValue

  init {
    component.attributeKeys[keyString] = key
    component.attributeTypes[key] = Pair(RegisteredAttributeType.STRING, keyString)
    component.attributePrimitives[key] = Pair(AttributePrimitive.STRING, this)
  }


  /**
   * Throws ClassCastException for a non-String value that differs from the current one. Unlike
   * setValue, it does not mark the attribute dirty.
   */
  override fun set(value: Any) {
    if (this.value != value) {
      this.value = value as String
    }
  }

  override fun get(): Any? {
    return value
  }

  operator fun getValue(thisRef: Any?, property: KProperty<*>): String {
    return value
  }
  operator fun setValue(
      thisRef: Any?,
      property: KProperty<*>,
      value: String,
  ) {
    if (this.value != value) {
      this.value = value
      markDirty()
    }
  }
}
