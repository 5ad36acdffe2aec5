/*
 * Computes hash map capacities from expected entry counts and freezes MapBuilderBacking maps,
 * substituting the shared EMPTY for an empty one.
 */
package app.support

internal abstract class MapUtil : MapHelpers() {
    companion object {
        fun mapCapacity(expectedSize: Int): Int {
            val base = capacityFor(expectedSize)
            return if (base < 16) 16 else base
        }

        /**
         * Negative sizes pass through unchanged and sizes below 3 get one extra slot. Larger sizes
         * become size / 0.75 + 1 (12 → 17), and sizes from 2^30 up cap at Integer.MAX_VALUE.
         */
        internal fun capacityFor(expectedSize: Int): Int = when {
            expectedSize < 0 -> expectedSize
            expectedSize < 3 -> expectedSize + 1
            expectedSize < 1073741824 -> (expectedSize / 0.75f + 1.0f).toInt()
            else -> Integer.MAX_VALUE
        }

        internal fun createLinkedMap(map: Map<Any?, Any?>): LinkedHashMap<Any?, Any?> {
            val size = capacityFor(map.size)
            return LinkedHashMap<Any?, Any?>(size)
        }

        internal fun <K, V> singletonMap(entry: Pair<K, V>): Map<K, V> = SharedHelpers.singletonMapOf(entry.first, entry.second)

        /**
         * The argument must be a MapBuilderBacking, and it stays read-only after this call.
         */
        fun buildMap(map: Map<*, *>): MapBuilderBacking {
            val builderAction = map as MapBuilderBacking
            builderAction.checkIsMutable()
            builderAction.isReadOnly = true
            return if (builderAction.size > 0) builderAction else MapBuilderBacking.EMPTY
        }
    }
}
