/*
 * Hands its JSONObject straight to JsonModel; it declares no members of its own.
 */
package app.support

import org.json.JSONObject

class JsonModelThree(rawModel: JSONObject) : JsonModel(rawModel)
