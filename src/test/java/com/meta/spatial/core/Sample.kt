/*
 * Declares a data-model component with one attribute each of int, long, time, UUID, color,
 * 4-vector and int-to-int map, so tests can store and read those kinds. Each property delegates to
 * an attribute object bound to this instance and to a fixed key id. The companion reports the same
 * ids and their primitive kinds, in matching order, so the component can be registered.
 */
package com.meta.spatial.core

import java.util.UUID

/** A component with the attribute kinds no toolkit component in the build uses. */
class Sample(
    count: Int = 0,
    big: Long = 0,
    time: Long = 0,
    uuid: UUID = UUID(0, 0),
    color: Color4 = Color4(),
    v4: Vector4 = Vector4(),
) : ComponentBase() {
  var count: Int by IntAttribute("count", ID_COUNT, this, count)
  var big: Long by LongAttribute("big", ID_BIG, this, big)
  var time: Long by TimeAttribute("time", ID_TIME, this, time)
  var uuid: UUID by UUIDAttribute("uuid", ID_UUID, this, uuid)
  var color: Color4 by Color4Attribute("color", ID_COLOR, this, color)
  var v4: Vector4 by Vector4Attribute("v4", ID_V4, this, v4)
  /**
   * The map attribute is held privately and tags exposes its delegate, so entries are edited
   * through that delegate rather than by reassigning a property.
   */
  private val tagsAttribute = ExperimentalMapAttribute<Int, Int>("tags", ID_TAGS, this)
  val tags: MapDelegate<Int, Int>
    get() = tagsAttribute.value

  override var cachable: Boolean = cbEnableCaching

  override fun companion(): ComponentCompanion = Companion

  override fun companionUnsafe(): ComponentCompanion = Companion

  override fun typeID(): Int = Companion.id

  companion object : ComponentCompanion {
    // Ids outside the app's resource range.
    const val ID_COUNT = 0x100001
    const val ID_BIG = 0x100002
    const val ID_TIME = 0x100003
    const val ID_UUID = 0x100004
    const val ID_COLOR = 0x100005
    const val ID_V4 = 0x100006
    const val ID_TAGS = 0x100007
    override val id: Int = 0x100000
    override val createDefaultInstance: () -> ComponentBase = { Sample() }
    /**
     * keys[i] and types[i] describe the same attribute, so the two arrays must keep the same order
     * and the same length.
     */
    private val keys = intArrayOf(ID_COUNT, ID_BIG, ID_TIME, ID_UUID, ID_COLOR, ID_V4, ID_TAGS)
    private val types =
        intArrayOf(
            AttributePrimitive.INT.ordinal, AttributePrimitive.LONG.ordinal, AttributePrimitive.TIME.ordinal,
            AttributePrimitive.UUID.ordinal, AttributePrimitive.VECTOR4.ordinal, AttributePrimitive.VECTOR4.ordinal,
            AttributePrimitive.MAP.ordinal)

    override fun attributeKeys(): IntArray = keys

    override fun attributeTypes(): IntArray = types

    override fun attributeTypeCounts(): IntArray = intArrayOf(1, 4, 8, 1)

    override fun attributeTypeCountAvailable(): Boolean = true

    /**
     * Builds a fresh default instance on each call to read its attribute metadata.
     * keyStringToKeyIntMap does the same to look up a key string's id.
     */
    override fun attributeMetaData(): Map<Int, Pair<RegisteredAttributeType, String>> = Sample().attrMetaData

    override fun enumClassesMap(): Map<Int, Class<out Enum<*>>> = mapOf()

    override fun keyStringToKeyIntMap(keyString: String): Int? = Sample().getComponentDataKey(keyString)
  }
}
