/*
 * Holds a Vector4 attribute as a watched wrapper tied to this attribute. Field writes on the
 * current wrapper mark the component dirty through markDirty(potentialValue), while earlier
 * wrappers are ignored. Property assignment swaps the wrapper and marks dirty; the raw set used
 * for syncing swaps it without marking.
 */
package com.meta.spatial.core

import kotlin.reflect.KProperty

/**
 * Component attribute holding a [Vector4]. The getter hands out a watched copy, so writes to its
 * fields mark the component dirty as long as this attribute still holds that copy.
 */
class Vector4Attribute(
    keyString: String,
    key: Int,
    component: ComponentBase,
    initialValue: Vector4,
) : TypedAbstractAttribute<Vector4>(keyString, key, component) {
  /**
   * Wrapper currently held; only this instance can mark the component dirty.
   */
  private var watched = WatchedVector4(this, initialValue)

  init {
    val attrId = component.getAttributeRegistryIdOrRegister(key, keyString)
    component.attrMetaData[attrId] = Pair(RegisteredAttributeType.VECTOR4, keyString)
    component.componentData2[attrId] = Pair(AttributePrimitive.VECTOR4, this)
  }

  val value: Vector4
    get() = watched

  operator fun getValue(thisRef: Any?, property: KProperty<*>): Vector4 {
    checkIfComponentIsRecycled()
    checkIfComponentIsOld()
    return watched
  }

  operator fun setValue(thisRef: Any?, property: KProperty<*>, v: Vector4) {
    // An equal value keeps the current wrapper and leaves the component clean.
    if (watched != v) {
      // Wraps v instead of keeping it, so writes to the caller's object don't reach this
      // attribute.
      watched = WatchedVector4(this, v)
      markDirty()
    }
  }

  fun markDirty(potentialValue: Vector4) {
    // Identity check: a replaced wrapper with equal fields does not count.
    if (potentialValue === watched) {
      markDirty()
    }
  }

  override fun get(): Any = watched

  override fun set(v: Any) {
    // Replaces the wrapper without marking dirty; an equal value changes nothing.
    if (watched != v) {
      watched = WatchedVector4(this, v as Vector4)
    }
  }
}
