package app.support

/** Makes the lazily read settings. */
object ProviderFactory {
  @JvmStatic
  fun createProvider(mode: LazyThreadSafetyMode, read: () -> Any?): Lazy<Any?> = lazy(mode, read)
}
