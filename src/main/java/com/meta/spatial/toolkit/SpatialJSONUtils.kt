/*
 * Converts org.json arrays and objects into colors, float arrays, vectors, quaternions, poses,
 * maps, URIs and UUIDs. Each OrNull parser returns null only when its input is null and throws
 * when the array has the wrong length, while the OrDefault variants swap in a fallback only for
 * null. Map parsing reads each nested entry array and dispatches on a type name through
 * parseMapKeyValue, which reuses the vector and pose parsers. UUID parsing tries the standard text
 * form first and falls back to a comma-separated pair of longs.
 */
package com.meta.spatial.toolkit

import android.net.Uri
import app.support.CommonUtils
import app.support.ExceptionFactory
import app.support.ObjectFactory
import app.support.Preconditions2
import app.support.TextUtils2
import support.VectorFactory
import com.meta.spatial.core.Pose
import com.meta.spatial.core.Quaternion
import com.meta.spatial.core.Vector2
import com.meta.spatial.core.Vector3
import com.meta.spatial.core.Vector4
import java.util.UUID
import org.json.JSONArray
import org.json.JSONObject

object SpatialJSONUtils {
    /**
     * Components are read as doubles at indices 0 to 3 in red, green, blue, alpha order and
     * narrowed to float; any length other than 4, including 0, throws instead of returning null.
     */
    fun JSONArrayToColor4OrNull(arr: JSONArray?): com.meta.spatial.core.Color4? {
        return if (arr == null) {
            null
        } else if (arr.length() != 4) {
            throw ExceptionFactory.messageWithValue(
                "Expected color4 array of length 4 but got ", arr.length()
            )
        } else {
            val red = arr.getDouble(0).toFloat()
            val green = arr.getDouble(1).toFloat()
            val blue = arr.getDouble(2).toFloat()
            val alpha = arr.getDouble(3).toFloat()
            com.meta.spatial.core.Color4(red, green, blue, alpha)
        }
    }

    /**
     * The result has exactly the input's length, so an empty array gives an empty FloatArray; a
     * non-numeric entry makes getDouble throw a JSONException.
     */
    fun JSONArrayToFloatArray(arr: JSONArray): FloatArray {
        val result = FloatArray(arr.length())

        for (i in 0 until arr.length()) {
            result[i] = arr.getDouble(i).toFloat()
        }

        return result
    }

    /**
     * The default has w = 1 and x = y = z = 0, the identity rotation; only a null array falls back
     * to it, because a wrong-length array still throws from the OrNull call.
     */
    fun JSONArrayToQuaternionOrDefault(
        arr: JSONArray?, default: Quaternion = Quaternion(
            1.0f, 0.0f, 0.0f, 0.0f
        )
    ): Quaternion {
        return this.JSONArrayToQuaternionOrNull(arr) ?: default
    }

    // The array holds x, y, z, w; the Quaternion constructor takes w first.
    fun JSONArrayToQuaternionOrNull(arr: JSONArray?): Quaternion? {
        return if (arr == null) {
            null
        } else if (arr.length() != 4) {
            throw ExceptionFactory.messageWithValue(
                "Expected quaternion array of length 4 but got ", arr.length()
            )
        } else {
            // Index 3 is read first as w, so [0, 0, 0.7071, 0.7071] becomes Quaternion(w = 0.7071,
            // x = 0, y = 0, z = 0.7071).
            val w = arr.getDouble(3).toFloat()
            val x = arr.getDouble(0).toFloat()
            val y = arr.getDouble(1).toFloat()
            val z = arr.getDouble(2).toFloat()
            Quaternion(w, x, y, z)
        }
    }

    fun JSONArrayToVector2OrNull(arr: JSONArray?): Vector2? {
        return if (arr == null) {
            null
        } else if (arr.length() != 2) {
            throw ExceptionFactory.messageWithValue(
                "Expected vector2 array of length 2 but got ", arr.length()
            )
        } else {
            VectorFactory.newVector2(arr.getDouble(0).toFloat(), arr.getDouble(1).toFloat())
        }
    }

