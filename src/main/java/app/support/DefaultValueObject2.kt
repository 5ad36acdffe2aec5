package app.support

/** The thread-safety mode of the app's lazily read settings. */
@JvmField val DefaultValueObject2 = LazyThreadSafetyMode.SYNCHRONIZED
