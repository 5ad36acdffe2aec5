/*
 * Builds hash maps and linked maps from pairs, sizing each with MapUtil.capacityFor and filling it
 * in argument order, so the last value wins on duplicate keys. The fixed-arity helpers reorder
 * their arguments before delegating to linkedMapOfAll. toMap and toMapOfMap return the shared
 * empty map for no entries, a singleton for one entry, and a linked map otherwise.
 */
package app.support

internal abstract class ImmutableMapBuilders : MapUtil() {
    companion object {
        /**
         * Returns a HashMap, so iteration does not follow argument order; linkedMapOf keeps that
         * order.
         */
        fun <K, V> mapOf(vararg entries: Pair<K, V>): HashMap<K, V> {
            val size = entries.size
            val initialCapacity = MapUtil.capacityFor(size)
            val result = HashMap<K, V>(initialCapacity)
            for (i in 0 until size) {
                val entry = entries[i]
                result[entry.first] = entry.second
            }
            return result
        }

        fun <K, V> of(vararg entries: Pair<K, V>): HashMap<K, V> = mapOf(*entries)

        /**
         * Both values share k1 as the inner key: ("a", 1, "x", 2, "y") gives {x=(a, 1), y=(a, 2)}.
         * If k2 equals k3, that key ends with (a, 2).
         */
        fun nestedMapOf(
            k1: Any?,
            v1: Any?,
            k2: Any?,
            v2: Any?,
            k3: Any?
        ): LinkedHashMap<Any?, Any?> {
            return linkedMapOfAll(Pair(k2, Pair(k1, v1)), Pair(k3, Pair(k1, v2)))
        }

        /**
         * third is inserted first and (k1, v1) last, so on a shared key v1 wins while the key
         * keeps third's position. The longer variants below follow the same order.
         */
        fun linkedMapOfPair(k1: Any?, v1: Any?, third: Pair<Any?, Any?>): LinkedHashMap<Any?, Any?> {
            return linkedMapOfAll(third, Pair(k1, v1))
        }

        fun linkedMapOfPairs3(
            k1: Any?,
            v1: Any?,
            second: Pair<Any?, Any?>,
            fourth: Pair<Any?, Any?>
        ): LinkedHashMap<Any?, Any?> {
            return linkedMapOfAll(second, fourth, Pair(k1, v1))
        }

        fun linkedMapOfPairs4(
            k1: Any?,
            v1: Any?,
            second: Pair<Any?, Any?>,
            third: Pair<Any?, Any?>,
            fourth: Pair<Any?, Any?>
        ): LinkedHashMap<Any?, Any?> {
            return linkedMapOfAll(second, third, fourth, Pair(k1, v1))
        }

        /**
         * second's values overwrite first's on shared keys, and those keys keep first's order.
         */
        fun plusMap(
            first: Map<Any?, Any?>,
            second: Map<Any?, Any?>
        ): LinkedHashMap<Any?, Any?> {
            val result = LinkedHashMap<Any?, Any?>(first)
            result.putAll(second)
            return result
        }

        fun linkedMapOfFive(
            first: Pair<Any?, Any?>,
            second: Pair<Any?, Any?>,
            third: Pair<Any?, Any?>,
            fourth: Pair<Any?, Any?>,
            fifth: Pair<Any?, Any?>
        ): LinkedHashMap<Any?, Any?> {
            return linkedMapOfAll(first, second, third, fourth, fifth)
        }

        @Suppress("UNCHECKED_CAST")
        fun <K, V> linkedMapOf(vararg entries: Pair<K, V>): LinkedHashMap<K, V> =
            linkedMapOfAll(*entries) as LinkedHashMap<K, V>

        /**
         * For example, 12 entries request capacity 17.
         */
        fun linkedMapOfAll(vararg entries: Pair<Any?, Any?>): LinkedHashMap<Any?, Any?> {
            val size = entries.size
            val initialCapacity = MapUtil.capacityFor(size)
            val result = LinkedHashMap<Any?, Any?>(initialCapacity)
            for (i in 0 until size) {
                val entry = entries[i]
                result[entry.first] = entry.second
            }
            return result
        }

        fun <K, V> toMap(iterable: Iterable<Pair<K, V>>): Map<K, V> {
            // For collections, duplicates are not collapsed before the form is chosen, so two
            // pairs with one key yield a one-entry LinkedHashMap, not a singleton.
            if (iterable is Collection<*>) {
                val size = iterable.size
                return if (size == 0) {
                    EmptyMaps.emptyMap<K, V>()
                } else if (size != 1) {
                    val targetSize = MapUtil.capacityFor(iterable.size)
                    val result = LinkedHashMap<K, V>(targetSize)
                    for (item in iterable) {
                        val entry = item
                        result[entry.first] = entry.second
                    }
                    result
                } else {
                    val singleton = if (iterable is List<*>) iterable[0] else iterable.iterator().next()
                    MapUtil.singletonMap(singleton as Pair<K, V>)
                }
            }
            // Other iterables are collected first, and the form is chosen from the size after
            // duplicate keys merge.
            val intermediate = CollectionUtils.newLinkedMap<K, V>()
            for (item in iterable) {
                val entry = item
                intermediate[entry.first] = entry.second
            }
            val finalSize = intermediate.size
            return if (finalSize == 0) {
                EmptyMaps.emptyMap<K, V>()
            } else if (finalSize != 1) {
                intermediate
            } else {
                val singleEntry = CommonUtils.nextEntry<K, V>(StringUtils.entryIterator(intermediate))
                SharedHelpers.singletonMapOf(singleEntry.key, singleEntry.value)
            }
        }

        /**
         * Maps of two or more entries are copied into a new LinkedHashMap rather than returned as
         * they are.
         */
        fun <K, V> toMapOfMap(map: Map<K, V>): Map<K, V> {
            val size = map.size
            return if (size == 0) {
                EmptyMaps.emptyMap<K, V>()
            } else if (size != 1) {
                LinkedHashMap<K, V>(map)
            } else {
                val singleEntry =
                    CommonUtils.nextEntry<K, V>(StringUtils.entryIteratorOf<K, V>(map))
                SharedHelpers.singletonMapOf(singleEntry.key, singleEntry.value)
            }
        }

        fun emptyMapValue(): EmptyMapType = EmptyMaps.emptyMap<Any?, Any?>()
    }
}
