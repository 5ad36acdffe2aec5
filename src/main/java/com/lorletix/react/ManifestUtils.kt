/*
 * Lazily yields the string array behind each resource id in this typed array, skipping entries
 * that have no id (read as -1).
 */
package com.lorletix.react

import android.content.res.TypedArray

fun TypedArray.elementsAsStringArraysFromResourceIds(): Sequence<Array<String>> = sequence {
    for (i in 0 until length()) {
        when (val resourceId = getResourceId(i, -1)) {
            -1 -> continue
            else -> yield(resources.getStringArray(resourceId))
        }
    }
}
