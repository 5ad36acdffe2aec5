/*
 * Puts one key and value into the given map, replacing any value the key already had.
 */
package app.support

/** Entries gathered by key, e.g. from a map's forEach into a shared ref. */
typealias EntryTarget = MutableMap<String, String>

object EntryWriter {
    @JvmStatic
    fun write(key: String, value: String, target: EntryTarget) {
        target[key] = value
    }
}
