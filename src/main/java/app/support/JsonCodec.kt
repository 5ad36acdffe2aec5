/*
 * create copies the base format's configuration, applies the settings block on top and wraps the
 * result; encode writes a value through the serializer it is given.
 */
package app.support

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonBuilder

/** Encodes values to JSON text with a format built from a base format and settings. */
class JsonCodec private constructor(private val json: Json) {
  fun <T> encode(value: T, serializer: KSerializer<T>): String = json.encodeToString(serializer, value)

  companion object {
    fun create(from: Json, settings: JsonBuilder.() -> Unit): JsonCodec = JsonCodec(Json(from, settings))
  }
}
