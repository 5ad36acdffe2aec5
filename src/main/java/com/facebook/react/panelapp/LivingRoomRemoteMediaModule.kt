/*
 * Bridges JavaScript to the process-wide RemoteMediaManager. The constructor initializes the
 * manager and registers a listener, start registers two receivers, connects the client, creates
 * the active connection and launches a thread for each registered listener, and invalidate stops
 * and releases the manager. query numbers each request, runs it on a background executor, and
 * matches the reply to a stored callback through onQueryResponse. Shared manager state (context,
 * listeners, activeConnection, requestCounter) is accessed while holding the lock on the
 * RemoteMediaManager class object in start, pause, resume and query. start only logs an error when
 * the context is null or a connection already exists. parseDeviceJson converts a device JSON
 * string into a bridge map.
 */
package com.facebook.react.panelapp

import android.content.Context
import android.content.Intent
import android.net.NetworkInfo
import android.util.Log
import app.support.BackgroundExecutor
import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.support.CollectionUtils
import app.support.ConfigDefaults
import app.support.ContextInitializer
import app.support.IteratorHelper
import app.support.JsonConverter
import app.support.ManagerConnection
import app.support.ManagerEventHandler
import app.support.MediaListenerTask
import com.facebook.react.bridge.ReactApplicationContext
import app.support.ProviderType
import app.support.QueryTask
import app.support.ReceiverRegistrar
import app.support.RemoteMediaListener
import app.support.RestartHelper
import app.support.SharedHelpers
import com.facebook.common.stringformat.StringFormatUtil
import com.facebook.react.bridge.Callback
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.lorletix.remotemedia.ExternalStoragePermissionActivity
import com.lorletix.remotemedia.RemoteMediaManager
import org.json.JSONException

@ReactModule(name = "LivingRoomRemoteMediaModule")
class LivingRoomRemoteMediaModule : ReactContextBaseJavaModule, TurboModule {

  /** Callbacks for pending query requests, id to callback. */
  lateinit var pendingCallbacks: MutableMap<Int, Callback>

  constructor(reactContext: ReactApplicationContext, flags: Int) : super(reactContext)

  /**
   * The listener is added to the shared list before the connection check below, so a later start
   * also picks it up in its loop.
   */
  constructor(reactContext: ReactApplicationContext) : super(reactContext) {
    pendingCallbacks = SharedHelpers.newHashMap()
    RemoteMediaManager.init(reactContext)
    val listener = RemoteMediaListener()
    // The listener starts with no connection and no thread; both are assigned below or in start.
    listener.connection = null
    listener.thread = null
    listener.context = reactContext
    ContextInitializer.initialize(reactContext)
    RemoteMediaManager.listeners.add(listener)
    // A manager that is already running starts the new listener right away.
    if (RemoteMediaManager.activeConnection != null) {
      val networkInfo: NetworkInfo? = RemoteMediaManager.connectivityManager.activeNetworkInfo
      if (networkInfo != null) {
        networkInfo.isConnected
      }
      // These are the same steps as in start's loop: assign the connection, wrap the listener in a
      // task, and store the thread on the listener before starting it.
      listener.connection = RemoteMediaManager.activeConnection
      val task = MediaListenerTask(listener)
      val thread = Thread(task)
      listener.thread = thread
      thread.start()
    }
  }

  @ReactMethod
  fun setAccessToken(accessToken: String?, exchangeId: String?, appId: String?) {
    RemoteMediaManager.setAccessToken(accessToken)
  }

