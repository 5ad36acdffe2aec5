/*
 * Ascending and descending, each in a plain form and a case-insensitive form.
 */
package com.meta.spatial.core

/** Sort direction of a [SortCriterion]. */
enum class SortOption {
  ASC,
  DESC,
  ASC_CASE_INSENSITIVE,
  DESC_CASE_INSENSITIVE,
}
