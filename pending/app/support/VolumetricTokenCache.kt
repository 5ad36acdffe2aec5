/*
 * Caches each context's binder and volumetric window token in a WeakHashMap, so entries can go
 * once a context is no longer strongly held. Window-token reads try the context first, then its
 * application context.
 */
package app.support

import android.content.Context
import android.os.IBinder
import horizonos.view.VolumetricWindowToken
import java.util.WeakHashMap

object VolumetricTokenCache {
    val tokensByContext: MutableMap<Context, Pair<IBinder, VolumetricWindowToken>> =
        WeakHashMap()

    val tokenFlag: BundleVersions = LazyFactoryHelper.create(ConfigDefaults.windowTokenMethod, WindowTokenMethodLookup)

    fun getVolumetricWindowToken(context: Context): VolumetricWindowToken? =
        getFromMap(context, tokensByContext)?.second
            ?: getFromMap(context.applicationContext, tokensByContext)?.second
}
