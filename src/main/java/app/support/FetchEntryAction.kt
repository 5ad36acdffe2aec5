/*
 * Returns the first client entry whose app has this package name, or null when none matches or an
 * entry's app is null.
 */
package app.support

/** The library entry of a package, if the app manager has one. */
class FetchEntryAction(private val packageName: String) : (AppManagerClient) -> AppEntry? {
  override fun invoke(client: AppManagerClient): AppEntry? =
      client.listAppEntries().firstOrNull { it.app?.packageName == packageName }
}
