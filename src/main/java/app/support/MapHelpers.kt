/*
 * Provides a strict lookup, builders for single-entry maps and pairs that go through
 * MapUtil.singletonMap, and static put and get wrappers.
 */
package app.support

internal abstract class MapHelpers {
    companion object {
        /**
         * A null value counts as present when the key exists, so only a truly absent key throws
         * NoSuchElementException.
         */
        fun getOrFail(obj: Any?, map: Map<Any?, Any?>): Any? {
            val value = map[obj]
            if (value != null || map.containsKey(obj)) {
                return value
            }
            throw NoSuchElementException("Key $obj is missing in the map.")
        }

        fun mapOfOne(obj: Any?, obj2: Any?): Map<Any?, Any?> {
            return MapUtil.singletonMap(Pair(obj, obj2))
        }

        /**
         * Returns one entry keyed by obj3 whose value is the pair (obj, obj2); for example, (a, 1,
         * k) gives {k=(a, 1)}.
         */
        fun mapOfTwo(obj: Any?, obj2: Any?, obj3: Any?): Map<Any?, Any?> {
            return MapUtil.singletonMap(
                Pair(
                    obj3,
                    Pair<Any?, Any?>(
                        obj,
                        obj2
                    )
                )
            )
        }

        fun pairWithMap(obj: Any?, obj2: Any?, obj3: Any?): Pair<Any?, Any?> {
            return Pair<Any?, Any?>(obj3, MapUtil.singletonMap(Pair(obj, obj2)))
        }

        @JvmStatic
        fun <K, V> putValue(key: K, map: MutableMap<K, V>, value: V) {
            map[key] = value
        }

        @JvmStatic
        fun <K, V> lookupValue(map: Map<K, V>, key: K): V? = map[key]
    }
}
