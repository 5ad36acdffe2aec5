package app.support

import org.json.JSONObject

/** Named variables of a graph query. */
class QueryParams : RequestInput {
  private val values = JSONObject()

  fun put(name: String, value: Any?): QueryParams {
    values.put(name, value)
    return this
  }

  override fun toJson(): JSONObject = JSONObject(values.toString())
}
