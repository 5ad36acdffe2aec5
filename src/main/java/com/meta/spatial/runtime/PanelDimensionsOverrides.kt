/*
 * Holds one shared map from entity to a dimensions override; setting an entity again replaces its
 * earlier value.
 */
package com.meta.spatial.runtime

import com.meta.spatial.core.Entity
import com.meta.spatial.core.Vector2
import java.util.HashMap

internal object PanelDimensionsOverrides {
  internal val overrides = HashMap<Entity, Vector2>()

  /**
   * Returns null when no override was set for the entity.
   */
  fun get(ent: Entity): Vector2? = overrides[ent]

  fun set(ent: Entity, dimensions: Vector2) {
    overrides[ent] = dimensions
  }
}
