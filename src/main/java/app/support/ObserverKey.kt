package app.support

/** The key a module's library observer is registered under. */
class ObserverKey(@JvmField val owner: Any)
