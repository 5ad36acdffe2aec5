/*
 * A Boolean callback; each invoke sends one reply through SpatialifyClientSession.sendBundleReply
 * to replyTo, under the given what code.
 */
package app.support

import android.os.Bundle
import android.os.Message

/**
 * Answers a client's request once its work reports back: an empty bundle of type what on success,
 * depth_map_error 1 on failure.
 */
class ResponseCallback(
    private val replyTo: Message,
    private val what: Int,
    private val session: SpatialifyClientSession,
) : (Boolean) -> Unit {
  override fun invoke(success: Boolean) {
    val bundle = Bundle()
    // Only a failure adds the key, so receivers tell the outcomes apart by its presence.
    if (!success) {
      bundle.putInt("depth_map_error", 1)
    }
    SpatialifyClientSession.sendBundleReply(bundle, replyTo, what)
  }
}
