/*
 * Applied to an app manager client, it starts the package's install with the given priority,
 * returns the job id install gives, and passes each result to the listener.
 */
package app.support

/** Starts an install (priority 1: now); the listener gets its result. The job id, or null. */
class InstallAction(
    private val listener: (Any?) -> Unit,
    private val priority: Int?,
    private val packageName: String
) : (AppManagerClient) -> String? {
  override fun invoke(client: AppManagerClient): String? =
      client.install(packageName, priority, 0) { listener(it) }
}
