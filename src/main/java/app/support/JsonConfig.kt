package app.support

import kotlinx.serialization.json.JsonBuilder

/** Settings applied on top of a [JsonFormat]. */
object JsonConfig {
  /** Keys a reader does not know are skipped; values equal to their defaults are written too. */
  val SETTINGS: JsonBuilder.() -> Unit = {
    ignoreUnknownKeys = true
    encodeDefaults = true
  }
}
