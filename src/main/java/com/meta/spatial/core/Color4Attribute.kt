/*
 * Binds a Color4 property of a component to its attribute registry. Construction registers the key
 * and records it as VECTOR4 in both component maps. The instance then serves as a property
 * delegate: reads first check the component's state, and writes wrap a changed value in a
 * WatchedColor4 and mark the attribute dirty.
 */
package com.meta.spatial.core

import app.support.EntityMetadata
import kotlin.reflect.KProperty

public class Color4Attribute(
    keyString: String,
    key: Int,
    component: ComponentBase,
    initialValue: Color4,
) : TypedAbstractAttribute<Color4>(keyString, key, component) {
  public var value: WatchedColor4 = WatchedColor4(this, initialValue)

  init {
    val registeredKey = EntityMetadata.registerAttributeKey(component, keyString, key)

    component.attrMetaData.put(
        registeredKey,
        Pair(RegisteredAttributeType.VECTOR4, keyString),
    )

    component.componentData2.put(
        registeredKey,
        Pair(AttributePrimitive.VECTOR4, this),
    )
  }

  public operator fun getValue(
      thisRef: Any?,
      property: KProperty<*>,
  ): Color4 {
    checkIfComponentIsRecycled()
    checkIfComponentIsOld()
    return value
  }

  public operator fun setValue(
      thisRef: Any?,
      property: KProperty<*>,
      newValue: Color4,
  ) {
    // Color4 equality is used here, so assigning an equal color keeps the current wrapper and
    // marks nothing dirty.
    if (value != newValue) {
      value = WatchedColor4(this, newValue)
      markAttributeDirty(this)
    }
  }

  public fun markDirty(potentialValue: WatchedColor4) {
    // The identity check lets only the wrapper currently held mark dirty, and a replaced wrapper
    // is ignored.
    if (potentialValue === value) {
      markAttributeDirty(this)
    }
  }

  override fun get(): Any = Vector4(value.red, value.green, value.blue, value.alpha)

  /**
   * This path never marks the attribute dirty, and a value that is not a Vector4 throws
   * ClassCastException.
   */
  override fun set(value: Any) {
    val v = value as Vector4
    val color4 = Color4(v.x, v.y, v.z, v.w)
    if (this.value != color4) {
      this.value = WatchedColor4(this, color4)
    }
  }
}
