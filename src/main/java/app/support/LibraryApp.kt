package app.support

/** An app row of the library provider. */
class LibraryApp(
    @JvmField val packageName: String,
    @JvmField val label: String?,
    @JvmField val versionCode: Long,
    @JvmField val versionName: String?,
    @JvmField val installed: Boolean,
    @JvmField val entitled: Boolean,
)
