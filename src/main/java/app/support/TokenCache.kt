package app.support

import android.accounts.Account

/** Access tokens (and account fields) kept per account and tag. */
interface TokenCache {
  fun get(account: Account, tag: String): TokenCacheEntry?

  fun put(account: Account, tag: String, token: String)

  fun clear(account: Account)
}
