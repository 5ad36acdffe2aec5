/*
 * A plain enum; neither constant holds data or behaviour of its own.
 */
package com.meta.spatial.toolkit

/** What a glXF reload does with the entities of the earlier load. */
enum class GLXFReloadType {
  DELETE_AND_RECREATE_ENTITIES,
  KEEP_EXISTING_ENTITIES,
}
