package app.support

/** Returns the shared set for [key], resetting it from the locator's fallback first if it was marked dirty. */
fun <Type> sharedSet(key: Int): Set<Type> {
    val set = ServiceLocator2[key] as Set<Type>?
    if (set is LazySharedSet) {
        // Only the dirty read is locked, so the reset below runs outside the lock.
        val needsRefresh = synchronized(set) {
            set.dirty
        }
        if (needsRefresh) {
            set.value = ServiceLocator2.fallback
            set.dirty = false
        }
    }
    // Throws if the locator has nothing for key, rather than returning an empty set.
    return set!!
}
