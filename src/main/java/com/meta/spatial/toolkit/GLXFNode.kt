package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity

/**
 * Base class representing the minimum required properties for a GLXF node.
 *
 * @property entity The Spatial SDK entity associated with this node. Each GLXF node is backed by an
 *   [Entity], which serves as the foundation of the Entity-Component-System (ECS) architecture used
 *   throughout the SDK.
 * @property transform Contains the position, rotation, and scale of the GLXF node.
 * @property name An optional name assigned to the GLXF node that can be used to reference it.
 * @property asset Stores all the component data of a particular node and all the meshes and their
 *   transforms of a mesh hierarchy.
 */
public open class GLXFNode(
    public val entity: Entity,
    internal var transform: GLXFNodeTransform,
    public var name: String? = null,
    internal var asset: GLXFAsset = GLXFAsset.nullGLXFAsset(),
)
