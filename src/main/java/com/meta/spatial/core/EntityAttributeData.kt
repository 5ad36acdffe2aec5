/*
 * Data class holding one Int id, compared and hashed by it.
 */
package com.meta.spatial.core

data class EntityAttributeData(public val id: Int)
