/*
 * A data class holding only an integer id and compared by value.
 */
package com.meta.spatial.core

data class StringAttributeData(val id: Int)
