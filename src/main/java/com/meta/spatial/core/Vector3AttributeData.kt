package com.meta.spatial.core

/**
 * Equality and hashCode depend only on id.
 */
data class Vector3AttributeData(val id: Int)
