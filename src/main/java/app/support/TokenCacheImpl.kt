package app.support

import android.accounts.Account
import android.content.Context
import java.util.Calendar

/**
 * Token cache kept in the app's preferences, so tokens outlive the process. A token older than
 * [expirySeconds] is expired; one older than [refreshSeconds] is refreshed in the background.
 */
open class TokenCacheImpl(context: Context) : TokenCache {
  @JvmField val refreshSeconds: Int = 300
  @JvmField val expirySeconds: Int = 3600
  private val prefs = context.getSharedPreferences("access_token_cache", Context.MODE_PRIVATE)

  private fun key(account: Account, tag: String) = "${account.type}/${account.name}/$tag"

  @Synchronized
  override fun get(account: Account, tag: String): TokenCacheEntry? {
    val token = prefs.getString(key(account, tag), null) ?: return null
    val fetched = Calendar.getInstance()
    fetched.timeInMillis = prefs.getLong(key(account, tag) + "#time", 0L)
    val age = System.currentTimeMillis() - fetched.timeInMillis
    return TokenCacheEntry(token, fetched, age > expirySeconds * 1000L)
  }

  @Synchronized
  override fun put(account: Account, tag: String, token: String) {
    prefs.edit()
        .putString(key(account, tag), token)
        .putLong(key(account, tag) + "#time", System.currentTimeMillis())
        .apply()
  }

  @Synchronized
  override fun clear(account: Account) {
    val prefix = "${account.type}/${account.name}/"
    val editor = prefs.edit()
    prefs.all.keys.filter { it.startsWith(prefix) }.forEach { editor.remove(it) }
    editor.apply()
  }
}
