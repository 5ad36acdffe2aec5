package app.support

import org.json.JSONObject

/** The data object of a graph query response. */
open class QueryResponse(private val data: JSONObject) {
  /** The field's value as a string, or null when the response has no such field. */
  fun getString(name: String): String? = if (data.isNull(name)) null else data.get(name).toString()
}
