/*
 * Holds one registered component type's factory, name, type ID and optional companion.
 */
package com.meta.spatial.core

class ComponentInfo(
    val factory: () -> ComponentBase,
    val name: String,
    val typeID: Int,
    val companion: ComponentCompanion? = null
)
