/*
 * Immutable holder pairing an entity with a vector, a radius and a height.
 */
package app.support

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Vector3

class EntityOffset(public val entity: Entity,public val vector: Vector3,public val radius: Float,public val height: Float)
