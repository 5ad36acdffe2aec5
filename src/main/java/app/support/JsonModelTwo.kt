/*
 * Forwards the JSONObject to JsonModel unchanged, adding no fields or methods.
 */
package app.support

import org.json.JSONObject

class JsonModelTwo(rawModel: JSONObject) : JsonModel(rawModel)
