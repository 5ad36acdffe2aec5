package app.support

import android.app.Application
import com.facebook.react.runtime.ReactHostImpl
import com.lorletix.react.CommonReactPackage
import com.lorletix.react.modules.SpatialReactPackage

/** The React runtime of the process with the app's packages, built once by the application. */
class ReactRuntimeHolder(val app: Application, val config: ReactConfigHolder) {
  val host = ReactHostImpl(app, listOf(CommonReactPackage(), SpatialReactPackage()))

  companion object {
    @JvmField val lock = Any()
    @JvmField @Volatile var instance: ReactRuntimeHolder? = null
    @JvmField @Volatile var defaultInstance: ReactRuntimeHolder? = null

    @JvmStatic
    fun initialize(app: Application, config: ReactConfigHolder): ReactRuntimeHolder =
        synchronized(lock) { instance ?: ReactRuntimeHolder(app, config).also { instance = it } }
  }
}
