// Stand-in for the maker's image library and analytics logger bootstrap, under the names the app
// gives their classes (app.support): the process-wide configuration that the viewer installs once.
// It holds what it is given; no image pipeline of the maker's runs (the viewer decodes with Android).
package app.support

import android.content.Context
import java.util.concurrent.Executor
import java.util.concurrent.Executors

object AppInit {
    @JvmField var initialized: Boolean = false
}

class LoggerContext(val context: Context)

class LoggerProvider(val loggerContext: LoggerContext)

object LoggerRegistry {
    @Volatile var current: LoggerProvider? = null

    @JvmStatic fun setProvider(provider: LoggerProvider) {
        current = provider
    }
}

object ContextInit {
    @Volatile var appContext: Context? = null

    @JvmStatic fun init(context: Context, config: Any?, callbacks: Any?) {
        appContext = context.applicationContext
    }
}

object FlagKeys {
    /** The maker's experiment flags; none is on in this build. */
    @JvmField val primaryFlag: BooleanSupplier<Boolean> = FlagValue(false)
    @JvmField val secondaryFlag: BooleanSupplier<Boolean> = FlagValue(false)
}

class FlagValue(private val value: Boolean) : BooleanSupplier<Boolean> {
    override fun get(): Boolean = value
}

class FlagSource(val flag: BooleanSupplier<Boolean>)

class FlagProvider(val holder: FlagHolder)

class InitOptions(val flags: Int)

class ConfigSet(val flags: Int)

class ListenerSet(val flags: Int)

class NoOpCallbacks private constructor() {
    companion object {
        @JvmField val instance = NoOpCallbacks()
    }
}

class ExecutorHolder(val executor: Executor)

/** The library's services: its executors. */
class PipelineServices private constructor() {
    val executors = Executors2(ExecutorHolder(Executors.newSingleThreadExecutor()))

    class Executors2(val background: Any)

    companion object {
        private val services by lazy { PipelineServices() }

        fun get(): PipelineServices = services
    }
}

class ConfigRegistry {
    companion object {
        @Volatile var instance: ConfigRegistry? = null
    }
}

class InitConfig(
    val options: InitOptions,
    val flagProvider: FlagProvider,
    val configSet: ConfigSet,
    val listeners: ListenerSet,
    val callbacks: NoOpCallbacks,
    val services: PipelineServices,
    val executor: Executor,
    val registry: ConfigRegistry,
)

object SharedConfig {
    @JvmField val holder = Holder()

    val initialized: Boolean get() = holder.config != null

    class Holder {
        @Volatile var config: InitConfig? = null

        fun install(config: InitConfig) {
            this.config = config
        }
    }
}