  @ReactMethod
  fun start() {
    val eventHandler = ManagerEventHandler(this)
    // Locking the class object keeps start, pause, resume and the counter update in query from
    // interleaving.
    synchronized(RemoteMediaManager::class.java) {
      if (RemoteMediaManager.context == null) {
        Log.e(
            RemoteMediaManager.TAG,
            "Context is null. Did you forget to call init() method?",
        )
      } else if (RemoteMediaManager.activeConnection != null) {
        Log.e(
            RemoteMediaManager.TAG,
            "Starting manager already started. Did you call start twice?",
        )
      } else {
        // The same preparation call comes before each receiver registration, first for the primary
        // receiver and then for the secondary one.
        RestartHelper.prepare()
        ReceiverRegistrar.register(
            RemoteMediaManager.context,
            RemoteMediaManager.primaryReceiver,
        )
        RestartHelper.prepare()
        ReceiverRegistrar.register(
            RemoteMediaManager.context,
            RemoteMediaManager.secondaryReceiver,
        )
        // The client connects only if it is not already connected.
        if (!RemoteMediaManager.client.isConnected) {
          RemoteMediaManager.client.connect()
        }
        // The connection is stored before the loop so every listener gets the same instance; its
        // presence also makes a second start log an error instead of repeating this setup.
        RemoteMediaManager.activeConnection = ManagerConnection(eventHandler)
        for (mediaListener in RemoteMediaManager.listeners) {
          val networkInfo: NetworkInfo? =
              RemoteMediaManager.connectivityManager.activeNetworkInfo
          if (networkInfo != null) {
            networkInfo.isConnected
          }
          mediaListener.connection = RemoteMediaManager.activeConnection
          val task = MediaListenerTask(mediaListener)
          val thread = Thread(task)
          mediaListener.thread = thread
          thread.start()
        }
      }
    }
  }

  @ReactMethod
  fun stop() {
    // Stopping is left to the manager and does not take the class lock here.
    RemoteMediaManager.stop()
  }

  @ReactMethod
  fun pause() {
    synchronized(RemoteMediaManager::class.java) {
      for (mediaListener in RemoteMediaManager.listeners) {
        // Nothing to do per listener.
      }
    }
  }

  @ReactMethod
  fun resume() {
    synchronized(RemoteMediaManager::class.java) {
      for (mediaListener in RemoteMediaManager.listeners) {
        // Nothing to do per listener.
      }
    }
  }

  @ReactMethod
  fun query(request: String?, callback: Callback?) {
    var reqId: Int
    synchronized(RemoteMediaManager::class.java) {
      // The counter is increased under the lock, so each request gets its own id; a counter of 7
      // gives this request id 8 and leaves the counter at 8.
      reqId = RemoteMediaManager.requestCounter + 1
      RemoteMediaManager.requestCounter = reqId
    }
    val executor = BackgroundExecutor.executor()
    val backgroundTask = QueryTask(this, request, reqId)
    // Register callback to be invoked when we get a response for it
    IteratorHelper.registerCallback(callback, pendingCallbacks, reqId)
    // The callback is registered before the task is queued, so even a fast response finds it in
    // pendingCallbacks.
    executor.execute(backgroundTask)
  }

  @ReactMethod
  fun startAuthFlow(type: String?, action: String?) {
    val providerType: Boolean =
        try {
          // A null type makes !! throw, and an unknown name makes valueOf throw; both are caught
          // and give false. Only EXTERNAL_STORAGE opens the activity, and any other type throws
          // with both values in the message.
          ProviderType.valueOf(type!!) == ProviderType.EXTERNAL_STORAGE
        } catch (e: Exception) {
          false
        }
    if (providerType) {
      val context: Context? = RemoteMediaManager.context
      val intent =
          Intent(
              context,
              ExternalStoragePermissionActivity::class.java,
          )
      intent.putExtra(
          "request_volume_id",
          Integer.parseInt(action, 10),
      )
      intent.setFlags(268435456)
      RemoteMediaManager.context!!.startActivity(intent)
    } else {
      throw SharedHelpers.illegalArgument(
          StringFormatUtil.formatStrLocaleSafe(
              "Unexpected provider %s and action %s",
              type,
              action,
          ),
      )
    }
  }

