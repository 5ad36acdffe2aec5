// Stand-in for the spatial engine's native data model store: entities, keyed values, frames and versions in memory (used by ShadowDataModel).
package com.meta.spatial.core

import java.util.UUID

/**
 * One data model. Every write bumps [version]; keys written since the last [reset] (the end of a
 * frame) are "changed". A deleted entity keeps its data until [reset] purges it and reports it to
 * the owning [DataModel]'s delete callback.
 */
class InMemoryDataModel(val clientId: Long) {
  private class Record(val kind: Int) {
    val values = HashMap<Int, Any?>()
    val versions = HashMap<Int, Long>()
  }

  var owner: DataModel? = null
  var version = 0L
    private set

  private var nextEntity = 1L
  private val records = java.util.TreeMap<Long, Record>()
  private val changed = HashMap<Int, LinkedHashSet<Long>>()
  private val removals = ArrayList<Triple<Long, Long, Int>>()
  private val pendingDelete = LinkedHashSet<Long>()
  private val dependents = HashMap<Int, MutableSet<Int>>()
  private val linkedAttributes = HashSet<Int>()

  // Entities

  fun createEntity(kind: Int): Long {
    while (records.containsKey(nextEntity)) nextEntity++
    records[nextEntity] = Record(kind)
    return nextEntity++
  }

  /** Writes to an id that was never allocated (scene files, resource ids) create the entity. */
  private fun record(id: Long): Record = records.getOrPut(id) { Record(0) }

  fun isLocal(id: Long) = true

  fun isGlobal(id: Long) = records[id]?.kind == GLOBAL

  fun isNonNetworked(id: Long) = records[id]?.kind == NON_NETWORKED

  fun deleteEntity(id: Long) {
    if (records.containsKey(id)) pendingDelete.add(id)
  }

  fun willBeDeleted(id: Long) = id in pendingDelete

  fun deletedEntities(): LongArray = pendingDelete.toLongArray()

  /** End of frame: the changed sets are cleared and the deleted entities purged. */
  fun reset() {
    changed.clear()
    val purged = pendingDelete.toList()
    pendingDelete.clear()
    for (id in purged) {
      val rec = records.remove(id) ?: continue
      val v = ++version
      rec.values.keys.forEach { removals.add(Triple(v, id, it)) }
      owner?.let { DELETE_CALLBACK.invoke(it, id) }
    }
  }

  // Keys and values

  private fun touch(id: Long, keys: Collection<Int>): Long {
    val v = ++version
    val rec = record(id)
    for (key in keys) {
      rec.versions[key] = v
      changed.getOrPut(key) { LinkedHashSet() }.add(id)
      dependents[key]?.filter { rec.values.containsKey(it) }?.forEach { dep ->
        rec.versions[dep] = v
        changed.getOrPut(dep) { LinkedHashSet() }.add(id)
      }
    }
    return v
  }

  fun hasKey(id: Long, key: Int) = records[id]?.values?.containsKey(key) == true

  fun existingKeys(id: Long, keys: IntArray): IntArray = keys.filter { hasKey(id, it) }.toIntArray()

  fun removeKeys(id: Long, keys: List<Int>) {
    val rec = records[id] ?: return
    val v = ++version
    for (key in keys) {
      if (rec.values.remove(key) != null || rec.versions.remove(key) != null) removals.add(Triple(v, id, key))
    }
  }

  fun setComponentData(
      id: Long,
      count: Int,
      attributes: IntArray,
      types: IntArray,
      floats: FloatArray,
      ints: IntArray,
      longs: LongArray,
      objs: Array<Any?>,
      componentId: Int,
  ): Long {
    val rec = record(id)
    var f = 0
    var i = 0
    var l = 0
    var o = 0
    for (n in 0 until count) {
      rec.values[attributes[n]] =
          when (AttributePrimitive.values()[types[n]]) {
            AttributePrimitive.DEFAULT -> null
            AttributePrimitive.INT -> ints[i++]
            AttributePrimitive.LONG, AttributePrimitive.ENTITY, AttributePrimitive.TIME -> longs[l++]
            AttributePrimitive.FLOAT -> floats[f++]
            AttributePrimitive.STRING, AttributePrimitive.URI -> objs[o++]
            AttributePrimitive.TUPLE -> (objs[o++] as Array<*>).copyOf()
            AttributePrimitive.MAP -> toMap(objs[o++] as Array<*>)
            AttributePrimitive.UUID -> UUID(longs[l + 1], longs[l]).also { l += 2 }
            AttributePrimitive.VECTOR2 -> floats.copyOfRange(f, f + 2).also { f += 2 }
            AttributePrimitive.VECTOR3 -> floats.copyOfRange(f, f + 3).also { f += 3 }
            AttributePrimitive.VECTOR4 -> floats.copyOfRange(f, f + 4).also { f += 4 }
            AttributePrimitive.POSE -> floats.copyOfRange(f, f + 7).also { f += 7 }
          }
    }
    rec.values[componentId] = null
    return touch(id, (0 until count).map { attributes[it] } + componentId)
  }

