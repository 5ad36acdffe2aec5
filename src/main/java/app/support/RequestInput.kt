/*
 * Implementations give the variables as one JSON object for the request.
 */
package app.support

/** The variables of a graph query. */
interface RequestInput {
  fun toJson(): org.json.JSONObject
}
