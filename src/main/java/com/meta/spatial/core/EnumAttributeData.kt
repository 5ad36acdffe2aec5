package com.meta.spatial.core

/**
 * Equality and hashCode depend only on id.
 */
data class EnumAttributeData(val id: Int)
