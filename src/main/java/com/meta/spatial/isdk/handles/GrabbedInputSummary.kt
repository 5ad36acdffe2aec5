/*
 * Maps input-source entities to their emitting state in insertion order, plus a mutable grabbing
 * source.
 */
package com.meta.spatial.isdk.handles

import com.meta.spatial.core.Entity

data class GrabbedInputSummary(
    val emittingInputSources: LinkedHashMap<Entity, EmittingInputSource> = linkedMapOf(),
    var grabbingSource: Entity? = null,
)
