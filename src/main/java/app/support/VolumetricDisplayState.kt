/*
 * Keeps the process-wide volumetric token and its virtual display id in companion fields, which
 * refreshVolumetricToken updates through the shared instance. A refresh runs only when the flag is
 * initialized and isEnabled(74) holds. If no manager or token is found, the previous values stay
 * in place.
 */
package app.support

import android.content.Context
import android.os.IBinder
import horizonos.app.volumetricwindow.VolumetricWindowManager

class VolumetricDisplayState {
    companion object {
        val instance = VolumetricDisplayState()

        val enabledFlag: Lazy<Boolean> = LazyFactoryHelper.create(ConfigDefaults.displayFlagMethod, DisplayFlagLookup.instance)

        var volumetricToken: IBinder? = null

        /**
         * Remains -1 until a refresh finds a token; callers such as PanelSourceExtras treat a
         * negative value as absent.
         */
        var displayId: Int = -1
    }

    fun refreshVolumetricToken(context: Context) {
        if (!BundleVersions.isInitialized(enabledFlag) || !isEnabled(74)) return
        synchronized(this) {
            val manager = context.getSystemService(VolumetricWindowManager::class.java)
            if (manager != null) {
                val token = manager.getVolumetricToken(context)
                if (token != null) {
                    volumetricToken = token
                    displayId = manager.getVirtualDisplayId(token)
                }
            }
        }
    }
}
