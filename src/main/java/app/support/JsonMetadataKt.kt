/*
 * Reads a required string from JSON metadata, throwing JSONException when the key is missing or
 * its value is empty.
 */
package app.support

import org.json.JSONException
import org.json.JSONObject

fun getNonEmptyString(key: String, json: JSONObject): String {
    return json.getString(key).also { if (it.isEmpty()) throw JSONException("Metadata field ${key} is empty") }
}
