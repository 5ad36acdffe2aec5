package com.meta.spatial.toolkit.inflate

import com.meta.spatial.core.Entity

class LoaderContext {
  var entity_: Entity? = null

  /** The same entity, under the names the loaders use. */
  var entity: Entity?
    get() = entity_
    set(value) {
      entity_ = value
    }

  var A00: Entity?
    get() = entity_
    set(value) {
      entity_ = value
    }

  constructor() : super()

  /**
   * Copies only the entity reference; both contexts point to the same Entity.
   */
  constructor(context: LoaderContext) {
    this.entity_ = context.entity_
  }
}
