/*
 * Carries one controller input to the activity-hosted controls and turns it into JSON text for the
 * UI client.
 */
package com.meta.spatial.media

import org.json.JSONObject

/** A controller input forwarded to the activity-hosted controls: a key ("left", "back", ...) and its action. */
class ActivityUIInputEvent(val key: String, val action: Action) {
  /**
   * The constant's name is written into the JSON, so renaming a constant changes what the client
   * receives.
   */
  enum class Action {
    DOWN,
    UP,
  }

  /** JSON text, as the UI client reads it: {"key": ..., "action": ...}. */
  override fun toString(): String = JSONObject().put("key", key).put("action", action.name).toString()
}
