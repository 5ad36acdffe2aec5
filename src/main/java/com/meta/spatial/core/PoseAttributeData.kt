/*
 * Wraps a single integer id with data-class equality and hashing.
 */
package com.meta.spatial.core

data class PoseAttributeData(val id: Int)
