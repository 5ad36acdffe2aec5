package com.meta.spatial.core

/**
 * Arguments of an entity event. A listener that runs is skipped for debounceInMS afterwards;
 * blockPropagation stops the event at the first listener that runs.
 */
open class EventArgs(
    val eventName: String,
    val dataModel: DataModel,
    val blockPropagation: Boolean = false,
    val debounceInMS: Long? = null,
)
