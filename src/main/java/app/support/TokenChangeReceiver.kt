package app.support

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.lorletix.react.accesstoken.AccessTokenModule

/** On a change of the account's access token, drops the cached tokens of the default account. */
class TokenChangeReceiver(private val module: AccessTokenModule) : BroadcastReceiver() {
  override fun onReceive(context: Context, intent: Intent) {
    val account = AccessTokenModule.getVrAccountManager(module).getDefaultAccount("com.lorletix")
    if (account != null) {
      module.tokenCache?.clear(account)
    }
  }
}
