/*
 * Filter node for local entities that attaches itself to the given FilterBuilder as soon as it is
 * constructed.
 */
package com.meta.spatial.core

import app.support.Preconditions2

/**
 * Query filter node for local entities.
 */
class IsLocalFilterNode(filterBuilder: FilterBuilder) :
    FilterNode(
        FilterNodeType.FILTER,
        FilterFunctionInfo(
            100,
            0,
            0,
            -1,
            -1
        ),
        filterBuilder
    ) {
    /**
     * Runs after the FilterNode constructor, so the node handed to attachTo is fully built.
     */
    init {
      Preconditions2.attachTo(filterBuilder, this)
    }
}
