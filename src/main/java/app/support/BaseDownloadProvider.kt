/*
 * Guards every ContentProvider entry point and serves download records, settings and downloaded
 * files from a metadata database plus a per-download folder. Most overrides follow the same
 * sequence: open a Systrace section, report the caller's identity to any registered listeners, run
 * enforceReadAccess or enforceWriteAccess, do the work, and end the section in a finally block.
 * The access checks also register the URI patterns once, through initUriMatcher, before any
 * matching happens. Caller identities come from a shared cache that holds at most 16 entries,
 * expires them, and lets one thread load each missing key while the others wait. Matcher code 0 is
 * handled as the downloads table and code 1 as the settings table.
 */
package app.support

import android.app.Activity
import android.content.ContentProvider
import android.content.ContentProviderOperation
import android.content.ContentProviderResult
import android.content.ContentValues
import android.content.OperationApplicationException
import android.content.res.AssetFileDescriptor
import android.content.res.Configuration
import android.database.Cursor
import android.database.DatabaseUtils
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.CancellationSignal
import android.os.ParcelFileDescriptor
import android.os.Process
import android.text.TextUtils
import android.util.Log
import com.facebook.common.stringformat.StringFormatUtil
import com.facebook.systrace.Systrace
import com.lorletix.mediadownloader.OmdProvider
import java.io.File
import java.io.FileNotFoundException
import java.util.concurrent.atomic.AtomicBoolean
import app.support.DashManifest as DashManifestParser
import app.support.DownloadColumn as OmdColumn
import app.support.DownloadUris as UriHelpers
import app.support.IdentityCacheEntry as TimedEntry
import app.support.SettingKey as OmdSetting
import app.support.Table as OmdTable

/**
 * Every override is final, so a subclass supplies only queryUri. Many methods cast this to
 * OmdProvider, so any other subclass fails with ClassCastException on its first call that reaches
 * such a cast.
 */
abstract class BaseDownloadProvider : ContentProvider() {

    /**
     * Marks one-time URI matcher setup. It is also the lock for that setup. The memory callbacks
     * and onConfigurationChanged do nothing until it is true.
     */
    val initialized = AtomicBoolean()
    /**
     * Consulted by logCallerIdentity through lookupIdentity, which reads its expiringCache and
     * loader.
     */
    val identityCache = CallerIdentityCache(this)

    /**
     * Both query overloads pass only the uri here, so projection, selection, selection arguments
     * and sort order never reach the implementation.
     */
    abstract fun queryUri(uri: Uri?): Cursor?

    final override fun onCreate(): Boolean = true

    private fun initUriMatcher() {
        synchronized(initialized) {
            if (!initialized.get()) {
                val provider = this as OmdProvider
                val context = provider.context
                provider.downloadNotifier = DownloadNotifier(context)
                for (table in OmdTable.values()) {
                    val matcher = OmdProvider.uriMatcher
                    val path = table.toString()
                    val code = table.ordinal
                    matcher.addURI("com.lorletix.mediadownloader.OmdProvider", path, code)
                    matcher.addURI(
                        "com.lorletix.mediadownloader.OmdProvider",
                        JoinHelpers.join(table.toString(), "/*", CommonHelpers.newBuilder()),
                        code
                    )
                }
                // Set only after all patterns are added, so a thread that sees true through get()
                // without the lock also finds the matcher filled in.
                initialized.set(true)
            }
        }
    }

    /**
     * Accepts a single path component only. Null, ".", "..", and any name containing '/' or the
     * platform separator are rejected. For example, "thumb.jpg" passes while "../x" and "a/b"
     * fail. openFile applies it to blob names.
     */
    private fun isPlainFileName(name: String?): Boolean =
        name != null && name != "." && name != ".." && !name.contains('/') &&
            !name.contains(File.separatorChar)

    /**
     * Begins a section named with the simple class name, a dot and the method, such as "X.query",
     * and only when tag 512 is being traced.
     */
    private fun traceBegin(methodName: String) {
        if (Systrace.isTracing(512L)) {
            Systrace.beginSection(
                512L,
                ContextUtils.simpleName(this) + "." + methodName
            )
        }
    }