  /**
   * Copies the stored attributes into the arrays in the order asked for and returns the
   * component's version; when that is not newer than [inTimeStamp] the copy is skipped.
   */
  fun getComponentData(
      id: Long,
      count: Int,
      attributes: IntArray,
      types: IntArray,
      floats: FloatArray,
      ints: IntArray,
      longs: LongArray,
      objs: Array<Any?>,
      componentId: Int,
      inTimeStamp: Long,
  ): Long {
    val rec = records[id] ?: throw GetComponentException("Entity $id does not exist", null, id)
    if (!rec.values.containsKey(componentId)) {
      throw GetComponentException("Entity $id does not have component $componentId", componentId, id)
    }
    val stamp = rec.versions[componentId] ?: 0L
    if (inTimeStamp != 0L && stamp <= inTimeStamp) return stamp
    var f = 0
    var i = 0
    var l = 0
    var o = 0
    for (n in 0 until count) {
      val attr = attributes[n]
      if (!rec.values.containsKey(attr)) throw GetComponentException("Attribute not set", attr, id)
      val v = rec.values[attr]
      when (AttributePrimitive.values()[types[n]]) {
        AttributePrimitive.DEFAULT -> {}
        AttributePrimitive.INT -> ints[i++] = v as Int
        AttributePrimitive.LONG, AttributePrimitive.ENTITY, AttributePrimitive.TIME -> longs[l++] = v as Long
        AttributePrimitive.FLOAT -> floats[f++] = v as Float
        AttributePrimitive.STRING, AttributePrimitive.URI, AttributePrimitive.TUPLE -> objs[o++] = v
        AttributePrimitive.MAP -> objs[o++] = flatten(v as Map<*, *>)
        AttributePrimitive.UUID -> {
          longs[l++] = (v as UUID).leastSignificantBits
          longs[l++] = v.mostSignificantBits
        }
        else -> (v as FloatArray).forEach { floats[f++] = it }
      }
    }
    return stamp
  }

  fun bump(id: Long, componentId: Int) {
    if (hasKey(id, componentId)) touch(id, listOf(componentId))
  }

  fun registerDependent(changing: Int, dependent: Int) {
    dependents.getOrPut(changing) { HashSet() }.add(dependent)
  }

  // Maps and tuples

  @Suppress("UNCHECKED_CAST")
  private fun mapOf(id: Long, attr: Int): LinkedHashMap<Any?, Any?> =
      record(id).values.getOrPut(attr) { LinkedHashMap<Any?, Any?>() } as LinkedHashMap<Any?, Any?>

  fun setMap(id: Long, attr: Int, flat: Array<Any?>) {
    record(id).values[attr] = toMap(flat)
    touch(id, listOf(attr))
  }

  fun addToMap(id: Long, attr: Int, flat: Array<Any?>) {
    val map = mapOf(id, attr)
    val added = toMap(flat)
    added.keys.firstOrNull { it in map }?.let { throw IllegalArgumentException("Map key $it already exists") }
    map.putAll(added)
    touch(id, listOf(attr))
  }

  fun getMap(id: Long, attr: Int): Array<Any?> =
      (records[id]?.values?.get(attr) as? Map<*, *>)?.let { flatten(it) } ?: arrayOf()

  fun setMapValue(id: Long, attr: Int, key: Any?, value: Any?): Boolean {
    val map = mapOf(id, attr)
    if (map.containsKey(key) && map[key] == value) return false
    map[key] = value
    touch(id, listOf(attr))
    return true
  }

  fun mapValue(id: Long, attr: Int, key: Any?): Any? = (records[id]?.values?.get(attr) as? Map<*, *>)?.get(key)

  fun setTuple(id: Long, attr: Int, values: Array<Any?>) {
    record(id).values[attr] = values.copyOf()
    touch(id, listOf(attr))
  }

  fun tuple(id: Long, attr: Int): Array<Any?>? = (records[id]?.values?.get(attr) as? Array<*>)?.let { arrayOf(*it) }

