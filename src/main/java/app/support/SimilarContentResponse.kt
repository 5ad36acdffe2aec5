package app.support

import org.json.JSONObject

/** The answer of the similar-content query: its viewer. */
class SimilarContentResponse(rawModel: JSONObject) : JsonModel(rawModel)
