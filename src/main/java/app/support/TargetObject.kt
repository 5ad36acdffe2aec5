package app.support

import org.json.JSONObject

/** The media an edge's node points at (its id, type name and media fields). */
class TargetObject(rawModel: JSONObject) : JsonModel(rawModel)
