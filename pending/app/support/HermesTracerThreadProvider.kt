/*
 * Supplies a new, unstarted HandlerThread with a fixed name on each get call.
 */
package app.support

import android.os.HandlerThread

object HermesTracerThreadProvider : Provider2 {
    override fun get(): Any? {
        return HandlerThread("com.facebook.coverage.HermesTracer")
    }
}
