package com.meta.spatial.media

import android.net.Uri

/** Turns the deep links of one kind into media on the player manager. */
interface IMediaManager {
  /** Plays what the link names; a link without what it needs is refused. */
  fun handleDeeplinkUri(intentUri: Uri)

  /** Drops the current media and its player. */
  fun reset()
}
