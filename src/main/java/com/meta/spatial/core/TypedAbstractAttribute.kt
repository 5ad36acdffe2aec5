/*
 * Base for typed component attributes, keeping the key, key string and owning component;
 * subclasses call its checks from delegate reads and its dirty marking from delegate writes.
 */
package com.meta.spatial.core

abstract class TypedAbstractAttribute<T>(
    val keyString: String,
    val key: Int,
    val component: ComponentBase,
) : AbstractAttribute {
  fun keyName(): String {
    return keyString
  }

  fun checkIfComponentIsRecycled() {
    if (component.isRecycled) {
      throw IllegalStateException("Component recycled")
    }
  }

  fun checkIfComponentIsOld() {
    if (BuildConfig.DEBUG) {
      val componentCreationCount = component.componentCreationCount
      // Warns when the component was created more than one stats reset ago: created at 3 and read
      // at 5 gives 2 > 1; a creation count of 0 is never checked.
      if (componentCreationCount > 0 && dmStatsResetCount - componentCreationCount > 1) {
        SpatialLogger.warn(
            category = SpatialLogger.Category.ECS,
            message =
                "Accessing data from an old component - components are meant to be short lived and not kept between ticks",
            metaData =
                mapOf(
                    "attributeKey" to keyString,
                    "componentType" to component::class.java.simpleName,
                    "componentCreationCount" to componentCreationCount,
                    "currentResetCount" to dmStatsResetCount,
                ),
        )
      }
    }
  }

  /** Marks the owning component for writing; the subclasses call this under several names. */
  fun markDirty() {
    component.isDirty = true
  }

  fun notifyChanged() = markDirty()

  /**
   * Marks the given attribute's component dirty, not this attribute's own component.
   */
  fun notifyChanged(attribute: TypedAbstractAttribute<*>) = attribute.markDirty()

  fun markAttributeDirty(attribute: TypedAbstractAttribute<*>) = attribute.markDirty()
}
