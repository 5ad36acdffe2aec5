package app.support

import android.accounts.Account
import com.lorletix.os.VrAccountManager
import com.lorletix.react.accesstoken.AccessTokenModule

/** Hands a fetched token (stored in the cache) or the failure to the requests waiting for it. */
class TokenCallback(
    private val account: Account,
    private val module: AccessTokenModule,
    private val tag: String,
) : VrAccountManager.Callback {
  override fun onSuccess(token: String?) {
    AccessTokenModule.resolvePending(account, module, tag, token, true)
  }

  override fun onError(error: Exception) {
    AccessTokenModule.rejectPending(account, module, error, tag)
  }
}
