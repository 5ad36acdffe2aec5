/*
 * Builds a string-attribute sort criterion whose case-insensitive direction is set by chainable
 * calls that store the option's ordinal.
 */
package com.meta.spatial.core

class StringSortCriterion(attrId: Int) : SortCriterion(attrId, 0, 0) {
  fun ascCaseInsensitive(): StringSortCriterion {
    this.sortOption = SortOption.ASC_CASE_INSENSITIVE.ordinal
    return this
  }

  fun descCaseInsensitive(): StringSortCriterion {
    this.sortOption = SortOption.DESC_CASE_INSENSITIVE.ordinal
    return this
  }
}
