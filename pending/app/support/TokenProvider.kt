/*
 * Returns the volumetric token for the client's context, or null until the token flag is
 * initialized. An Activity asks ActivityExt directly. Any other context reads the binder half of
 * the cached pair, looking first under the context itself and then under its application context.
 */
package app.support

import android.app.Activity
import android.content.Context
import horizonos.app.ActivityExt

class TokenProvider(val client: IpcClientBase) : Callback0<Any?> {
    override fun invoke(): Any? {
        if (!BundleVersions.isInitialized(IpcClientBase.volumetricTokenFlag)) {
            return null
        }
        val context: Context = client.context
        if (context is Activity) {
            return ActivityExt.getVolumetricToken(context)
        }
        return getFromMap(context, VolumetricTokenCache.tokensByContext)?.first
            ?: getFromMap(context.applicationContext, VolumetricTokenCache.tokensByContext)?.first
    }
}
