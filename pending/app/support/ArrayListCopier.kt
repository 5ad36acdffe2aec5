/*
 * Companion extension helpers that create an empty ArrayList presized for an Iterable: a
 * Collection supplies its size as the capacity, and any other Iterable gets the default, which is
 * 10 in both builders.
 */
package app.support

import java.util.ArrayList

abstract class ArrayListCopier : FeatureListUtils() {

    companion object {
        @JvmStatic
        fun <T> Iterable<T>.collectionSizeOrDefault(default: Int): Int =
            if (this is Collection) this.size else default

        @JvmStatic
        fun <T> Iterable<T>.toArrayList() = ArrayList<T>(collectionSizeOrDefault(10))

        @JvmStatic
        fun <T> Iterable<T>.toArrayListCopy() = ArrayList<T>(collectionSizeOrDefault(10))
    }
}