    /**
     * Only a null array falls back to the zero vector; an array with a length other than 3 still
     * throws.
     */
    fun JSONArrayToVector3OrDefault(
        arr: JSONArray?, default: Vector3 = Vector3(0.0f)
    ): Vector3 {
        return this.JSONArrayToVector3OrNull(arr) ?: default
    }

    fun JSONArrayToVector3OrNull(arr: JSONArray?): Vector3? {
        return if (arr == null) {
            null
        } else if (arr.length() != 3) {
            throw ExceptionFactory.messageWithValue(
                "Expected vector3 array of length 3 but got ", arr.length()
            )
        } else {
            VectorFactory.newVector3(
                arr.getDouble(0).toFloat(),
                arr.getDouble(1).toFloat(),
                arr.getDouble(2).toFloat()
            )
        }
    }

    fun JSONArrayToVector4OrNull(arr: JSONArray?): Vector4? {
        return if (arr == null) {
            null
        } else if (arr.length() != 4) {
            throw ExceptionFactory.messageWithValue(
                "Expected vector4 array of length 4 but got ", arr.length()
            )
        } else {
            // Unlike the quaternion parser, indices 0 to 3 map directly to x, y, z, w in the same
            // order.
            val x = arr.getDouble(0).toFloat()
            val y = arr.getDouble(1).toFloat()
            val z = arr.getDouble(2).toFloat()
            val w = arr.getDouble(3).toFloat()
            Vector4(x, y, z, w)
        }
    }

    // Each entry of the array is itself a [key, value] array.
    fun JSONObjectToMapOrNull(
        arr: JSONArray?, keyType: String, valType: String
    ): HashMap<Any, Any>? {
        // A null array gives null, and an empty array gives an empty map.
        return if (arr == null) {
            null
        } else {
            val map = ObjectFactory.newHashMap<Any, Any>()

            for (entryItem in 0 until arr.length()) {
                // Each entry must itself be a JSONArray, otherwise getJSONArray throws; if two
                // entries share a key, put keeps the later value.
                val entryArray = arr.getJSONArray(entryItem)

                map.put(
                    this.parseMapKey(entryArray, keyType),
                    this.parseMapValue(entryArray, valType)
                )
            }

            map
        }
    }

    fun JSONObjectToPoseOrNull(obj: JSONObject?): Pose? {
        if (obj == null) {
            return null
        } else {
            // The pose is read from the keys "t" (translation) and "q" (rotation). If either key
            // is absent, optJSONArray yields null and the method returns null, but a present array
            // of the wrong length throws.
            val position = this.JSONArrayToVector3OrNull(obj.optJSONArray("t"))
            return if (position != null) {
                val rotation = this.JSONArrayToQuaternionOrNull(obj.optJSONArray("q"))
                if (rotation != null) {
                    Pose(position, rotation)
                } else {
                    null
                }
            } else {
                null
            }
        }
    }

    fun JSONObjectToURIOrNull(uri: String): Uri? {
        try {
            // Any exception raised while parsing is rethrown wrapped in an
            // IllegalArgumentException.
            return Uri.parse(uri)
        } catch (e: Exception) {
            throw IllegalArgumentException(e);
        }
    }

    fun JSONObjectToUUIDOrNull(uuid: String): UUID {
        // Invalid input throws from convertToUUID, so this method never returns null.
        return this.convertToUUID(uuid)
    }

