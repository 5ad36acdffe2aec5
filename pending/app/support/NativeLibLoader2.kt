/*
 * Loads a set of native libraries, and libraryNames must be assigned before the first load() call.
 * A failure is final: attempted stays true, so later calls return false without retrying.
 */
package app.support

abstract class NativeLibLoader2 {
    lateinit var libraryNames: Array<String>

    var loaded: Boolean = false

    var attempted: Boolean = false

    // Loads the libraries on the first call only and remembers the outcome.
    @Synchronized
    fun load(): Boolean {
        if (attempted) {
            return loaded
        }
        attempted = true
        try {
            libraryNames.forEach {
                System.loadLibrary(it)
            }
            loaded = true
        } catch (e: UnsatisfiedLinkError) {
            LogHelpers.logWithPrefix("Failed to load ", libraryNames.contentToString(), "LibraryLoader")
        }
        return loaded
    }
}
