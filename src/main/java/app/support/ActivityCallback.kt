package app.support

import android.accounts.AccountManager
import com.lorletix.react.accesstoken.AccessTokenModule

/** Factories of the access token module's services; kind 1 is the Android account manager. */
class ActivityCallback(private val module: AccessTokenModule, private val kind: Int) : () -> Any? {
  override fun invoke(): Any? = AccountManager.get(module.reactContext)
}
