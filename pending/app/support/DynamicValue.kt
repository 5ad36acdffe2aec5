/*
 * Answers each Dynamic read by looking up the stored key in the stored ReadableMap at call time,
 * so the result follows the map's current contents. Both public fields must be set before any
 * read, and every read throws IllegalStateException once either is null; the companion exposes a
 * per-thread ObjectPool of these values.
 */
package app.support

import com.facebook.react.bridge.Dynamic
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType

class DynamicValue : Dynamic {

    companion object {
        val pool: ThreadLocal<ObjectPool<DynamicValue>> = DynamicPoolHolder()
    }

    var map: ReadableMap? = null
    var key: String? = null

    /**
     * Key is checked before map, so the block only runs when both are non-null.
     */
    private fun <T> readValue(block: (map: ReadableMap, key: String) -> T): T {
        val key = this.key ?: throw IllegalStateException("This dynamic value has been recycled")
        val map = this.map ?: throw IllegalStateException("This dynamic value has been recycled")
        return block.invoke(map, key)
    }

    /**
     * IsNullFunction returns Any?, so its result is cast back to Boolean here.
     */
    override fun isNull(): Boolean =
        readValue(IsNullFunction) as Boolean

    override fun asBoolean(): Boolean =
        readValue { map, key -> map.getBoolean(key) }

    override fun asDouble(): Double =
        readValue { map, key -> map.getDouble(key) }

    override fun asInt(): Int =
        readValue { map, key -> map.getInt(key) }

    override fun asString(): String? =
        readValue { map, key -> map.getString(key) }

    override fun asArray(): ReadableArray? =
        readValue { map, key -> map.getArray(key) }

    override fun asMap(): ReadableMap? =
        readValue { map, key -> map.getMap(key) }

    override fun getType(): ReadableType? =
        readValue { map, key -> map.getType(key) }
}