    /**
     * The order of steps matters. The matcher is set up first so later code can match URIs, and
     * calls from this same uid and pid return before any check. After that come the kill-switch
     * list, the config build and the identity check. It returns normally when access is allowed
     * and throws SecurityException otherwise.
     */
    @Throws(SecurityException::class)
    private fun enforceReadAccess() {
        initUriMatcher()
        // Both uid and pid must equal this process's for the shortcut. A same-uid call from
        // another process still goes through every check.
        if (Binder.getCallingUid() == Process.myUid() &&
            Binder.getCallingPid() == Process.myPid()
        ) return

        // Lazily creates the shared holder under the class monitor, so it exists before the checks
        // below run.
        synchronized(ProcessStateHolder::class.java) {
            if (ProcessStateHolder.instance == null) {
                ProcessStateHolder.instance = ConcurrentMapFactory(0)
            }
        }

        // Each blocked name is compared with this class's name through TextUtils2.matches. Any
        // match throws before the caller's identity is resolved, so a blocked provider refuses
        // even callers that would otherwise pass.
        val killed = EmptyStringSet.blockedProviders
        if (!killed.isEmpty()) {
            for (contentProviderName in killed) {
                val componentClassName = ContextUtils.className(this)
                if (TextUtils2.matches(componentClassName, contentProviderName, false)) {
                    throw accessDenied(
                        this,
                        "Content Provider blocked by kill switch for ",
                        componentClassName
                    )
                }
            }
        }

        val context = context
        val reporter = AppTrayReporter()
        val providerConfig = ProviderConfigBuilder()
        val identifier = reporter.identifier
        // An empty or null identifier throws whatever FactoryHelpers.missingValue() returns. This
        // happens outside the try below, so it is not rewrapped as accessDenied.
        if (TextUtils.isEmpty(identifier)) {
            throw FactoryHelpers.missingValue()
        }
        providerConfig.identifiers.add(identifier)
        val g = providerConfig.build()

        try {
            // Picks how the caller's identity is resolved. If the context is an Activity, flag bit
            // 0x40 is set and a launching package is known, the identity comes from that package.
            // Otherwise, if bit 0x80 is clear and the binder pid is this process's, the identity
            // is null. In every remaining case it comes from the binder calling uid.
            val flags = g.flags
            // On Android 14+ an Activity context can name the package that launched it
            val launchedFromPackage =
                if (context is Activity && Build.VERSION.SDK_INT >= 34 && (flags and 0x40L) != 0L) {
                    context.launchedFromPackage
                } else {
                    null
                }
            val identity = if (launchedFromPackage != null) {
                CallerIdentityResolver.fromPackage(context, launchedFromPackage, true)
            } else if ((flags and 0x80L) == 0L && Binder.getCallingPid() == Process.myPid()) {
                null
            } else {
                CallerIdentityResolver.fromUid(context, Binder.getCallingUid(), true)
            }
            // A SecurityException from resolution or enforcement is replaced by one naming this
            // class and the calling package, so the caller never sees the inner message.
            ProviderConfig.enforce(context, identity, g)
        } catch (e: SecurityException) {
            throw accessDenied(
                this,
                "Component access not allowed for ",
                ContextUtils.className(this)
            )
        }
    }

    /**
     * Runs the same sequence as enforceReadAccess: matcher setup, same-process shortcut, kill
     * switch, config build and identity enforcement. Callers choose which one to invoke based on
     * whether the operation writes.
     */
    @Throws(SecurityException::class)
    private fun enforceWriteAccess() {
        initUriMatcher()
        if (Binder.getCallingUid() == Process.myUid() &&
            Binder.getCallingPid() == Process.myPid()
        ) return

        synchronized(ProcessStateHolder::class.java) {
            if (ProcessStateHolder.instance == null) {
                ProcessStateHolder.instance = ConcurrentMapFactory(0)
            }
        }

        val killed = EmptyStringSet.blockedProviders
        if (!killed.isEmpty()) {
            for (contentProviderName in killed) {
                val componentClassName = ContextUtils.className(this)
                if (TextUtils2.matches(componentClassName, contentProviderName, false)) {
                    throw accessDenied(
                        this,
                        "Content Provider blocked by kill switch for ",
                        componentClassName
                    )
                }
            }
        }

        val context = context
        val reporter = AppTrayReporter()
        val providerConfig = ProviderConfigBuilder()
        val identifier = reporter.identifier
        if (TextUtils.isEmpty(identifier)) {
            throw FactoryHelpers.missingValue()
        }
        providerConfig.identifiers.add(identifier)
        val g = providerConfig.build()

        try {
            // Same identity selection as the read check: launching package first, then the
            // same-pid case with bit 0x80 clear, then the calling uid.
            val flags = g.flags
            // On Android 14+ an Activity context can name the package that launched it
            val launchedFromPackage =
                if (context is Activity && Build.VERSION.SDK_INT >= 34 && (flags and 0x40L) != 0L) {
                    context.launchedFromPackage
                } else {
                    null
                }
            val identity = if (launchedFromPackage != null) {
                CallerIdentityResolver.fromPackage(context, launchedFromPackage, true)
            } else if ((flags and 0x80L) == 0L && Binder.getCallingPid() == Process.myPid()) {
                null
            } else {
                CallerIdentityResolver.fromUid(context, Binder.getCallingUid(), true)
            }
            ProviderConfig.enforce(context, identity, g)
        } catch (e: SecurityException) {
            throw accessDenied(
                this,
                "Component access not allowed for ",
                ContextUtils.className(this)
            )
        }
    }

