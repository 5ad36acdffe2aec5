/*
 * Presents a PropertyMap's keys through the bridge ReadableMapKeySetIterator interface, walking
 * the entries of its backingMap. Each nextKey call advances one entry and returns only that
 * entry's key.
 */
package app.support

import com.facebook.react.bridge.ReadableMapKeySetIterator

class MapKeyIterator(map: PropertyMap) : ReadableMapKeySetIterator {
    private val entries: Iterator<Map.Entry<String, Any?>>

    init {
        entries = StringUtils.entryIteratorOf(map.backingMap)
    }

    override fun hasNextKey(): Boolean {
        return entries.hasNext()
    }

    override fun nextKey(): String {
        val entry = CommonUtils.nextEntry(entries)
        return BinderUtils.entryKey(entry)
    }
}
