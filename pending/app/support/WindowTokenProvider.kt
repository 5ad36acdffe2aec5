/*
 * Returns the volumetric window token for the client's context, or null until the token flag is
 * initialized. Activities ask ActivityExt; other contexts use VolumetricTokenCache.
 */
package app.support

import android.app.Activity
import android.content.Context
import horizonos.app.ActivityExt

class WindowTokenProvider(val client: IpcClientBase) : Callback0<Any?> {
    override fun invoke(): Any? {
        if (!BundleVersions.isInitialized(IpcClientBase.volumetricTokenFlag)) return null
        val context: Context = client.context
        return if (context is Activity)
            ActivityExt.getVolumetricWindowToken(context)
        else VolumetricTokenCache.getVolumetricWindowToken(context)
    }
}
