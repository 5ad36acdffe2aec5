package com.meta.spatial.core

/**
 * Equality and hashCode depend only on id.
 */
data class Vector2AttributeData(val id: Int)
