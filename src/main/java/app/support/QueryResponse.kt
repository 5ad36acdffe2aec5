package app.support

import org.json.JSONObject

/** The data object of a graph query response. */
open class QueryResponse(data: JSONObject) : JsonModel(data)