  // Queries

  fun allWith(attr: Int): LongArray = records.filterValues { it.values.containsKey(attr) }.keys.toLongArray()

  fun changedWith(attr: Int): LongArray = changed[attr].orEmpty().filter { hasKey(it, attr) }.sorted().toLongArray()

  fun queryAll(any: IntArray, required: IntArray): LongArray =
      records.keys.filter { id -> required.all { hasKey(id, it) } && (any.isEmpty() || any.any { hasKey(id, it) }) }.toLongArray()

  fun queryChanged(anyChanged: IntArray, required: IntArray): LongArray =
      records.keys
          .filter { id -> required.all { hasKey(id, it) } && anyChanged.any { changed[it]?.contains(id) == true && hasKey(id, it) } }
          .toLongArray()

  fun changedSince(since: Long, keys: IntArray, withRemovals: Boolean): LongArray {
    val ids = sortedSetOf<Long>()
    for ((id, rec) in records) if (keys.any { (rec.versions[it] ?: 0L) > since && rec.values.containsKey(it) }) ids.add(id)
    if (withRemovals) removals.filter { it.first > since && it.third in keys }.forEach { ids.add(it.second) }
    return ids.toLongArray()
  }

  fun registerLinked(attr: Int) {
    linkedAttributes.add(attr)
  }

  fun children(parent: Long, attr: Int): LongArray? =
      if (attr !in linkedAttributes) null
      else records.filterValues { it.values[attr] == parent }.keys.toLongArray()

  /** Evaluates the query code of [QueryNode], then keeps the entities the filter accepts. */
  fun query(code: IntArray, filter: Filter?): LongArray {
    if (code.isEmpty()) return longArrayOf()
    val ids = Cursor(code).let { evalQuery(it) }
    return ids.filter { filter == null || filter.accepts(this, it) }.sorted().toLongArray()
  }

  private class Cursor(val code: IntArray) {
    var pos = 0

    fun next() = code[pos++]
  }

  private fun evalQuery(c: Cursor): Set<Long> {
    val op = c.next()
    return when (op) {
      QueryNode.AND -> evalQuery(c).let { l -> l intersect evalQuery(c) }
      QueryNode.OR -> evalQuery(c).let { l -> l union evalQuery(c) }
      QueryNode.NOT -> evalQuery(c).let { l -> records.keys - l }
      else -> {
        val ids = IntArray(c.next()) { c.next() }
        when (op) {
          QueryNode.HAS -> queryAll(intArrayOf(), ids).toSet()
          QueryNode.CHANGED -> queryChanged(ids, ids).toSet()
          QueryNode.CHANGED_SINCE -> {
            val since = (c.next().toLong() shl 32) or (c.next().toLong() and 0xffffffffL)
            changedSince(since, ids, false).toSet()
          }
          else -> throw IllegalArgumentException("Unknown query code $op")
        }
      }
    }
  }

  /** A filter tree in the code of [FilterBuilder]; only the "is local" condition is evaluated. */
  class Filter(private val code: IntArray) {
    fun accepts(store: InMemoryDataModel, id: Long): Boolean = eval(store, id, Cursor(code))

    private fun eval(store: InMemoryDataModel, id: Long, c: Cursor): Boolean =
        when (FilterNodeType.values()[c.next()]) {
          FilterNodeType.AND -> eval(store, id, c).let { l -> eval(store, id, c) && l }
          FilterNodeType.OR -> eval(store, id, c).let { l -> eval(store, id, c) || l }
          FilterNodeType.FILTER -> {
            val info = IntArray(6) { c.next() }
            if (info[0] != IS_LOCAL) throw UnsupportedOperationException("Filter on attribute type ${info[0]}")
            store.isLocal(id)
          }
        }
  }

  companion object {
    const val NETWORKED = 0
    const val GLOBAL = 1
    const val NON_NETWORKED = 2
    private const val IS_LOCAL = 100

    private val DELETE_CALLBACK =
        DataModel::class.java.getDeclaredMethod("nativeDeleteCallback", Long::class.javaPrimitiveType).apply {
          isAccessible = true
        }

    private fun toMap(flat: Array<*>): LinkedHashMap<Any?, Any?> {
      val map = LinkedHashMap<Any?, Any?>()
      for (i in flat.indices step 2) map[flat[i]] = flat[i + 1]
      return map
    }

    private fun flatten(map: Map<*, *>): Array<Any?> = map.entries.flatMap { listOf(it.key, it.value) }.toTypedArray()
  }
}
