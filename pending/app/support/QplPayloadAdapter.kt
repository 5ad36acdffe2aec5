/*
 * Builds event payloads as org.json trees behind the PayloadWriter interface, so callers hold
 * untyped handles that the put methods cast back to JSONObject or JSONArray. A caller makes a root
 * with newMap or newArray, nests children with putMap or addMapToArray, and fills maps through the
 * put methods. Each put casts its handle, runs a Preconditions2 check on the key, or on the key
 * and value, and then stores the value. A JSONException from put is logged and swallowed, so a
 * failed write leaves that key out rather than stopping the caller.
 */
package app.support

import android.util.Log
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class QplPayloadAdapter() : PayloadWriter {
  // The argument is ignored; the instance is the same as the no-arg one.
  @Suppress("UNUSED_PARAMETER")
  constructor(variant: Int) : this()

  override fun newArray(): Any {
    return JSONArray()
  }

  override fun newMap(): Any {
    return CollectionUtils.newJsonObject()
  }

  override fun addMapToArray(payloadArray: Any): Any {
    // payloadArray must be a JSONArray, such as one from newArray; any other type throws
    // ClassCastException before anything is written.
    val jsonArray = payloadArray as JSONArray
    val map = CollectionUtils.newJsonObject()
    // The map is appended before it is filled; the array holds the same object, so later writes to
    // the returned map show up in the array.
    jsonArray.put(map)
    return map
  }

  override fun asPayload(payload: Any): Any {
    // The handle comes back unchanged, because the JSON tree itself is the finished payload.
    return payload
  }

  override fun putObject(payloadMap: Any, value: Any, key: String) {
    val jsonObject = payloadMap as JSONObject
    Preconditions2.checkKeyValue(jsonObject, key, value)
    try {
      jsonObject.put(key, value)
    } catch (e: JSONException) {
      logError("endArrayOfMaps error:", e)
    }
  }

  override fun putBool(value: Boolean, key: String, payloadMap: Any) {
    val jsonObject = payloadMap as JSONObject
    // Scalar puts check only the key; the array and object puts use checkKeyValue, so their value
    // is checked as well.
    Preconditions2.checkKey(jsonObject, key)
    try {
      jsonObject.put(key, value)
    } catch (e: JSONException) {
      logError("putBool error:", e)
    }
  }

  /**
   * Elements are stored as JSON strings because the value type is Array<String>; for example,
   * ["true"] rather than [true].
   */
  override fun putBoolArray(payloadMap: Any, key: String, value: Array<String>) {
    val jsonObject = payloadMap as JSONObject
    Preconditions2.checkKeyValue(jsonObject, key, value)
    try {
      val jsonArray = JSONArray()
      for (item in value) {
        jsonArray.put(item)
      }
      jsonObject.put(key, jsonArray)
    } catch (e: JSONException) {
      logError("putBoolArray error:", e)
    }
  }

  override fun putDouble(payloadMap: Any, key: String, value: Double) {
    val jsonObject = payloadMap as JSONObject
    Preconditions2.checkKey(jsonObject, key)
    try {
      // JSONObject.put rejects NaN and infinite doubles with JSONException, so such a value is
      // logged and the key is left unset.
      jsonObject.put(key, value)
    } catch (e: JSONException) {
      logError("putDouble error:", e)
    }
  }

  override fun putDoubleArray(payloadMap: Any, key: String, value: Array<String>) {
    val jsonObject = payloadMap as JSONObject
    Preconditions2.checkKeyValue(jsonObject, key, value)
    try {
      val jsonArray = JSONArray()
      for (item in value) {
        jsonArray.put(item)
      }
      jsonObject.put(key, jsonArray)
    } catch (e: JSONException) {
      logError("putDoubleArray error:", e)
    }
  }

  override fun putInt(payloadMap: Any, key: String, value: Int) {
    val jsonObject = payloadMap as JSONObject
    Preconditions2.checkKey(jsonObject, key)
    try {
      jsonObject.put(key, value)
    } catch (e: JSONException) {
      logError("putInt error:", e)
    }
  }

  override fun putIntArray(payloadMap: Any, key: String, value: IntArray) {
    val jsonObject = payloadMap as JSONObject
    Preconditions2.checkKeyValue(jsonObject, key, value)
    try {
      // A fresh JSONArray is built on every call, so a second call with the same key replaces the
      // earlier array instead of extending it.
      val jsonArray = JSONArray()
      for (item in value) {
        jsonArray.put(item)
      }
      jsonObject.put(key, jsonArray)
    } catch (e: JSONException) {
      logError("putIntArray error:", e)
    }
  }

  override fun putLong(payloadMap: Any, key: String, value: Long) {
    val jsonObject = payloadMap as JSONObject
    Preconditions2.checkKey(jsonObject, key)
    try {
      jsonObject.put(key, value)
    } catch (e: JSONException) {
      logError("putLong error:", e)
    }
  }

  override fun putLongArray(payloadMap: Any, key: String, value: LongArray) {
    val jsonObject = payloadMap as JSONObject
    Preconditions2.checkKeyValue(jsonObject, key, value)
    try {
      val jsonArray = JSONArray()
      for (item in value) {
        jsonArray.put(item)
      }
      jsonObject.put(key, jsonArray)
    } catch (e: JSONException) {
      logError("putLongArray error:", e)
    }
  }

  /**
   * Attaches an empty child map under key and returns it, so the caller fills it in place, the
   * same way addMapToArray does for arrays.
   */
  override fun putMap(payloadMap: Any, key: String): Any {
    val jsonObject = payloadMap as JSONObject
    Preconditions2.checkKey(jsonObject, key)
    val newMap = CollectionUtils.newJsonObject()
    try {
      jsonObject.put(key, newMap)
    } catch (e: JSONException) {
      logError("putMap error:", e)
    }
    // The child is returned even when attaching it failed; writes to it then land in a map that is
    // not part of the payload.
    return newMap
  }

  override fun putString(payloadMap: Any, key: String, value: String) {
    val jsonObject = payloadMap as JSONObject
    Preconditions2.checkKey(jsonObject, key)
    try {
      jsonObject.put(key, value)
    } catch (e: JSONException) {
      logError("putString error:", e)
    }
  }

  override fun putStrings(payloadMap: Any, key: String, value: Array<String>) {
    val jsonObject = payloadMap as JSONObject
    Preconditions2.checkKeyValue(jsonObject, key, value)
    try {
      val jsonArray = JSONArray()
      for (item in value) {
        jsonArray.put(item)
      }
      jsonObject.put(key, jsonArray)
    } catch (e: JSONException) {
      logError("putLongArray error:", e)
    }
  }

  override fun putStringArray(payloadMap: Any, key: String, value: Array<String>) {
    val jsonObject = payloadMap as JSONObject
    Preconditions2.checkKeyValue(jsonObject, key, value)
    try {
      val jsonArray = JSONArray()
      for (item in value) {
        jsonArray.put(item)
      }
      jsonObject.put(key, jsonArray)
    } catch (e: JSONException) {
      logError("putStringArray error:", e)
    }
  }

  /**
   * Writes under the fixed key perf_event_timestamp with no Preconditions2 check, replacing any
   * earlier timestamp on the same object.
   */
  override fun setTimestamp(payload: Any, marker: Long) {
    val jsonObject = payload as JSONObject
    try {
      jsonObject.put("perf_event_timestamp", marker)
    } catch (e: JSONException) {
      logError("setTimestamp error:", e)
    }
  }

  companion object {
    @JvmStatic
    fun logError(format: String, exception: Throwable) {
      // The message is built from the prefix and exception.message, and the exception is also
      // passed to Log.e so that its stack trace is logged too.
      Log.e("QplPayloadAdapter", ExceptionFactory.format(format, exception.message), exception)
    }
  }
}
