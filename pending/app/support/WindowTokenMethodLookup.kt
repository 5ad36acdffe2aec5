package app.support

import android.os.IBinder
import horizonos.app.volumetricwindow.VolumetricWindowManager

object WindowTokenMethodLookup : Callback0<Any> {
    /**
     * getDeclaredMethod throws NoSuchMethodException if the platform class has no
     * getWindowToken(IBinder).
     */
    override fun invoke(): Any {
        // The method is not public, so it is opened up through reflection.
        val method =
            VolumetricWindowManager::class.java.getDeclaredMethod(
                    "getWindowToken",
                    IBinder::class.java)
                .apply { isAccessible = true }
        return method
    }
}
