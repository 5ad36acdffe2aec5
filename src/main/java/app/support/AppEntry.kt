package app.support

/** A library entry: the app, and whether it is installed and owned. */
class AppEntry(@JvmField val app: AppInfo?, @JvmField val installed: Boolean, @JvmField val entitled: Boolean)
