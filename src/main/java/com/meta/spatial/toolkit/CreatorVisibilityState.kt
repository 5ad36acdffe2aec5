/*
 * A plain enum with two constants and no data or methods of its own.
 */
package com.meta.spatial.toolkit

/** Whether only the entity's creator sees it, or everyone but the creator. */
enum class CreatorVisibilityState {
  CREATOR_ONLY_VISIBLE,
  CREATOR_ONLY_INVISIBLE,
}
