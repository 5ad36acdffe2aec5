/*
 * Parses a JSON array of small objects into a string map through a static helper that Java callers
 * can reach without an instance. The class itself only holds a context and settings and implements
 * UpdateConfig.
 */
package app.support

import android.content.Context
import android.util.JsonReader
import android.util.JsonToken
import java.io.IOException

class JsonMapReader(val context: Context, val settings: UpdateSettings) :
    UpdateConfig {

    companion object {
        @JvmStatic
        @Throws(IOException::class)
        fun readMap(reader: JsonReader): HashMap<String, String> {
            val map: HashMap<String, String> = SharedHelpers.newHashMap()
            reader.beginArray()
            // Each array element must be an object; fields other than key and value are skipped,
            // so extra fields in an element don't stop parsing.
            while (reader.peek() != JsonToken.END_ARRAY) {
                reader.beginObject()
                var key: String? = null
                var value: String? = null
                while (reader.peek() != JsonToken.END_OBJECT) {
                    val name = reader.nextName()
                    if ("key" == name) {
                        key = reader.nextString()
                    } else if ("value" == name) {
                        value = reader.nextString()
                    } else {
                        reader.skipValue()
                    }
                }
                // A pair is dropped if either field is missing or empty. On a duplicate key the
                // later pair wins: elements {a,1} then {a,2} leave a mapped to 2.
                if (key != null && key.isNotEmpty() && value != null && value.isNotEmpty()) {
                    map[key] = value
                }
                reader.endObject()
            }
            reader.endArray()
            return map
        }
    }
}
