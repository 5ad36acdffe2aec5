/*
 * When the remote binder dies, its session is removed from the service's binderClients map and
 * cleaned up; an already removed binder is skipped.
 */
package app.support

import android.os.IBinder

class BinderDeathRecipient(
    private val binder: IBinder,
    private val holder: SpatialifyServiceHandler
) : IBinder.DeathRecipient {
    override fun binderDied() {
        holder.service.binderClients.remove(binder)?.cleanup()
    }
}