    /**
     * Reports one operation to the listeners held by AppTrayHolderProvider, and does nothing when
     * there are none. The component label is "<package>/<class name>", with "null" in place of a
     * missing context. The identity comes from the cache when one exists, otherwise from the
     * binder caller directly. A failure to resolve never stops the operation, which only loses the
     * identity in its report.
     */
    private fun logCallerIdentity(operation: String) {
        val holder = AppTrayHolderProvider.instance
        if (holder.listeners.isEmpty()) return

        val context = context
        val packages = StringFormatUtil.formatStrLocaleSafe(
            "%s/%s",
            context?.packageName ?: "null",
            ContextUtils.className(this)
        )

        val cache = identityCache
        var result: CallerIdentityResolver? = null
        if (cache != null) {
            // Any exception from the cached lookup is logged and treated as an unknown identity.
            result = try {
                lookupIdentity(cache)
            } catch (e: Exception) {
                Logger2.error(
                    "CallerAppIdentity",
                    "CallerAppIdentity#getCallerAppIdentity failed to get AppIdentity",
                    e
                )
                null
            }
        } else {
            if (context == null) return
            try {
                // The direct path works only for binder calls from another process. A
                // SecurityException from getCallingUidOrThrow or from resolution is swallowed and
                // leaves result null.
                if (Binder.getCallingPid() == Process.myPid()) {
                    throw MiscHelpers.errorWith(
                        "This method must be called on behalf of an IPC transaction from binder thread."
                    )
                }
                val callingUid = Binder.getCallingUidOrThrow()
                Binder.getCallingPid()
                result = CallerIdentityResolver.fromCallingUid(context, callingUid)
            } catch (e: SecurityException) {
            }
        }

        // A found identity is still dropped when there is no context, because both report calls
        // need one.
        if (context == null) return

        // With an identity, the report carries both its toString and its describe text. Without
        // one, only the component and operation are reported.
        if (result != null) {
            val identityString = result.describe()
            holder.reportWithIdentity(
                context,
                packages,
                operation,
                result.toString(),
                identityString
            )
            return
        }
        holder.report(context, packages, operation)
    }

    /**
     * Returns a cached identity while it has not expired. Otherwise exactly one thread per key
     * loads it, caps the map at 16 entries, and wakes the threads waiting on that key. The read
     * lock covers lookups, the write lock covers map changes, and pendingLoads holds a barrier
     * object for each key being loaded. Returns null only if the loader returns null or a waiting
     * thread is interrupted.
     */
    private fun lookupIdentity(cache: CallerIdentityCache): CallerIdentityResolver? {
        val timed = cache.expiringCache
        val key = CallerKey()
        val loader = cache.loader

        while (true) {
            val lock = timed.lock
            lock.readLock().lock()
            val map1 = timed.entries
            try {
                val entry = map1[key]
                if (entry != null) {
                    val now = System.nanoTime()
                    // Refreshing lastAccessNanos on every read is what makes the
                    // least-recently-used eviction below pick the right entry.
                    entry.lastAccessNanos = now
                    // Compares the difference rather than the raw values, which stays correct when
                    // nanoTime wraps. For example, expiresAt 1000 with now 900 gives 100, so the
                    // entry is a hit. With now 1000 the difference is 0, so the entry counts as
                    // expired.
                    if (entry.expiresAtNanos - now > 0L) {
                        return entry.value
                    }
                }
            } finally {
                lock.readLock().unlock()
            }

            // Only one caller loads a key; the others wait on its barrier
            val barrier = Any()
            val map = timed.pendingLoads
            // putIfAbsent returns null only to the thread whose barrier was installed, which makes
            // that thread the loader. Every other thread gets the existing barrier and waits on
            // it.
            val existing = map.putIfAbsent(key, barrier)

            if (existing == null) {
                try {
                    // Reads again because another loader may have stored the key between the first
                    // read and installing this barrier.
                    lock.readLock().lock()
                    val current = try {
                        map1[key]
                    } finally {
                        lock.readLock().unlock()
                    }
                    if (current != null) {
                        val now = System.nanoTime()
                        current.lastAccessNanos = now
                        // The continue still runs the outer finally, so the barrier is removed and
                        // waiters are woken before the next pass returns the fresh entry.
                        if (current.expiresAtNanos - now > 0L) {
                            // loaded meanwhile; read it through the cache again
                            continue
                        }
                        // remove(key, current) deletes the stale entry only if it is still the
                        // same object, so it cannot drop a newer one.
                        lock.writeLock().lock()
                        try {
                            map1.remove(key, current)
                        } finally {
                            lock.writeLock().unlock()
                        }
                    }
                    // The loader runs outside both locks. Readers of other keys are not blocked,
                    // and threads wanting this key wait on the barrier instead.
                    val identity = loader.invoke(key)
                    lock.writeLock().lock()
                    try {
                        // The old entry for this key is removed before the size check, so
                        // replacing a key never triggers an eviction.
                        val existingEntry = map1.remove(key)
                        // At exactly 16 entries, one is removed before inserting. The first
                        // expired entry found goes; if none has expired, the entry with the
                        // smallest lastAccessNanos goes. For example, with 16 live entries where
                        // key K was read longest ago, K is removed and the insert brings the count
                        // back to 16.
                        if (map1.size == 0x10) {
                            // evict one expired entry, else the least recently used one
                            val iter = map1.entries.iterator()
                            val nanoTime = System.nanoTime()
                            var oldestKey: CallerKey? = null
                            var oldestTime = Long.MAX_VALUE
                            var evicted = false
                            while (iter.hasNext() && !evicted) {
                                val candidate = iter.next()
                                val expired = candidate.value.expiresAtNanos - nanoTime <= 0L
                                if (expired) {
                                    iter.remove()
                                    evicted = true
                                    continue
                                }
                                if (candidate.value.lastAccessNanos < oldestTime) {
                                    oldestKey = candidate.key
                                    oldestTime = candidate.value.lastAccessNanos
                                }
                            }
                            if (!evicted && oldestKey != null) {
                                map1.remove(oldestKey)
                            }
                        }
                        // The new entry is built from the loaded identity and timed.ttlNanos,
                        // replacing whatever was stored for the key.
                        map1[key] = TimedEntry(identity, timed.ttlNanos)
                        existingEntry?.lastAccessNanos = System.nanoTime()
                    } finally {
                        lock.writeLock().unlock()
                    }
                    return identity
                } finally {
                    // Runs on return, on exception and on continue. The marker is removed and
                    // notifyAll is called while holding the barrier's monitor, so a waiter cannot
                    // test the map and miss the wake-up.
                    synchronized(barrier) {
                        map.remove(key)
                        (barrier as java.lang.Object).notifyAll()
                    }
                }
            } else {
                // A waiter sleeps only while its own barrier is still registered for the key; the
                // identity comparison ignores a newer barrier. After waking it loops back and
                // normally finds the stored entry. An interrupt logs the error and returns null.
                synchronized(existing) {
                    while (map[key] === existing) {
                        try {
                            (existing as java.lang.Object).wait()
                        } catch (e: InterruptedException) {
                            Logger2.error("AppTrayAdapter", "Barrier got interrupted.", e)
                            return null
                        }
                    }
                }
            }
        }
    }

