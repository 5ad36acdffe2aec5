/*
 * Extends GLXFNode with mutable child nodes, a set of child indices and a root flag, all kept in
 * internal vars.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity

class GLXFInternalNode(
    entity: Entity,
    transform: GLXFNodeTransform,
    name: String? = null,
    asset: GLXFAsset = GLXFAsset.nullGLXFAsset(),
    children: MutableList<GLXFNode> = mutableListOf(),
    childrenIndices: MutableSet<Int> = mutableSetOf(),
    isRoot: Boolean = true,
    ) : GLXFNode(entity, transform, name, asset) {

internal var children: MutableList<GLXFNode> = children

internal var childrenIndices: MutableSet<Int> = childrenIndices

/**
 * Defaults to true, so a node counts as a root unless the caller passes false.
 */
internal var isRoot: Boolean = isRoot

 // Returns a copy so callers cannot modify the internal list.
 fun getChildren(): List<GLXFNode> = children.toList()
}
