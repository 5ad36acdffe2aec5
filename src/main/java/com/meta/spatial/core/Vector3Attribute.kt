/*
 * Holds a Vector3 attribute as a watched wrapper tied to this attribute. Field writes on the
 * current wrapper mark the component dirty through markDirty(potentialValue); writes on wrappers
 * that were replaced do nothing. Property assignment replaces the wrapper and marks dirty; the raw
 * set used for syncing replaces it silently.
 */
package com.meta.spatial.core

import kotlin.reflect.KProperty

/**
 * Component attribute holding a [Vector3]. The getter hands out a watched copy, so writes to its
 * fields mark the component dirty as long as this attribute still holds that copy.
 */
class Vector3Attribute(
    keyString: String,
    key: Int,
    component: ComponentBase,
    initialValue: Vector3,
) : TypedAbstractAttribute<Vector3>(keyString, key, component) {
  /**
   * Wrapper currently held; replacing it cuts off wrappers handed out earlier.
   */
  private var watched = WatchedVector3(this, initialValue)

  init {
    val attrId = component.getAttributeRegistryIdOrRegister(key, keyString)
    component.attrMetaData[attrId] = Pair(RegisteredAttributeType.VECTOR3, keyString)
    component.componentData2[attrId] = Pair(AttributePrimitive.VECTOR3, this)
  }

  val value: Vector3
    get() = watched

  /**
   * Same instance as value.
   */
  fun vec3AttributeValue(): Vector3 = watched

  operator fun getValue(thisRef: Any?, property: KProperty<*>): Vector3 {
    checkIfComponentIsRecycled()
    checkIfComponentIsOld()
    return watched
  }

  operator fun setValue(thisRef: Any?, property: KProperty<*>, v: Vector3) {
    // An equal value keeps the current wrapper and leaves the component clean.
    if (watched != v) {
      // Wraps v instead of keeping it, so later writes to the caller's object don't reach this
      // attribute.
      watched = WatchedVector3(this, v)
      markDirty()
    }
  }

  fun markDirty(potentialValue: Vector3) {
    // Identity check: only the wrapper this attribute holds now may mark it dirty.
    if (potentialValue === watched) {
      markDirty()
    }
  }

  override fun get(): Any = watched

  /**
   * Replaces the wrapper without marking dirty; an equal value changes nothing.
   */
  override fun set(v: Any) {
    if (watched != v) {
      watched = WatchedVector3(this, v as Vector3)
    }
  }
}
