/*
 * Looks up a system service binder by name through reflection on ServiceManager.getService and
 * returns null instead of throwing when the lookup fails.
 */
package app.support

import android.os.IBinder
import android.util.Log
import java.lang.reflect.InvocationTargetException

object ServiceBinderHelper {
  fun getBinder(serviceName: String): IBinder? {
    try {
      val serviceManagerClazz = Class.forName("android.os.ServiceManager")
      val getServiceMethod = serviceManagerClazz.getMethod("getService", String::class.java)
      // getService is static, so the receiver passed to invoke is null.
      val binder = getServiceMethod.invoke(null, serviceName)
      if (binder != null) {
        return binder as IBinder
      }
    } catch (e: ClassNotFoundException) {
      Log.e("ParfaitHelper", "Failed to get service Binder", e)
    } catch (e: NoSuchMethodException) {
      Log.e("ParfaitHelper", "Failed to get service Binder", e)
    } catch (e: IllegalAccessException) {
      Log.e("ParfaitHelper", "Failed to get service Binder", e)
    } catch (e: InvocationTargetException) {
      Log.e("ParfaitHelper", "Failed to get service Binder", e)
    }

    // This is reached both on a null result and after any caught exception, so both cases log the
    // missing service before returning null.
    logMissingService("Binder Not Found for Service ", serviceName, "ParfaitHelper")
    return null
  }
}
