/*
 * Converts org.json trees into React Native writable arrays and maps, recursing through nested
 * objects and arrays. Strings, booleans, ints and doubles map to the matching writable types, JSON
 * null becomes a writable null, and longs are written as doubles. Any other value type aborts the
 * whole conversion with a JSONException.
 */
package app.support

import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.bridge.WritableNativeMap
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

object JsonConverter {
  @JvmStatic @Throws(JSONException::class) fun toWritableArray(array: JSONArray): WritableNativeArray {
    val writableArray = AndroidCompatUtil.newWritableNativeArray()
    val size = array.length()
    // Index order is kept, so output element i matches input element i.
    for (i in 0 until size) {
      val value = array.get(i)
      when (value) {
        is JSONObject -> writableArray.pushMap(toWritableMap(value))
        is JSONArray -> writableArray.pushArray(toWritableArray(value))
        is String -> writableArray.pushString(value)
        is Boolean -> writableArray.pushBoolean(BinderUtils.asBoolean(value))
        is Int -> writableArray.pushInt(BinderUtils.asInt(value))
        is Double -> writableArray.pushDouble(AsyncUtils.asDouble(value))
        is Long -> writableArray.pushDouble(BinderUtils.asLong(value).toDouble())
        else ->
            if (!array.isNull(i)) {
              // Only non-null values of unlisted types reach here; JSONObject.NULL goes to
              // pushNull instead.
              throw JSONException("Unexpected value when parsing JSON array. index: \$it")
            } else {
              writableArray.pushNull()
            }
      }
    }
    return writableArray
  }

  @JvmStatic @Throws(JSONException::class) fun toWritableMap(obj: JSONObject): WritableNativeMap {
    // Keys come in the JSONObject's iteration order, and each key is written once.
    val keySetIterator = obj.keys()
    val writableNativeMap = CollectionUtils.newWritableNativeMap()
    while (keySetIterator.hasNext()) {
      val key = BinderUtils.nextKey(keySetIterator)
      val value = obj.get(key)
      when (value) {
        is JSONObject -> writableNativeMap.putMap(key, toWritableMap(value))
        is JSONArray -> writableNativeMap.putArray(key, toWritableArray(value))
        is String -> writableNativeMap.putString(key, value)
        is Boolean -> writableNativeMap.putBoolean(key, BinderUtils.asBoolean(value))
        is Double -> writableNativeMap.putDouble(key, AsyncUtils.asDouble(value))
        is Int -> writableNativeMap.putInt(key, BinderUtils.asInt(value))
        is Long -> writableNativeMap.putDouble(key, BinderUtils.asLong(value).toDouble())
        else ->
            if (!obj.isNull(key)) {
              // Any non-null value of an unlisted type fails the whole map, including its
              // enclosing arrays and maps.
              throw JSONException("Unexpected value when parsing JSON object. key: \$key")
            } else {
              writableNativeMap.putNull(key)
            }
      }
    }
    // A long above 2^53 loses precision as a double; for example, 9007199254740993 becomes
    // 9007199254740992.
    return writableNativeMap
  }
}
