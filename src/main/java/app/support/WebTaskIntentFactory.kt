/*
 * Builds the intent that opens a web task in a fixed browser package. The uri query parameter of
 * the given Uri is encoded into an ovrweb webtask data URI. When an activity is given, its
 * volumetric window token is attached as the source panel token.
 */
package app.support

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import horizonos.app.ActivityExt

class WebTaskIntentFactory {
    companion object {
        val instance = WebTaskIntentFactory()
    }

    fun buildWebTaskIntent(activity: Activity?, uri: Uri): Intent {
        val uriString = uri.getQueryParameter("uri")
        return Intent("com.lorletix.action.WEBTASK").apply {
                setPackage("com.lorletix.browser")
                uriString?.let { data = "ovrweb://webtask?uri=${Uri.encode(uriString)}".toUri() }
                activity?.let { source ->
                    putExtra(
                        "source_panel_token",
                        ActivityExt.getVolumetricWindowToken(source) as Parcelable?,
                    )
                }
            }
    }
}
