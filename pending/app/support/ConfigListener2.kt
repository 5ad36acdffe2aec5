/*
 * Handles the result of a config-service subscription for a SubscribeHandler, whose fields hold
 * all the shared state. On success, subscribe does the following in order: it records connection
 * timing once, logs a sampled success event, and registers one content observer per parameter key
 * on the config store (once per handler). It then requests a full fetch, scheduling one unless a
 * fetch is already pending, completes doneFuture and posts the success callback to the main
 * thread. failSubscribe logs the failure and posts the failure callback instead. startTime must
 * come from currentTime in nanoseconds, because both elapsed values subtract it in that unit.
 */
package app.support

import android.app.Application
import android.net.Uri
import android.os.Handler
import android.os.RemoteException
import android.os.Trace
import org.json.JSONException
import org.json.JSONObject
import java.util.Collections
import java.util.concurrent.TimeUnit

class ConfigListener2(val callback: NoOpHandler2, val handler: SubscribeHandler, val startTime: Long) {
    fun subscribe() {
        // Runs first so the connection timing is recorded even when this success is the first sign
        // that the service is up. It does nothing once connectedFuture is done.
        reportElapsed()

        with(handler) {
            val context = this.context
            val state = this.subscribeState
            val failureCount = state.failureCount
            val successCount = state.successCount
            val elapsed = currentTime(TimeUnit.NANOSECONDS) - startTime

            val successEvent = TelemetryEvent(context, DeviceConfigEvents.SUBSCRIBE_SUCCESS, DeviceConfigLogs.SAMPLE_RATE)
            successEvent.success = true
            // The extras and fields are built only for events that will be logged, so other calls
            // skip the JSON work.
            if (successEvent.shouldLog) {
                val extras = JSONObject()
                try {
                    extras.put("subscribeSuccessCount", successCount)
                } catch (e: JSONException) {
                    // A JSON failure only leaves the count out of the extras; the event is still
                    // logged.
                    Logger2.logError("DeviceConfigTelemetryLogger", "logSubscribeSuccess: Exception while constructing json.", e)
                }
                successEvent.setFailureCount(failureCount)
                successEvent.setDuration(elapsed)
                successEvent.addCommonFields()
                successEvent.setExtras(extras)
                successEvent.log()
            }

            val configStore = this.configStore
            // Without a config store no observers are registered, but the fetch request, cache
            // clearing and completion below still run.
            if (configStore == null) {
                Logger2.logWarning("SubscribeHandler", "MobileConfig client is not initialized properly - Can't add change listeners.")
            } else {
                if (this.listenersAdded) {
                    Logger2.logDebug("SubscribeHandler", "ChangeListeners have been already added.")
                } else {
                    Trace.beginSection("DeviceConfigClient.addChangeListeners")
                    // A null params map gives an empty set, so the loop does nothing and
                    // listenersAdded is still set to true.
                    val keys = this.params.map?.keys ?: Collections.unmodifiableSet(newHashSet<String>())
                    for (key in keys) {
                        val listenerKey = this.listenerKey
                        val changeListeners = configStore.changeListeners
                        // Locks the shared listener map so that a concurrent registration cannot
                        // add a second observer for the same key and listener.
                        synchronized(changeListeners) {
                            // return@synchronized leaves only this key's block; the loop goes on
                            // with the next key.
                            if (changeListeners.containsKey(key) && changeListeners[key]!!.any { it.listener == listenerKey }) {
                                return@synchronized
                            }
                            val observer = ChangeObserver(configStore.handler, listenerKey, key)
                            val baseUri = ConfigContract.CONTENT_URI
                            // The observed URI is CONTENT_URI/key/processName. For example, key k
                            // in process p gives CONTENT_URI/k/p, so each process watches its own
                            // URI for each key.
                            val uri = Uri.withAppendedPath(Uri.withAppendedPath(baseUri, key), Application.getProcessName())
                            val storeContext = configStore.context
                            try {
                                storeContext.contentResolver.registerContentObserver(uri, false, observer)
                            } catch (e: SecurityException) {
                                // If registration is refused, the observer never enters the map,
                                // so this key gets no listener and no provider query.
                                configStore.reportException(e, "addChangeListener")
                                Logger2.logException("MobileConfigBaseClient", "Could not find mobileconfigservice; is the service running?", e)
                                return@synchronized
                            }
                            // This is read before the add below, so it is false only when this
                            // observer is the key's first.
                            val hadListeners = changeListeners.containsKey(key) && changeListeners[key]!!.size > 0
                            if (!changeListeners.containsKey(key)) {
                                changeListeners[key] = ArrayList()
                            }
                            val observers = changeListeners[key]!!
                            observers.add(observer)
                            if (!hadListeners) {
                                // Only the first observer of a key queries the provider.
                                try {
                                    // use closes the client on every path. A null client is
                                    // reported and logged instead of queried.
                                    storeContext.contentResolver.acquireUnstableContentProviderClient(baseUri).use { client ->
                                        if (client != null) {
                                            // The key goes in as the selection and the process
                                            // name as the sort order. The cursor is closed without
                                            // being read, so only the call itself matters here.
                                            val cursor = client.query(baseUri, arrayOf<String>(), key, arrayOf<String>(), Application.getProcessName())
                                            if (cursor != null) {
                                                try {
                                                    cursor.close()
                                                } catch (e: Exception) {
                                                }
                                            }
                                        } else {
                                            configStore.reportFailure("addChangeListener: ContentProviderClient == null")
                                            Logger2.logWarning("MobileConfigBaseClient", "Content provider for the mobileconfig service not found")
                                        }
                                    }
                                } catch (e: RemoteException) {
                                    // This handler and the two below report and log the failure.
                                    // The observer added above stays registered and stays in the
                                    // map.
                                    configStore.reportException(e, "addChangeListener")
                                    Logger2.logException("MobileConfigBaseClient", "Could not find mobileconfigservice; is the service running?", e)
                                } catch (e: SecurityException) {
                                    configStore.reportException(e, "addChangeListener")
                                    Logger2.logException("MobileConfigBaseClient", "Could not find mobileconfigservice; is the service running?", e)
                                } catch (e: NullPointerException) {
                                    configStore.reportException(e, "addChangeListener")
                                    Logger2.logException("MobileConfigBaseClient", "addChangeListener: Caught NullPointerException, probably from mobileconfigservice.", e)
                                }
                            }
                        }
                    }
                    // Set after the loop even if some keys failed, so later calls do not retry
                    // those keys.
                    this.listenersAdded = true
                    Trace.endSection()
                }
            }
            with(this.fetcherHolder.fetcher) {
                // Under the fetcher lock, checks for a pending fetch and marks a full fetch as
                // requested in one step. Only a caller that found nothing pending schedules a
                // fetch, so two racing calls schedule it once.
                val fetchPending = synchronized(lock) {
                    val pending = pendingParams.isNotEmpty() || fullFetchRequested
                    fullFetchRequested = true
                    pending
                }
                if (!fetchPending) {
                    val fetchDelay = configClient.getLongParam(FetchParam.ASYNC_FETCH_DELAY.mParamName)
                    configClient.fetchScheduler.schedule(this, fetchDelay)
                }
            }

            this.params.cachedValues = null
            this.params.cachedKeys = null
            // Waiters on doneFuture are released here, before the success callback runs.
            this.doneFuture.complete(null)

            // The callback is posted, not run inline, so it runs later on the main looper, outside
            // this call.
            Handler(context.mainLooper).post(SubscribeSuccessRunnable(this@ConfigListener2))
        }
    }

