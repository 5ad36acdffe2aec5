package com.meta.spatial.core

/**
 * Equality and hashCode depend only on id.
 */
data class ExperimentalMapAttributeData<K, V>(val id: Int)
