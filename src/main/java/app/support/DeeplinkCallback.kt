/*
 * Turns a chosen photo id into a relative Uri, media?type=IMAGE&id=..., and hands it to the
 * deeplink manager.
 */
package app.support

import android.net.Uri

/** Opens the photo chosen in the panorama player's controls, as a deep link of type IMAGE would. */
class DeeplinkCallback(private val manager: DeeplinkMediaManager) : (String) -> Unit {
  override fun invoke(id: String) {
    // appendQueryParameter encodes the id, so an id containing spaces or & stays one parameter.
    manager.handleDeeplinkUri(
        Uri.Builder().path("media").appendQueryParameter("type", "IMAGE").appendQueryParameter("id", id).build())
  }
}