    /**
     * Logs the failure with the handler's current counts and posts the failure callback to the
     * main thread. A null message becomes "Unknown Subscribe Error". Neither future is completed
     * here.
     */
    fun failSubscribe(message: String?) {
        with(handler) {
            val errorMsg = message ?: "Unknown Subscribe Error"
            DeviceConfigLogs.logSubscribeFailure(
                    context,
                    errorMsg,
                    subscribeState.failureCount,
                    subscribeState.successCount,
            )
            Handler(context.mainLooper).post(SubscribeFailureRunnable(this@ConfigListener2, errorMsg))
        }
    }

    /**
     * Logs the nanoseconds from startTime to now as the service-connected event, then completes
     * connectedFuture. Only calls made while that future is pending log anything.
     */
    fun reportElapsed() {
        val connectedFuture = handler.connectedFuture
        if (!connectedFuture.isDone) {
            val context = handler.context
            val elapsed = currentTime(TimeUnit.NANOSECONDS) - startTime
            val event = TelemetryEvent.create(context, DeviceConfigEvents.SERVICE_CONNECTED, DeviceConfigLogs.SAMPLE_RATE)
            if (event.shouldLog) {
                event.setDuration(elapsed)
                event.addCommonFields()
                event.log()
            }
            connectedFuture.complete(null)
        }
    }
}
