/*
 * Binds a service and calling package to a main-looper Handler whose messages
 * SpatialifyMessageHandler processes.
 */
package app.support

import android.os.Handler
import android.os.Looper
import com.lorletix.spatialify.service.SpatialifyService

class SpatialifyServiceHandler(
    public val service: SpatialifyService,
    public val callingPackage: String
) {
    public val handler = Handler(Looper.getMainLooper(), SpatialifyMessageHandler(this))
}
