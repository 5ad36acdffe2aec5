/*
 * Asks the client for the entitlements of one app id, sent as a one-element list, and returns the
 * client's string result.
 */
package app.support

import com.meta.libraries.appmanager.AppManagerListener

/** Asks the store for one app's entitlements; the listener gets the result. */
class FetchEntitlementAction(private val appId: String, private val listener: AppManagerListener) :
    (AppManagerClient) -> String? {
  override fun invoke(client: AppManagerClient): String? = client.fetchEntitlements(listOf(appId), listener)
}
