/*
 * A Runnable that requests a token for the account under the tag and passes a TokenCallback
 * holding the same three values.
 */
package app.support

import android.accounts.Account
import com.lorletix.react.accesstoken.AccessTokenModule

/** Fetches a token on the module's executor; the result is delivered on that thread. */
class FetchTask(
    private val account: Account,
    private val module: AccessTokenModule,
    private val tag: String,
) : Runnable {
  override fun run() {
    // The executor { it.run() } runs the callback inline, on whatever thread the account manager
    // hands it to.
    AccessTokenModule.getVrAccountManager(module)
        .getToken(account, tag, TokenCallback(account, module, tag)) { it.run() }
  }
}
