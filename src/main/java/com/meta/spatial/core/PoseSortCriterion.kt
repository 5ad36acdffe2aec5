/*
 * Chainable selectors that set sortKey for a pose attribute. Position x, y and z map to 0–2, and
 * orientation w, x, y and z map to 3–6. Each selector returns this.
 */
package com.meta.spatial.core

class PoseSortCriterion(attrId: Int) : SortCriterion(attrId, 0, 0) {

  fun byOrientationW(): PoseSortCriterion {
    sortKey = 3
    return this
  }

  fun byOrientationX(): PoseSortCriterion {
    sortKey = 4
    return this
  }

  fun byOrientationY(): PoseSortCriterion {
    sortKey = 5
    return this
  }

  fun byOrientationZ(): PoseSortCriterion {
    sortKey = 6
    return this
  }

  fun byPositionX(): PoseSortCriterion {
    sortKey = 0
    return this
  }

  fun byPositionY(): PoseSortCriterion {
    sortKey = 1
    return this
  }

  fun byPositionZ(): PoseSortCriterion {
    sortKey = 2
    return this
  }
}
