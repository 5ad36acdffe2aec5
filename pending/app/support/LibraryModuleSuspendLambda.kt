/*
 * Runs one of four suspend bodies, chosen by tag, that turn LibraryModule requests into
 * AppManagerClient or installer content-provider calls and settle a React Promise. Tag 0 cancels a
 * download. Tag 1 starts an entitlement fetch for one id. Tag 2 loads the app list and either
 * resolves the pending promise or stores the list, under the module lock. Any other tag reports
 * whether a package is installed. invoke builds a fresh instance around the given continuation and
 * starts it with Unit, and label tells a resumed call that its body has already passed its
 * suspension point.
 */
package app.support

import android.content.pm.PackageManager
import android.os.SystemClock

import com.facebook.quicklog.QuickPerformanceLogger
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.WritableMap
import com.meta.libraries.appmanager.`AppManagerClient$cancelDownload$1`
import com.lorletix.library.model.InstallerCallbackReceiver
import com.lorletix.react.library.LibraryModule
import com.lorletix.react.library.`LibraryModule$fetchEntitlementsWithIdAMC$listener$1`
import com.lorletix.react.library.`LibraryModule$fetchEntitlementsWithIdLegacy$1`

import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.Ref

/**
 * Each tag casts the untyped fields differently: tag 2 reads promise as a QuickPerformanceLogger
 * for its markers, and the last tag reads receiver as a ContextHolder. The 1 passed to
 * SuspendLambdaBase matches the single continuation parameter of Function1.
 */
