package app.support

import java.util.Calendar

/** A cached token, when it was fetched, and whether it is past its lifetime. */
class TokenCacheEntry(val token: String, val fetchTime: Calendar, val expired: Boolean)