    // --- ContentProvider overrides ---

    final override fun onLowMemory() {
        // Before initUriMatcher has run, the callback neither forwards nor opens a trace section.
        if (initialized.get()) {
            traceBegin("onLowMemory")
            try {
                super.onLowMemory()
            } finally {
                Systrace.endSection(512L)
            }
        }
    }

    final override fun onTrimMemory(level: Int) {
        if (initialized.get()) {
            traceBegin("onTrimMemory")
            try {
                super.onTrimMemory(level)
            } finally {
                Systrace.endSection(512L)
            }
        }
    }

    /**
     * The trace section opens even before initialization, but super is called only after it.
     */
    final override fun onConfigurationChanged(newConfig: Configuration) {
        traceBegin("onConfigurationChanged")
        try {
            if (initialized.get()) {
                super.onConfigurationChanged(newConfig)
            }
        } finally {
            Systrace.endSection(512L)
        }
    }

    @Throws(FileNotFoundException::class)
    final override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? {
        traceBegin("openAssetFile")
        logCallerIdentity("openAssetFile")
        try {
            if (TextUtils2.matches(mode, "w", false)) {
                enforceWriteAccess()
            } else {
                enforceReadAccess()
            }
            return super.openAssetFile(uri, mode)
        } finally {
            Systrace.endSection(512L)
        }
    }

