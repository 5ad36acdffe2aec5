package app.support

import org.json.JSONObject

/** How a node is rendered: its image and hover action. */
class PrimeRenderInfo(rawModel: JSONObject) : JsonModel(rawModel)
