/*
 * Provides a set of string keys through getKeys.
 */
package app.support

interface KeyedSetProvider {
    fun getKeys(): Set<String>
}
