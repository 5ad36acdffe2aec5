/*
 * Holds an android Uri value for a component and registers itself at construction as a URI entry
 * under the component's registry id in schema and attribute tables; delegate reads throw once the
 * component is recycled.
 */
package com.meta.spatial.core

import android.net.Uri
import kotlin.reflect.KProperty

/**
 * Represents a URIAttribute for a [Component].
 */
class URIAttribute(
    keyString: String,
    key: Int,
    component: ComponentBase,
    initialValue: Uri,
) : TypedAbstractAttribute<Uri>(keyString, key, component) {
  var value: Uri = initialValue

  init {
    val id = component.getAttributeRegistryIdOrRegister(key, keyString)
    component.vectorSchema[id] = RegisteredAttributeType.URI to keyString
    component.registeredAttributes[id] = AttributePrimitive.URI to this
  }

  override fun get(): Any? = value

  operator fun getValue(thisRef: Any?, property: KProperty<*>): Uri {
    checkIfComponentIsRecycled()
    checkIfComponentIsOld()
    return value
  }

  override fun set(newValue: Any) {
    val cast = newValue as Uri
    if (this.value != cast) {
      value = cast
    }
  }

  /**
   * Compares with equals, so an equal Uri leaves the component clean, while a changed one sets its
   * dirty flag.
   */
  operator fun setValue(thisRef: Any?, property: KProperty<*>, newValue: Uri) {
    if (this.value != newValue) {
      value = newValue
      notifyChanged()
    }
  }
}
