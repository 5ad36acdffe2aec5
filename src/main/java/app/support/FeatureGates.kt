package app.support

/** The numbered gate [id] of [FeatureFlags], for callers in this package. */
fun isEnabled(id: Int): Boolean = FeatureFlags.isEnabled(id)
