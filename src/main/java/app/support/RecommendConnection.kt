/*
 * Reads the answer's "edges" array into a list of the same length; a missing or non-array field
 * gives null.
 */
package app.support

import org.json.JSONObject

/** The similar-content connection of a graph answer: its edges in order, null for one that is no object. */
class RecommendConnection(rawModel: JSONObject) : JsonModel(rawModel) {
  fun edges(): List<JsonModel?>? =
      json.optJSONArray("edges")?.let { edges -> List(edges.length()) { edges.optJSONObject(it)?.let(::JsonModel) } }
}
