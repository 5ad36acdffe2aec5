/*
 * Copies React Native bridge maps and arrays into PropertyMap and PropertyList values, descending
 * into nested maps and arrays. toMap handles nested arrays through arrayToList, and arrayToList
 * reaches nested maps through PropertyMap.converter. createMap builds a PropertyMap from
 * alternating key and value arguments.
 */
package app.support

import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType

class BridgeConverter {

    companion object {
        /**
         * A null array gives an empty PropertyList; every Number is read with getDouble, so an int
         * 3 is stored as 3.0.
         */
        fun arrayToList(array: ReadableArray?): PropertyList =
            PropertyList().apply {
                array?.let {
                    (0 until it.size()).forEach { idx ->
                        when (it.getType(idx)) {
                            ReadableType.Null -> backingList.add(null)
                            ReadableType.Boolean -> backingList.add(it.getBoolean(idx))
                            ReadableType.Number -> backingList.add(it.getDouble(idx))
                            ReadableType.String -> backingList.add(it.getString(idx))
                            ReadableType.Map -> backingList.add(PropertyMap.converter.toMap(it.getMap(idx)))
                            ReadableType.Array -> backingList.add(arrayToList(it.getArray(idx)))
                        }
                    }
                }
            }

        /**
         * Arguments alternate key, value: createMap("a", 1, "b", null) stores a as 1.0 and b as
         * null. An odd count throws IllegalArgumentException, and a non-String key fails its cast.
         */
        fun createMap(vararg args: Any?): PropertyMap {
            val options = args.clone()

            return PropertyMap().apply {
                when {
                    options.size % 2 != 0 -> throw IllegalArgumentException("You must provide the same number of keys and values")
                    else -> {
                        (0..options.size - 1 step 2).forEach {
                            // Widening every Number to Double matches how toMap and arrayToList
                            // store numbers.
                            var v: Any? = options[it + 1]

                            when (v) {
                                is Number -> v = v.toDouble()
                            }

                            backingMap.put(options[it] as String, v)
                        }
                    }
                }
            }
        }
    }

    /**
     * A null map gives an empty PropertyMap. Types come from CollectionUtils.getType, and nested
     * maps go straight into backingMap while other values use the typed put methods.
     */
    fun toMap(map: ReadableMap?): PropertyMap {
        return PropertyMap().let { values ->
            map?.let {
                val iterator = map.keySetIterator()
                while (iterator.hasNextKey()) {
                    val key = iterator.nextKey()
                    when (CollectionUtils.getType(it, key)) {
                        ReadableType.Null -> {
                            values.putNull(key)
                        }
                        ReadableType.Boolean -> {
                            values.putBoolean(key, it.getBoolean(key))
                        }
                        ReadableType.Number -> {
                            values.putDouble(key, it.getDouble(key))
                        }
                        ReadableType.String -> {
                            values.putString(key, it.getString(key))
                        }
                        ReadableType.Map -> {
                            values.backingMap.put(key, toMap(it.getMap(key)))
                        }
                        ReadableType.Array -> {
                            values.putArray(key, arrayToList(it.getArray(key)))
                        }
                    }
                }
            }

            values
        }
    }
}