    /**
     * Every failure is logged and returns null instead of throwing. That covers no metadata, a
     * mode other than "r", an unknown last segment, a non-COMPLETE status, a missing folder and a
     * missing file. The access check runs first. The lookup and open then happen while holding the
     * provider's monitor.
     */
    final override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor? {
        traceBegin("openFile")
        logCallerIdentity("openFile")
        var descriptor: ParcelFileDescriptor? = null
        try {
            if (TextUtils2.matches(mode, "w", false)) {
                enforceWriteAccess()
            } else {
                enforceReadAccess()
            }
            val provider = this as OmdProvider
            synchronized(provider) {
                // The throttle key contains both uri and mode, so different files or modes get
                // different keys. It is passed 5000 along with the key.
                provider.syncTrigger.throttleKey(
                    StringFormatUtil.formatStrLocaleSafe(".openFile(%s, %s)", uri, mode),
                    5000L
                )
                OmdProvider.ensureReady(provider)
                val downloadId = UriHelpers.getDownloadId(uri)
                val metadata = provider.metadatabase.getDownload(downloadId)
                if (metadata == null) {
                    Log.e("OmdProvider", StringHelpers.prefixed(uri, "No metadata for ", CommonHelpers.newBuilder()))
                } else if ("r" != mode) {
                    Log.e("OmdProvider", "Only reading is supported.")
                } else {
                    // Accepted targets are any path containing a metadata_blobs segment, or a last
                    // segment of dash.mpd, media0 or media1. For example, .../metadata_blobs/thumb
                    // opens <downloadDir>/<id>/metadata_blobs/thumb, while .../media0 opens
                    // <downloadDir>/<id>/media0.
                    val isBlob = uri.pathSegments.contains("metadata_blobs")
                    val lastPathSegment = uri.lastPathSegment
                    if (isBlob || "dash.mpd" == lastPathSegment || "media0" == lastPathSegment ||
                        "media1" == lastPathSegment
                    ) {
                        val statusColumn = OmdColumn.STATUS.toString()
                        // Blobs can be read whatever the download's status. The manifest and media
                        // files require the status column to be exactly "COMPLETE".
                        if (!isBlob && "COMPLETE" != metadata.getAsString(statusColumn)) {
                            Log.e(
                                "OmdProvider",
                                StringFormatUtil.formatStrLocaleSafe(
                                    "Unable to read %s since has non-COMPLETE status: %s",
                                    uri,
                                    metadata.getAsString(statusColumn)
                                )
                            )
                        } else {
                            try {
                                val folder = FactoryHelpers.newFile(
                                    OmdProvider.getDownloadDir(provider.context),
                                    downloadId
                                )
                                if (!folder.exists()) {
                                    ExceptionFactory.logError("No folder for ", downloadId, "OmdProvider")
                                } else {
                                    val file = FactoryHelpers.newFile(
                                        folder,
                                        if (isBlob) {
                                            StringHelpers.concat("metadata_blobs", File.separator, lastPathSegment)
                                                .toString()
                                        } else {
                                            lastPathSegment
                                        }
                                    )
                                    // Besides existing, a blob name must be a single plain
                                    // component. This keeps the opened path inside that download's
                                    // metadata_blobs folder.
                                    if (!file.exists() || (isBlob && !isPlainFileName(lastPathSegment))) {
                                        Log.e(
                                            "OmdProvider",
                                            StringHelpers.prefixed(uri, "No file for ", CommonHelpers.newBuilder())
                                        )
                                    } else {
                                        // The descriptor is read-only, and the caller receives and
                                        // owns it.
                                        descriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)
                                    }
                                }
                            } catch (e: FileNotFoundException) {
                                Log.e("OmdProvider", StringFormatUtil.formatStrLocaleSafe("Unable to open %s", uri), e)
                            }
                        }
                    } else {
                        Log.e(
                            "OmdProvider",
                            JoinHelpers.join("Unknown element in Uri: ", lastPathSegment, CommonHelpers.newBuilder())
                        )
                    }
                }
            }
        } finally {
            Systrace.endSection(512L)
        }
        return descriptor
    }

    @Throws(FileNotFoundException::class)
    final override fun openTypedAssetFile(
        uri: Uri,
        mimeTypeFilter: String,
        opts: Bundle?
    ): AssetFileDescriptor? {
        // Typed asset opening always takes the read check, whatever the mime filter.
        traceBegin("openTypedAssetFile")
        logCallerIdentity("openTypedAssetFile")
        try {
            enforceReadAccess()
            return super.openTypedAssetFile(uri, mimeTypeFilter, opts)
        } finally {
            Systrace.endSection(512L)
        }
    }

    final override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?,
        cancellationSignal: CancellationSignal?
    ): Cursor? {
        // Same path as the overload below; the cancellation signal is not used.
        traceBegin("query")
        logCallerIdentity("query")
        try {
            enforceReadAccess()
            return queryUri(uri)
        } finally {
            Systrace.endSection(512L)
        }
    }

    final override fun query(
        uri: Uri,
        projection: Array<String>?,
        selection: String?,
        selectionArgs: Array<String>?,
        sortOrder: String?
    ): Cursor? {
        traceBegin("query")
        logCallerIdentity("query")
        try {
            enforceReadAccess()
            return queryUri(uri)
        } finally {
            Systrace.endSection(512L)
        }
    }

    /**
     * Requires write access, then throttles on a key containing the uri with 10000 and waits for
     * ensureReady. Code 0 merges values into an existing download row. Code 1 sets one setting.
     * Anything else logs and returns 0. values must be non-null in both supported branches, or the
     * !! throws NullPointerException.
     */
    final override fun update(
        uri: Uri,
        values: ContentValues?,
        selection: String?,
        selectionArgs: Array<String>?
    ): Int {
        traceBegin("update")
        logCallerIdentity("update")
        try {
            enforceWriteAccess()
            val provider = this as OmdProvider
            provider.syncTrigger.throttleKey(StringFormatUtil.formatStrLocaleSafe(".update(%s)", uri), 10000L)
            OmdProvider.ensureReady(provider)
            val match = OmdProvider.uriMatcher.match(uri)
            val downloadsTable = OmdTable.DOWNLOADS
            val builder: StringBuilder
            val prefix: String
            if (match == 0) {
                val downloadId = UriHelpers.getDownloadId(uri)
                val row = provider.metadatabase.getDownload(downloadId)
                if (row != null) {
                    val size = values!!.size()
                    // Unknown keys are dropped from values in place. The size difference is the
                    // number dropped: for example, 5 keys with 2 unknown logs "Ignored 2 unknown
                    // column(s)."
                    values.keySet().retainAll(OmdColumn.knownColumns)
                    if (values.size() != size) {
                        Log.w(
                            "OmdProvider",
                            StringFormatUtil.formatStrLocaleSafe(
                                "Ignored %d unknown column(s).",
                                Integer.valueOf(size - values.size())
                            )
                        )
                    }
                    // The whole merged row, including unchanged columns, is written back, matched
                    // by the row's own DOWNLOAD_ID.
                    row.putAll(values)
                    val database = provider.metadatabase.database
                    val table = downloadsTable.toString()
                    val whereBuilder = CommonHelpers.newBuilder()
                    val whereArgs = arrayOfNulls<String>(1)
                    val idColumn = OmdColumn.DOWNLOAD_ID
                    val where = ContextUtils.finish(" LIKE ?", whereBuilder.append(idColumn))
                    whereArgs[0] = row.getAsString(idColumn.toString())
                    // The count returned by database.update is not checked. The method returns 1
                    // whenever the row existed.
                    database.update(table, row, where, whereArgs)
                    provider.changeNotifier.notifyChange(false, uri)
                    return 1
                }
                builder = CommonHelpers.newBuilder()
                prefix = "No metadata for "
            } else {
                val settingsTable = OmdTable.SETTINGS
                // The second path segment names the setting, and an unknown name returns 0. The
                // later setting!! needs that segment, so a URI naming only the table throws once a
                // value is supplied. The change notification is sent as soon as the name resolves.
                if (match == 1) {
                    val pathSegments = uri.pathSegments
                    val setting: OmdSetting?
                    if (pathSegments.size > 1) {
                        val name = pathSegments[1]
                        setting = OmdSetting.values().firstOrNull { it.toString() == name }
                        if (setting == null) {
                            val unknownBuilder = CommonHelpers.newBuilder()
                            unknownBuilder.append("Unknown setting ")
                            unknownBuilder.append(uri.lastPathSegment)
                            Log.e("OmdProvider", unknownBuilder.toString())
                            return 0
                        }
                        provider.changeNotifier.notifyChange(true, uri)
                    } else {
                        setting = null
                    }
                    val value = values!!.getAsString("value")
                    // A missing or empty "value" entry returns 0 without writing anything.
                    if (TextUtils.isEmpty(value)) {
                        Log.e(
                            "OmdProvider",
                            StringFormatUtil.formatStrLocaleSafe("No entry provided for the %s column.", "value")
                        )
                        return 0
                    }
                    val metadatabase = provider.metadatabase
                    val settingValues = ContentValues()
                    settingValues.put("value", value)
                    // Succeeds only when exactly one settings row whose key is LIKE the setting
                    // name is updated. Zero rows or several rows both return 0.
                    if (1 != metadatabase.database.update(
                            settingsTable.toString(),
                            settingValues,
                            "key LIKE ?",
                            arrayOf(setting!!.toString())
                        )
                    ) {
                        return 0
                    }
                    // Only these two settings call onDownloadsChanged after a successful write.
                    if (setting == OmdSetting.IS_ACTIVE || setting == OmdSetting.IS_NETWORK_ACTIVE) {
                        OmdProvider.onDownloadsChanged(provider)
                    }
                    return 1
                }
                builder = CommonHelpers.newBuilder()
                prefix = "Unknown table for "
            }
            // Shared failure log for a download id with no row and for an unmatched URI. Both
            // return 0.
            builder.append(prefix)
            builder.append(uri)
            Log.e("OmdProvider", builder.toString())
            return 0
        } finally {
            Systrace.endSection(512L)
        }
    }

    @Throws(OperationApplicationException::class)
    final override fun applyBatch(
        operations: ArrayList<ContentProviderOperation>
    ): Array<ContentProviderResult> {
        // The write check covers the batch as a whole. Each operation is then applied through this
        // provider's insert, update or delete, which report and check again.
        traceBegin("applyBatch")
        logCallerIdentity("applyBatch")
        try {
            enforceWriteAccess()
            return super.applyBatch(operations)
        } finally {
            Systrace.endSection(512L)
        }
    }

    final override fun bulkInsert(uri: Uri, values: Array<ContentValues>): Int {
        // The write check runs once here. The platform default then calls insert for each element,
        // which repeats the reporting and the check.
        traceBegin("bulkInsert")
        logCallerIdentity("bulkInsert")
        try {
            enforceWriteAccess()
            return super.bulkInsert(uri, values)
        } finally {
            Systrace.endSection(512L)
        }
    }

    final override fun call(method: String, arg: String?, extras: Bundle?): Bundle? {
        // Write access is required for both methods, even the size query. An unknown name is
        // thrown through CommonHelpers.illegalArgument, and an IllegalArgumentException is logged
        // and yields null.
        traceBegin("call")
        logCallerIdentity("call")
        try {
            enforceWriteAccess()
            val provider = this as OmdProvider
            OmdProvider.ensureReady(provider)
            val code: Number = try {
                if (method == "GET_DOWNLOADS_SIZE") {
                    OmdMethodCodes.getDownloadsSize
                } else {
                    if (method != "CLEAR_ALL_DOWNLOADS") {
                        throw CommonHelpers.illegalArgument(method)
                    }
                    OmdMethodCodes.clearAllDownloads
                }
            } catch (e: IllegalArgumentException) {
                ExceptionFactory.logError("Unknown Schema.OmdProviderMethods: ", method, "OmdProvider")
                return null
            }
            val bundle = FactoryHelpers.newBundle()
            // A non-zero code takes the clearing branch and a zero code takes the size branch. The
            // result goes into "result" as a Boolean or a Long respectively.
            if (code.toInt() != 0) {
                var allDeleted = true
                var cursor: Cursor? = null
                try {
                    // Deletes every download row by calling this provider's delete with each row's
                    // download URI. The result is true only if every call returned 1, and an empty
                    // table gives true. An exception part-way through is logged and leaves the
                    // flag as it was at that point. The cursor is closed in finally.
                    val downloads = provider.metadatabase.queryDownload(null)
                    cursor = downloads
                    val values = ContentValues()
                    downloads.moveToFirst()
                    allDeleted = true
                    while (!downloads.isAfterLast) {
                        DatabaseUtils.cursorRowToContentValues(downloads, values)
                        // This inner delete comes from the same process, so its access check
                        // returns at the same-uid-and-pid shortcut.
                        if (provider.delete(
                                UriHelpers.downloadUri(values.getAsLong(OmdColumn.DOWNLOAD_ID.toString()).toString()),
                                null,
                                null
                            ) != 1
                        ) {
                            allDeleted = false
                        }
                        downloads.moveToNext()
                    }
                } catch (e: Exception) {
                    Log.e("OmdProvider", "Exception clearing downloads: ", e)
                } finally {
                    cursor?.close()
                }
                bundle.putBoolean("result", allDeleted)
            } else {
                // The Long result is directorySize of the whole download directory.
                bundle.putLong(
                    "result",
                    OmdProvider.directorySize(provider, OmdProvider.getDownloadDir(provider.context))
                )
            }
            return bundle
        } finally {
            Systrace.endSection(512L)
        }
    }

    final override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int {
        // Accepts any matched code except 1 (settings) and -1 (no match), and needs a download id
        // in the URI. Cleanup runs in a fixed order: cancel the notification, remove the folder
        // recursively, then delete the row. So files are gone even when the row delete fails.
        // Returns 1 only when exactly one row was deleted, and 0 otherwise.
        traceBegin("delete")
        logCallerIdentity("delete")
        var deleted = 0
        try {
            enforceWriteAccess()
            val provider = this as OmdProvider
            OmdProvider.ensureReady(provider)
            val match = OmdProvider.uriMatcher.match(uri)
            val message: String
            if (match != 1 && match != -1) {
                val downloadId = UriHelpers.getDownloadId(uri)
                val builder: StringBuilder
                if (downloadId == null) {
                    builder = CommonHelpers.newBuilder()
                    builder.append("Unable to delete download. Invalid URI: ")
                    builder.append(uri)
                } else {
                    val notifier = provider.downloadNotifier
                    // The notification is cancelled with the package name as tag and
                    // uri.hashCode() as id.
                    notifier.notificationManager.cancel(notifier.context.packageName, uri.hashCode())
                    OmdProvider.deleteRecursively(
                        FactoryHelpers.newFile(OmdProvider.getDownloadDir(provider.context), downloadId)
                    )
                    if (1 == provider.metadatabase.database.delete(
                            OmdTable.DOWNLOADS.toString(),
                            ContextUtils.finish(" LIKE ?", CommonHelpers.newBuilder().append(OmdColumn.DOWNLOAD_ID)),
                            arrayOf(downloadId)
                        )
                    ) {
                        deleted = 1
                        provider.changeNotifier.notifyChange(true, uri)
                        OmdProvider.onDownloadsChanged(provider)
                        return deleted
                    }
                    builder = CommonHelpers.newBuilder()
                    builder.append("Unable to delete ")
                    builder.append(downloadId)
                }
                message = builder.toString()
            } else {
                message = "Only deletes from the downloads table are supported."
            }
            Log.e("OmdProvider", message)
        } finally {
            Systrace.endSection(512L)
        }
        return deleted
    }

    final override fun getStreamTypes(uri: Uri, mimeTypeFilter: String): Array<String>? {
        // After the read check it always returns null, whatever the filter.
        traceBegin("getStreamTypes")
        logCallerIdentity("getStreamTypes")
        try {
            enforceReadAccess()
            return null
        } finally {
            Systrace.endSection(512L)
        }
    }

    final override fun getType(uri: Uri): String? {
        // Unimplemented: after the read check it logs and returns null.
        traceBegin("getType")
        logCallerIdentity("getType")
        try {
            enforceReadAccess()
            Log.e("OmdProvider", StringFormatUtil.formatStrLocaleSafe(".getType(%s) unimplemented", uri))
            return null
        } finally {
            Systrace.endSection(512L)
        }
    }

    final override fun insert(uri: Uri, values: ContentValues?): Uri? {
        // Accepts two shapes of values: a DASH manifest without URL, or a URL without manifest.
        // Both or neither are rejected with a logged message. An id already in the database also
        // returns null, as does a failed insert (-1). On success it notifies, calls
        // onDownloadsChanged and returns the same uri it was given.
        traceBegin("insert")
        logCallerIdentity("insert")
        try {
            enforceWriteAccess()
            val provider = this as OmdProvider
            values?.size()
            OmdProvider.ensureReady(provider)
            val match = OmdProvider.uriMatcher.match(uri)
            val message: String
            if (match != 1 && match != -1) {
                val downloadId = UriHelpers.getDownloadId(uri)
                if (downloadId == null) {
                    message = StringHelpers.prefixed(
                        uri,
                        "Unable to insert download. Invalid URI: ",
                        CommonHelpers.newBuilder()
                    )
                } else if (values == null) {
                    message = "null values provided"
                } else {
                    val manifestColumn = OmdColumn.DASH_MANIFEST
                    val dashManifest = values.getAsString(manifestColumn.toString())
                    val urlColumn = OmdColumn.URL
                    val url = values.getAsString(urlColumn.toString())
                    val textColumn = OmdColumn.METADATA_TEXT
                    val metadataText = values.getAsString(textColumn.toString())
                    val blobsColumn = OmdColumn.METADATA_BLOBS
                    val metadataBlobs = values.getAsString(blobsColumn.toString())
                    val format: String
                    if (dashManifest != null) {
                        if (url == null) {
                            val metadatabase = provider.metadatabase
                            if (metadatabase.getDownload(downloadId) == null) {
                                // The row comes from the second half of the pair returned by
                                // buildDashDownload. Media sizes are added only when the manifest
                                // parses to a non-null result.
                                val row = UriHelpers.buildDashDownload(
                                    downloadId,
                                    dashManifest,
                                    metadataText,
                                    metadataBlobs
                                ).second
                                val manifestInfo = DashManifestParser(dashManifest).parse("n/a")
                                if (manifestInfo != null) {
                                    CommonHelpers.putLong(
                                        row,
                                        OmdColumn.MEDIA0_SIZE_BYTES.toString(),
                                        manifestInfo.media0SizeBytes
                                    )
                                    CommonHelpers.putLong(
                                        row,
                                        OmdColumn.MEDIA1_SIZE_BYTES.toString(),
                                        manifestInfo.media1SizeBytes
                                    )
                                }
                                if (-1L == metadatabase.database.insert(OmdTable.DOWNLOADS.toString(), null, row)) {
                                    return null
                                }
                                provider.changeNotifier.notifyChange(true, uri)
                                OmdProvider.onDownloadsChanged(provider)
                                return uri
                            }
                            Log.e(
                                "Omd.Metadatabase",
                                JoinHelpers.join(downloadId, " already in db", CommonHelpers.newBuilder())
                            )
                            return null
                        }
                        format = "Specifying %s and %s is not supported"
                    } else {
                        if (url != null) {
                            val metadatabase = provider.metadatabase
                            if (metadatabase.getDownload(downloadId) == null) {
                                val database = metadatabase.database
                                val table = OmdTable.DOWNLOADS.toString()
                                val row = ContentValues()
                                ContentValuesHelpers.putColumn(row, OmdColumn.DOWNLOAD_ID, downloadId)
                                // A URL download is stored with the current wall-clock
                                // milliseconds as queue time and status "QUEUED". Metadata columns
                                // are included only when present.
                                CommonHelpers.putLong(row, OmdColumn.QUEUE_TIME.toString(), System.currentTimeMillis())
                                ContentValuesHelpers.putColumn(row, urlColumn, url)
                                if (metadataText != null) {
                                    ContentValuesHelpers.putColumn(row, textColumn, metadataText)
                                }
                                if (metadataBlobs != null) {
                                    ContentValuesHelpers.putColumn(row, blobsColumn, metadataBlobs)
                                }
                                row.put(OmdColumn.STATUS.toString(), "QUEUED")
                                if (-1L == database.insert(
                                        table,
                                        null,
                                        MiscHelpers.pairOf(UriHelpers.downloadUri(downloadId), row).second
                                    )
                                ) {
                                    return null
                                }
                                provider.changeNotifier.notifyChange(true, uri)
                                OmdProvider.onDownloadsChanged(provider)
                                return uri
                            }
                            Log.e(
                                "Omd.Metadatabase",
                                JoinHelpers.join(downloadId, " already in db", CommonHelpers.newBuilder())
                            )
                            return null
                        }
                        format = "No value specified for %s nor %s."
                    }
                    // The URL column name fills the first %s and the manifest column name the
                    // second, giving for example "No value specified for <url> nor <manifest>."
                    message = StringFormatUtil.formatStrLocaleSafe(format, urlColumn, manifestColumn)
                }
            } else {
                message = "Only inserts into the downloads table are supported."
            }
            Log.e("OmdProvider", message)
            return null
        } finally {
            Systrace.endSection(512L)
        }
    }

    final override fun isTemporary(): Boolean {
        // Read check, then the platform default.
        traceBegin("isTemporary")
        try {
            enforceReadAccess()
            return super.isTemporary()
        } finally {
            Systrace.endSection(512L)
        }
    }

    final override fun shutdown() {
        // Only opens and closes a trace section. super.shutdown is not called.
        traceBegin("shutdown")
        Systrace.endSection(512L)
    }

    companion object {
        @JvmStatic
        fun accessDenied(
            provider: ContentProvider,
            prefix: String,
            component: String
        ): SecurityException =
            SecurityException(
                ExceptionFactory.concat(prefix, component, ". Called by: ", provider.callingPackage)
            )
    }
}
