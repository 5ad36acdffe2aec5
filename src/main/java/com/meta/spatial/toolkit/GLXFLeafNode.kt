/*
 * A GLXFNode without children; unlike GLXFInternalNode, it requires an explicit asset.
 */
package com.meta.spatial.toolkit

import com.meta.spatial.core.Entity

class GLXFLeafNode(
    entity: Entity,
    transform: GLXFNodeTransform,
    name: String? = null,
    asset: GLXFAsset,
    ) : GLXFNode(entity, transform, name, asset)
