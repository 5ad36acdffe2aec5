package com.meta.spatial.core

/**
 * Equality and hashCode depend only on id.
 */
data class Vector4AttributeData(val id: Int)
