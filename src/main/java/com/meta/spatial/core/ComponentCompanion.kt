/*
 * Declares what each component type supplies to ComponentManager.registerComponent: an integer id,
 * a factory for a default instance and the dependent type IDs. The attribute array queries default
 * to empty, while the three map lookups throw NotImplementedError unless overridden.
 */
package com.meta.spatial.core

interface ComponentCompanion {
  val id: Int
  val createDefaultInstance: () -> ComponentBase

  fun attributeTypes(): IntArray = intArrayOf()

  fun dependents(): Array<Int> = arrayOf()

  fun attributeTypeCounts(): IntArray = intArrayOf()

  fun attributeTypeCountAvailable(): Boolean = false

  fun attributeKeys(): IntArray = intArrayOf()

  fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> {
    throw NotImplementedError("attributeMetaData not implemented")
  }

  fun enumClassesMap(): Map<Int, Class<out Enum<*>>> {
    throw NotImplementedError("enumClassesMap not implemented")
  }

  fun keyStringToKeyIntMap(keyString: String): Int? {
    throw NotImplementedError("keyStringToKeyIntMap not implemented")
  }
}
