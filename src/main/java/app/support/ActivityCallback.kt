package app.support

import android.accounts.AccountManager
import android.content.Context
import com.lorletix.react.accesstoken.AccessTokenModule

/**
 * Factories and callbacks of screens and modules, by kind: 1 the access token module's Android
 * account manager; 10 the analytics context of an activity.
 */
class ActivityCallback(private val target: Any, private val kind: Int) : () -> Any? {
  override fun invoke(): Any? = when (kind) {
    1 -> AccountManager.get((target as AccessTokenModule).reactContext)
    10 -> EventData(target as Context)
    else -> throw SharedHelpers.illegalArgument("Unknown kind $kind")
  }
}
