/*
 * Holds a Vector2 attribute as a watched wrapper tied to this attribute. Field writes on the
 * wrapper call markDirty(potentialValue), which marks the component only if that wrapper is still
 * the current one. Property writes replace the wrapper and mark dirty; the raw set used for
 * syncing replaces it without marking.
 */
package com.meta.spatial.core

import kotlin.reflect.KProperty

/**
 * Component attribute holding a [Vector2]. The getter hands out a watched copy, so writes to its
 * fields mark the component dirty as long as this attribute still holds that copy.
 */
class Vector2Attribute(
    keyString: String,
    key: Int,
    component: ComponentBase,
    initialValue: Vector2,
) : TypedAbstractAttribute<Vector2>(keyString, key, component) {
  /**
   * Wrapper currently held; older wrappers handed out earlier no longer mark anything dirty.
   */
  private var watched = WatchedVector2(this, initialValue)

  init {
    val attrId = component.getAttributeRegistryIdOrRegister(key, keyString)
    component.attrMetaData[attrId] = Pair(RegisteredAttributeType.VECTOR2, keyString)
    component.componentData2[attrId] = Pair(AttributePrimitive.VECTOR2, this)
  }

  /**
   * Returns the wrapper itself, so writes to its fields reach this attribute.
   */
  val value: Vector2
    get() = watched

  operator fun getValue(thisRef: Any?, property: KProperty<*>): Vector2 {
    checkIfComponentIsRecycled()
    checkIfComponentIsOld()
    return watched
  }

  operator fun setValue(thisRef: Any?, property: KProperty<*>, v: Vector2) {
    // Assigning an equal value keeps the current wrapper and leaves the component clean.
    if (watched != v) {
      // The caller's object is wrapped, not kept, so later writes to that object don't reach this
      // attribute.
      watched = WatchedVector2(this, v)
      markDirty()
    }
  }

  fun markDirty(potentialValue: Vector2) {
    // Identity, not equality: a stale wrapper with the same fields does not count.
    if (potentialValue === watched) {
      markDirty()
    }
  }

  override fun get(): Any = watched

  /**
   * Replaces the wrapper without marking dirty, and an equal value keeps the current one.
   */
  override fun set(v: Any) {
    if (watched != v) {
      watched = WatchedVector2(this, v as Vector2)
    }
  }
}
