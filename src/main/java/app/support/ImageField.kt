package app.support

import org.json.JSONObject

/** An image of a graph answer (its uri). */
class ImageField(rawModel: JSONObject) : JsonModel(rawModel)
