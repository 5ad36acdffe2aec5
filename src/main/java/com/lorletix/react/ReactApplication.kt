/*
 * Sets up the application process at startup. attachBaseContext records startup state, configures
 * logging, native library loading and tracing, and, when class coverage is enabled, registers a
 * class-load trace callback on a shared PluginClassLoader. onCreate then launches a coroutine,
 * publishes this app as the global context, disables WebView, tries to turn off runtime
 * verification and creates a React runtime if none exists. The plugin loader, verifier and runtime
 * steps keep static state under class-level locks, so later calls reuse earlier results instead of
 * redoing them.
 */
package com.lorletix.react

import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.os.SystemClock
import android.util.Log
import android.webkit.WebView
import com.facebook.common.dextricks.classid.ClassId
import com.facebook.common.dextricks.verifier.Verifier
import com.facebook.systrace.Systrace
import com.facebook.systrace.TraceDirect
import com.facebook.xplat.fbglog.FbGlog
import dalvik.system.DelegateLastClassLoader
import java.io.IOException
import app.support.AppContextHolder
import app.support.AppInitializer
import app.support.AppStartupState
import app.support.ClassCoverageGate
import app.support.ClassTraceCallback
import app.support.CollectionUtils
import app.support.CommonUtils
import app.support.CoroutineLauncher
import app.support.CoroutineUtils
import app.support.DelegatePluginClassLoader
import app.support.Dispatchers
import app.support.ExceptionFactory
import app.support.FallbackAppContext
import app.support.Logger2
import app.support.NativeLibLoader
import app.support.PluginClassLoader
import app.support.PluginHost
import app.support.ProcessInfo
import app.support.QuestUpdateWorkerFactory
import app.support.ReactConfigHolder
import app.support.ReactHost
import app.support.ReactRuntimeHolder
import app.support.SpatialifyCoroutine
import app.support.UnitFunction

open class ReactApplication : Application(), ReactHost {
  val reactConfigHolder = ReactConfigHolder(QuestUpdateWorkerFactory)

  /**
   * Android calls this before onCreate, so everything set up here is in place when onCreate runs.
   */
  final override fun attachBaseContext(base: Context) {
    super.attachBaseContext(base)
    // Stored right after the base context is attached, so later startup code can reach the app and
    // measure elapsed time from this uptime.
    AppStartupState.app = this
    AppStartupState.startUptimeMillis = SystemClock.uptimeMillis()
    synchronized(Logger2::class.java) {
      Logger2.logger.setLogLevel(4)
      for (nativeLogger in Logger2.nativeLoggers) {
        FbGlog.setLogLevel(4)
      }
    }
    AppInitializer.initialize(this, false, false, false)
    try {
      // An IOException from loader setup is rethrown through wrapThrowable, so startup fails
      // instead of going on without native libraries.
      NativeLibLoader.init(this, 512)
      Systrace.A00 = 274877915140L
      // Default tags go to native tracing only when TraceDirect reports native support; the
      // Systrace value above is set either way.
      if (TraceDirect.checkNative()) {
        TraceDirect.nativeSetDefaultTags(274877915140L)
      }
    } catch (extraArg: IOException) {
      throw CollectionUtils.wrapThrowable(extraArg)
    }
    if (ClassCoverageGate.isClassCoverageGauntletEnabled()) {
      Log.w("ClassTracer", "Loading plugin for class load")
      val pluginClass = PluginClassLoader::class.java
      // Lazy singleton created under the PluginClassLoader class lock. The
      // DelegatePluginClassLoader variant is chosen when PluginHost was loaded by a
      // DelegateLastClassLoader. If construction throws, the error is logged, instance stays null
      // and no callback is registered.
      val instance = synchronized(pluginClass) {
        if (PluginClassLoader.instance == null) {
          try {
            val classLoader = pluginClass.classLoader
            PluginClassLoader.instance =
                if (PluginHost::class.java.classLoader is DelegateLastClassLoader)
                    DelegatePluginClassLoader(classLoader)
                else PluginClassLoader(classLoader)
          } catch (e: Exception) {
            Log.w("PluginClassLoader", "PluginClassLoader.get: failed to create instance", e)
          }
        }
        PluginClassLoader.instance
      }
      if (instance != null) {
        Log.w("ClassTracer", "Successfully loaded, now registering callback")
        val processName = ProcessInfo.ourProcessName
        val createTracerCallback = ClassTraceCallback(0)
        synchronized(instance) {
          // ClassId must load before the callback is added; a ClassNotFoundException leaves
          // preloaded false, and registration is skipped with a warning.
          val preloaded: Boolean =
              try {
                Class.forName(ClassId::class.java.name)
                CommonUtils.trueValue()
              } catch (e: ClassNotFoundException) {
                false
              }
          if (!preloaded) {
            Log.w(
                "PluginClassLoader",
                "PluginClassLoader: forceClassPreload() failed, skipping callback")
          } else {
            // Copy-on-write update of the registered callbacks
            val reference = instance.callbacks
            // A new list one larger than the old is filled and swapped in, so readers of callbacks
            // see either the old or the new list, never a partly built one. Example: an empty list
            // becomes a list of one.
            val collection =
                CollectionUtils.newArrayList((reference.get() as ArrayList<*>).size + 1)
            collection.addAll(reference.get() as Collection<Any?>)
            collection.add(createTracerCallback)
            reference.set(collection)
            // A size of 1 after the swap means this was the first callback, so tracing is switched
            // on only at that first registration.
            if ((reference.get() as ArrayList<*>).size == 1) {
              instance.setTracingEnabled(true)
            }
          }
        }
        ExceptionFactory.logFormatted("Registered callback for process: ", processName, "ClassTracer")
      }
    }
  }