class LibraryModuleSuspendLambda(
    private val promise: Any?,
    private val receiver: Any?,
    private val appId: String?,
    completion: Continuation<Any?>?,
    private val tag: Int
) : SuspendLambdaBase(completion, 1), Function1<Continuation<Unit>, Any?> {

    /**
     * Starts at 0 for every new instance and is set to 1 just before a call that may resume this
     * continuation, so a later invokeSuspend takes the resumption branch instead of running the
     * body again.
     */
    private var label: Int = 0

    override fun invokeSuspend(result: Any?): Any? {
        // The tag selects which of the merged lambda bodies runs.
        when (tag) {
            0 -> {
                // On resumption only the incoming result is checked; a failure is rethrown,
                // otherwise the body ends with null.
                if (label != 0) {
                    FailureChecks.throwOnFailure(result)
                    return null
                }

                FailureChecks.throwOnFailure(result)

                val receiver = receiver as LibraryModule

                // useAppManagerClient picks the transport: the AppManagerClient listener path
                // here, or the installer content-provider call in the else branch.
                if (receiver.useAppManagerClient) {
                    val s = appId
                    val promise = promise as Promise
                    label = 1
                    try {
                        val client = AppManagerClient.instance

                        val callback = CancelDownloadCallback(promise, receiver, s, 0)

                        // ref is shared with the listener and filled only after cancelDownload
                        // returns, which is why the listener is registered before the call.
                        val ref = Ref.ObjectRef<Any?>()
                        client.addListener(`AppManagerClient$cancelDownload$1`(callback, ref))

                        // Start time for the duration that logCallEnd records.
                        val markerTime = SystemClock.elapsedRealtime()
                        CommonUtils.newCallId()
                        AppManagerClient.logCallStart("cancel")

                        var fallback: String
                        // A throwing cancelDownload is reported to the client and replaced by an
                        // empty id, so the end-of-call log still runs.
                        try {
                            val manager = AppManagerClient.appManager
                            fallback = manager.cancelDownload(null, s)
                        } catch (e: Throwable) {
                            AppManagerClient.handleCallError(client, e)
                            fallback = ""
                        }

                        AppManagerClient.logCallEnd(client, SharedHelpers.elapsedSince(markerTime), "cancel")

                        // The returned id, possibly empty, reaches the listener only through ref;
                        // the promise is not settled on this path.
                        ref.element = fallback as Any?
                        return null
                    } catch (e: Exception) {
                        // Any exception during setup rejects the promise, with the package name
                        // attached as detail.
                        val errMsg = SharedHelpers.pairOf("packageName", s)
                        ExceptionFactory.rejectWithDetails(
                            promise,
                            errMsg,
                            "Cancel download error: ",
                            e.message
                        )
                        return null
                    }
                } else {
                    val packageName = appId
                    val callPromise = promise as Promise
                    // Legacy path: callPromise goes to InstallResultCallback, whose ResultReceiver
                    // is wrapped into the Bundle under result_receiver, and the provider method
                    // cancel_download_package takes the package name as its argument.
                    val workflow = receiver.installerClient
                    val receiver = InstallResultCallback(callPromise, 0)
                    val extras = CollectionUtils.newBundle()
                    extras.putParcelable(
                        "result_receiver",
                        InstallerServiceClient.wrapResultReceiver(
                            InstallerCallbackReceiver(receiver).resultReceiver
                        )
                    )
                    workflow.resolver.call(workflow.authority, "cancel_download_package", packageName, extras)
                    return null
                }
            }

            1 -> {
                if (label != 0) {
                    // Resuming this body is an error, because it completes within a single call.
                    throw EntityMetadata.resumeError()
                }

                FailureChecks.throwOnFailure(result)

                val receiver = receiver as LibraryModule
                val requestedId = appId
                val callPromise = promise

                if (receiver.useAppManagerClient) {
                    val ref = Ref.ObjectRef<String?>()
                    val listener = `LibraryModule$fetchEntitlementsWithIdAMC$listener$1`(
                        callPromise as Promise,
                        ref
                    )

                    val client = AppManagerClient.instance

                    client.addListener(listener)

                    // The request covers just the one requested id and is passed to runCall
                    // through Function2Impl.
                    val filtered = EntityMetadata.singletonList(requestedId)

                    val packageGenerator = Function2Impl(filtered, 3)

                    val requestId = AppManagerClient.runCall(
                        client,
                        "",
                        CommonUtils.newCallId(),
                        packageGenerator
                    ) as String

                    // ref is set after runCall returns, so the listener sees the request id only
                    // once the call has been issued.
                    ref.element = requestId

                    // An empty id means the call did not start: the listener is removed, the error
                    // is logged and the promise is rejected. For id "x" the message is "Failed to
                    // start fetch entitlements with ID: x".
                    if (requestId.length == 0) {
                        client.removeListener(listener)
                        val s = StringUtils.concat(
                            "Failed to start fetch entitlements with ID: ",
                            requestedId,
                            SharedHelpers.newStringBuilder()
                        )
                        Logger2.logError("LibraryModule", s)
                        (callPromise as Promise).reject(Errors(s))
                    }
                    return null
                }

                val legacyId = requestedId
                val legacyPromise = promise as Promise
                // The legacy fetch sends the id list, the wrapped result receiver that settles
                // legacyPromise, and use_lock set to true to the fetch_entitlements provider
                // method, with no argument string.
                val workflow = receiver.installerClient
                val filtered = EntityMetadata.singletonList(legacyId)
                val callbackLambda = `LibraryModule$fetchEntitlementsWithIdLegacy$1`(legacyPromise)

                val extras = CollectionUtils.newBundle()
                extras.putStringArrayList(
                    "app_id_list",
                    CollectionUtils.toArrayList(filtered)
                )

                extras.putParcelable(
                    "result_receiver",
                    InstallerServiceClient.wrapResultReceiver(callbackLambda)
                )

                extras.putBoolean("use_lock", true)

                workflow.resolver.call(
                    workflow.authority,
                    "fetch_entitlements",
                    null,
                    extras
                )

                return null
            }

            2 -> {
                val entitlements = result
                val coroutineResult: Any?

                if (label != 0) {
                    FailureChecks.throwOnFailure(entitlements)
                    coroutineResult = entitlements
                } else {
                    FailureChecks.throwOnFailure(entitlements)

                    val receiver = receiver as LibraryModule
                    // label is set before fetchApps, so if it suspends, the resumed call takes the
                    // branch above and treats result as the list.
                    label = 1
                    val fetched = LibraryModule.fetchApps(receiver, this)

                    if (fetched === COROUTINE_SUSPENDED) {
                        return COROUTINE_SUSPENDED
                    }
                    coroutineResult = fetched
                }

                val apps = coroutineResult as List<*>?

                if (apps == null) {
                    Logger2.logError("LibraryModule", "Received null apps from OVRLibrary")
                    val promInstance = (receiver as LibraryModule).pendingPromise
                    return if (promInstance != null) {
                        promInstance.reject(Errors("Received null apps from OVRLibrary"))
                        null
                    } else {
                        null
                    }
                }

                val receiver = receiver as LibraryModule
                // The lock guards pendingPromise and cachedApps: a waiting promise is resolved
                // with the converted list; if no promise is waiting, the list goes into
                // cachedApps.
                val lock = receiver.lock
                lock.lock()
                try {
                    try {
                        val promise = receiver.pendingPromise
                        if (promise != null) {
                            val resultArray = AndroidCompatUtil.newWritableArray()

                            // Every item must be a TrackInfoProvider. Any other type throws
                            // ClassCastException, and the finally blocks still release the lock
                            // and write the markers.
                            val mapped = ArrayListCopier.withCapacityOf(apps)
                            for (item in apps) {
                                val provider = item as TrackInfoProvider
                                mapped.add(provider.toWritableMap())
                            }

                            for (map in mapped) {
                                resultArray.pushMap(map as WritableMap)
                            }

                            promise.resolve(resultArray)
                        } else {
                            receiver.cachedApps = apps
                        }
                    } finally {
                        lock.unlock()
                    }
                } finally {
                    // Performance markers are recorded whether or not delivery succeeded.
                    val logger = promise as QuickPerformanceLogger?
                    if (logger != null) {
                        // Markers are written only when promise, read as a logger, and appId are
                        // both non-null. Both marker ids get the entitlement count and an end
                        // point named from the id; appId "abc" gives the point "abc_end".
                        val id = appId
                        if (id != null) {
                            val size = apps.size

                            logger.markerAnnotate(
                                51707905,
                                0,
                                "entitlement_count",
                                size
                            )
                            logger.markerAnnotate(
                                842465281,
                                0,
                                "entitlement_count",
                                size
                            )
                            logger.markerPoint(
                                51707905,
                                0,
                                StringUtils.concat(id, "_end", SharedHelpers.newStringBuilder())
                            )
                            logger.markerPoint(
                                842465281,
                                0,
                                StringUtils.concat(id, "_end", SharedHelpers.newStringBuilder())
                            )
                        }
                    }
                }

                return null
            }

            else -> {
                // Resuming this body is an error, because it never suspends.
                if (label != 0) {
                    throw EntityMetadata.resumeError()
                }

                FailureChecks.throwOnFailure(result)

                // Install check: a successful getPackageInfo resolves true, NameNotFoundException
                // resolves false, and any other exception propagates. Unlike the other bodies, it
                // returns Unit.
                val manager = ContextHolder.contextOf(receiver as ContextHolder).packageManager
                try {
                    manager.getPackageInfo(appId, 0)
                    ContextUtils.resolveBoolean(promise as Promise, true)
                } catch (e: PackageManager.NameNotFoundException) {
                    ContextUtils.resolveBoolean(promise as Promise, false)
                }

                return Unit
            }
        }
    }

    /**
     * Each call creates a new instance with the same captured values and tag, so label starts at 0
     * and the chosen body runs from the top.
     */
    override fun invoke(p1: Continuation<Unit>): Any? {
        @Suppress("UNCHECKED_CAST")
        val createdInstance = LibraryModuleSuspendLambda(promise, receiver, appId, p1 as Continuation<Any?>, tag)
        return createdInstance.invokeSuspend(Unit)
    }
}
