package app.support

import org.json.JSONObject

/** What hovering a node does (a video's duration). */
class HoverAction(rawModel: JSONObject) : JsonModel(rawModel)