    // Accepts a standard UUID string or a "most,least" pair of longs, each 0x-prefixed hex or decimal.
    fun convertToUUID(uuid: String): UUID {
        try {
            return UUID.fromString(uuid)
        } catch (iae: IllegalArgumentException) {
            // The fallback runs only after UUID.fromString rejects the string, and it needs
            // exactly two comma-separated parts; for example "1,2,3" splits into three parts and
            // throws "is not a valid UUID".
            val parts = uuid.trim().split(",")
            val exception = if (parts.size == 2) null else iae
            if (exception != null) {
                throw ExceptionFactory.messageWithSuffix(uuid, " is not a valid UUID")
            } else {
                var mostSignificantBits: Long? = null
                var leastSignificantBits: Long? = null

                for (part in parts.iterator()) {
                    val trimmedPart = part.trim()

                    // The first part parsed fills the most significant bits and the second fills
                    // the least significant bits. A part starting with 0x is parsed with
                    // toLong(16) and any other part with toLong, so text that is not a number or
                    // lies outside the Long range raises NumberFormatException, which is rethrown
                    // as IllegalArgumentException.
                    if (trimmedPart.startsWith("0x")) {
                        try {
                            val bits = CommonUtils.substringFrom(trimmedPart, 2).toLong(16)
                            if (mostSignificantBits == null) {
                                mostSignificantBits = bits
                            } else {
                                leastSignificantBits = bits
                            }
                        } catch (nfe: NumberFormatException) {
                            throw IllegalArgumentException(nfe);
                        }
                    } else {
                        try {
                            val bits = TextUtils2.prefix("L", trimmedPart).toLong()
                            if (mostSignificantBits == null) {
                                mostSignificantBits = bits
                            } else {
                                leastSignificantBits = bits
                            }
                        } catch (nfe: NumberFormatException) {
                            throw IllegalArgumentException(nfe);
                        }
                    }
                }

                if (mostSignificantBits != null && leastSignificantBits != null) {
                    // For example "1, 2" builds UUID(1L, 2L).
                    return UUID(mostSignificantBits, leastSignificantBits)
                } else {
                    throw ExceptionFactory.messageWithSuffix(uuid, " is not a valid UUID")
                }
            }
        }
    }

    fun parseMapKey(arr: JSONArray, keyType: String): Any {
        // The key is always read from index 0 of the entry array.
        return this.parseMapKeyValue(arr, keyType, 0)
    }

    fun parseMapKeyValue(arr: JSONArray, valType: String, offset: Int): Any {
        // Matching on the type name is exact and case-sensitive; any name not listed here, such as
        // "int" or "Double", falls to the throwing else branch.
        return when (valType) {
            "String" -> {
                arr.getString(offset)
            }

            "Int" -> {
                arr.getInt(offset)
            }

            "Long" -> {
                arr.getLong(offset)
            }

            "Float" -> {
                arr.getDouble(offset).toFloat()
            }

            "Vector2" -> {
                // The vector and Pose branches expect a nested array or object at offset, and
                // getJSONArray or getJSONObject throws if the value has another shape. A Pose
                // without "t" or "q" parses to null and reaches the throw.
                this.JSONArrayToVector2OrNull(arr.getJSONArray(offset)) ?: throw ObjectFactory.illegalState("Could not parse Vector2 due to incorrect format")
            }

            "Vector3" -> {
                this.JSONArrayToVector3OrNull(arr.getJSONArray(offset)) ?: throw ObjectFactory.illegalState("Could not parse Vector3 due to incorrect format")
            }

            "Vector4" -> {
                this.JSONArrayToVector4OrNull(arr.getJSONArray(offset)) ?: throw ObjectFactory.illegalState("Could not parse Vector4 due to incorrect format")
            }

            "Pose" -> {
                this.JSONObjectToPoseOrNull(arr.getJSONObject(offset)) ?: throw ObjectFactory.illegalState("Could not parse Pose due to incorrect format")
            }

            else -> {
                throw ObjectFactory.illegalState("Could not parse Map due to incorrect Type")
            }
        }
    }

    fun parseMapValue(arr: JSONArray, valType: String): Any {
        var offset = 0

        // The offset becomes 1 only when Preconditions2.needsIndexOffset reports it for this array
        // and type; otherwise the value is read from index 0, the same index the key uses.
        if (Preconditions2.needsIndexOffset(arr, valType)) {
            offset = 1
        }

        return this.parseMapKeyValue(arr, valType, offset)
    }

}