  final override fun onCreate() {
    super.onCreate()
    val launchContext =
        CoroutineUtils.createContext("ReactNative", Dispatchers.dispatcher, UnitFunction.INSTANCE)
    CoroutineLauncher.launch(SpatialifyCoroutine(this, null, 19), launchContext)
    // The global context is replaced only when it isn't already this app. The wrapper is a
    // FallbackAppContext when applicationContext is null, and this app if reading it throws.
    if (AppContextHolder.appContext != this) {
      AppContextHolder.appContext = this
      val wrapper: ContextWrapper =
          try {
            if (applicationContext == null) FallbackAppContext(this) else this
          } catch (e: Exception) {
            this
          }
      AppContextHolder.contextWrapper = wrapper
    }
    // From here on, creating a WebView or using other android.webkit APIs in this process throws
    // an exception.
    WebView.disableWebView()
    // Load the native verifier once and try to disable ART runtime verification
    synchronized(Verifier::class.java) {
      // A null sHasNativeCode means loading hasn't been tried yet; the true or false result is
      // cached, so the verifier library load is attempted once.
      var hasNativeCode = Verifier.sHasNativeCode
      if (hasNativeCode == null) {
        hasNativeCode =
            try {
              NativeLibLoader.loadLibrary("verifier")
              true
            } catch (e: Throwable) {
              false
            }
        Verifier.sHasNativeCode = hasNativeCode
      }
      // The disable attempt runs once, and only if the library loaded; the outcome is stored
      // either way, and failure is only logged.
      if (!Verifier.sTriedDisableRuntimeVerification && hasNativeCode) {
        val disabled = Verifier.disableRuntimeVerification_9_plus()
        Verifier.sDisabledRuntimeVerification = disabled
        Verifier.sTriedDisableRuntimeVerification = true
        if (!disabled) {
          Log.w("Verifier", "Could not disable RTV")
        }
      }
    }
    // A new runtime is initialized only when neither the current nor the default instance exists.
    val runtime =
        synchronized(ReactRuntimeHolder.lock) {
          ReactRuntimeHolder.instance ?: ReactRuntimeHolder.defaultInstance
        }
    if (runtime == null) {
      ReactRuntimeHolder.initialize(this, ReactConfigHolder(QuestUpdateWorkerFactory))
    }
  }
}
