package com.meta.spatial.toolkit.inflate

import com.meta.spatial.core.Entity

class LoaderContext {
  var entity_: Entity? = null

  constructor() : super()

  /**
   * Copies only the entity reference; both contexts point to the same Entity.
   */
  constructor(context: LoaderContext) {
    this.entity_ = context.entity_
  }
}