  fun onQueryResponse(id: Int, response: String?) {
    // A response whose id has no stored callback, whether unknown or already handled, is ignored.
    val callback = pendingCallbacks[id]
    if (callback != null) {
      try {
        val notificationResponse =
            JsonConverter.toWritableMap(CollectionUtils.parseJson(response!!))
        callback.invoke(notificationResponse)
      } catch (e: JSONException) {
        Log.e(
            LivingRoomRemoteMediaModule::class.java.simpleName,
            "Error parsing queryResponse",
            e,
        )
        IteratorHelper.invokeWithResult(callback, CollectionUtils.newWritableMap())
      } catch (e: NullPointerException) {
        Log.e(
            LivingRoomRemoteMediaModule::class.java.simpleName,
            "Error parsing queryResponse",
            e,
        )
        IteratorHelper.invokeWithResult(callback, CollectionUtils.newWritableMap())
      }
      // The entry is removed after the callback runs, so each id is answered at most once.
      pendingCallbacks.remove(id)
    }
  }

  override fun invalidate() {
    // The manager is stopped before it is released.
    RemoteMediaManager.stop()
    RemoteMediaManager.release()
  }

  override fun getName(): String = "LivingRoomRemoteMediaModule"

  companion object {
    @JvmStatic
    fun parseDeviceJson(deviceJson: String?): WritableNativeMap {
      try {
        val deviceMap: ReadableMap =
            JsonConverter.toWritableMap(CollectionUtils.parseJson(deviceJson))
        // This and the other optional fields are read only when their key is present and non-null,
        // and are null otherwise.
        val icon: String? =
            if (deviceMap.hasKey("icon") && !deviceMap.isNull("icon")) {
              deviceMap.getString("icon")
            } else {
              null
            }
        val id: Double = deviceMap.getDouble("id")
        val name = deviceMap.getString("name")
        val proxy: String? =
            if (deviceMap.hasKey("proxy") && !deviceMap.isNull("proxy")) {
              deviceMap.getString("proxy")
            } else {
              null
            }
        val serverInfo: String? =
            if (deviceMap.hasKey("serverInfo") && !deviceMap.isNull("serverInfo")) {
              deviceMap.getString("serverInfo")
            } else {
              null
            }
        val type: Number? =
            (if (deviceMap.hasKey("type") && !deviceMap.isNull("type")) {
              // Known type names map to ConfigDefaults values, and any other name throws the
              // exception built by SharedHelpers.illegalArgument.
              when (val typeName = deviceMap.getString("type")) {
                "EXTERNAL_STORAGE" -> {
                  ConfigDefaults.EXTERNAL_STORAGE_TYPE
                }
                "INTERNAL_STORAGE" -> {
                  ConfigDefaults.INTERNAL_STORAGE_TYPE
                }
                else -> {
                  throw SharedHelpers.illegalArgument(typeName)
                }
              }
            } else {
              null
            })
        return CollectionUtils.newWritableMap().apply {
          // The output always has an icon key, set to null when the icon is missing, while proxy
          // and serverInfo are left out when missing.
          if (icon != null) {
            putString("icon", icon)
          } else {
            putNull("icon")
          }
          putDouble("id", id)
          putString("name", name)
          if (proxy != null) {
            putString("proxy", proxy)
          }
          if (serverInfo != null) {
            putString("serverInfo", serverInfo)
          }
          // A missing type ends in the NullPointerException handler below.
          putString("type", if (type!!.toInt() != 1) "EXTERNAL_STORAGE" else "INTERNAL_STORAGE")
        }
      } catch (e: JSONException) {
        Log.e(
            LivingRoomRemoteMediaModule::class.java.simpleName,
            "Error parsing JSON from deviceJson",
            e,
        )
      } catch (e: NullPointerException) {
        Log.e(
            LivingRoomRemoteMediaModule::class.java.simpleName,
            "Error parsing JSON from deviceJson",
            e,
        )
      }
      // This is reached only after one of the two handlers above has logged an error.
      return CollectionUtils.newWritableMap()
    }
  }
}
