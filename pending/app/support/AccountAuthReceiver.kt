/*
 * Reacts to the linked-account-removed broadcast by invalidating and dropping stored SSO tokens
 * through authProvider. A missing account_name extra ends handling at once. For "Facebook SSO",
 * the token of each id from facebookAccounts is invalidated and the id removed. For any other
 * name, only Instagram ids that equal one of four cookie keys built from that name are treated
 * this way.
 */
package app.support

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.lorletix.auth.libraries.accountauth.AccountAuthProviderImpl

internal class AccountAuthReceiver(private val authProvider: AccountAuthProviderImpl) : ReceiverDelegate {
  override fun createIntentFilters(): ArrayList<IntentFilter> =
      asArrayList(arrayOf(IntentFilter("com.lorletix.auth.control.linkedaccount.removed")), true)
  override fun onReceive(context: Context?, intent: Intent) {
    val accountName = intent.getStringExtra("account_name") ?: return
    if (accountName == "Facebook SSO") {
      authProvider.facebookAccounts.apply {
        for (accountId in value.accountIds()) {
          authProvider.accountManager.invalidateAuthToken("com.facebook.sso", value.tokenFor(accountId))
          value.remove(accountId)
        }
      }
    } else {
      // Keys take the form <cookie>_<accountName>: for example, account name "x" gives "ig_uat_x"
      // and "ig_sessionid_x". Entries for other accounts fail the filter and are kept.
      val cookieStrings = listOf("ig_uat", "ig_accountid", "ig_sessionid", "ig_foa_1p_uat")
          .map { "${it}_$accountName" }
      authProvider.instagramAccounts.apply {
        for (accountId in value.accountIds()
            .filter { it in cookieStrings }) { // only the removed account's keys
          authProvider.accountManager.invalidateAuthToken("com.instagram.sso", value.tokenFor(accountId))
          value.remove(accountId)
        }
      }
    }
  }
}
