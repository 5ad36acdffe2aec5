package app.support

import android.app.Application
import com.facebook.react.ReactPackage
import com.facebook.react.runtime.ReactHostImpl

/** The React runtime of the process, built once by the application. */
class ReactRuntimeHolder(val app: Application, val config: ReactConfigHolder) {
  val host = ReactHostImpl(app, emptyList<ReactPackage>())

  companion object {
    @JvmField val lock = Any()
    @JvmField @Volatile var instance: ReactRuntimeHolder? = null
    @JvmField @Volatile var defaultInstance: ReactRuntimeHolder? = null

    @JvmStatic
    fun initialize(app: Application, config: ReactConfigHolder): ReactRuntimeHolder =
        synchronized(lock) { instance ?: ReactRuntimeHolder(app, config).also { instance = it } }
  }
}
