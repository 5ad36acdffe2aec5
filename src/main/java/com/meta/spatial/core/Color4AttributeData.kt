/*
 * A plain data holder for a single integer id, with generated equality.
 */
package com.meta.spatial.core

public data class Color4AttributeData(val id: Int)
