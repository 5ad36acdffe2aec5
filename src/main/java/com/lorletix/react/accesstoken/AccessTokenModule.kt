/*
 * Exposes account and device access tokens, user ids, profile URLs and account lists to React
 * Native JavaScript as promise-based methods. Almost every token call goes through requestToken,
 * which picks an account, checks the optional token cache, and queues the promise in
 * pendingRequests under a key built from account type, name and tag. Only the first request for a
 * key starts a fetch unless a cache entry exists. The companion's resolvePending and rejectPending
 * remove a key's whole list and settle every promise in it. The pendingRequests map is guarded by
 * synchronizing on itself, and failureCount totals failures for performance annotations.
 */
package com.lorletix.react.accesstoken

import android.accounts.Account
import android.accounts.AccountManager
import android.accounts.AuthenticatorException
import android.content.BroadcastReceiver
import app.support.ActivityCallback
import app.support.AndroidCompatUtil
import app.support.AsyncUtils
import com.facebook.react.bridge.ReactContextBaseJavaModule
import app.support.BinderUtils
import app.support.BundleVersions
import app.support.CollectionUtils
import app.support.DeviceAuthFactory
import app.support.EntityMetadata
import app.support.FetchTask
import app.support.LazyFactory
import app.support.Logger2
import app.support.Preconditions2
import app.support.PrefetchCallback
import com.facebook.react.bridge.ReactApplicationContext
import app.support.ResourceStrings
import app.support.RetryRejecter
import app.support.RetryResolver
import app.support.ServiceRegistry
import app.support.StringUtils
import app.support.TokenCache
import app.support.TokenCacheImpl
import app.support.TokenCallback
import app.support.TokenCacheEntry as CacheEntry
import app.support.DeviceTokenTask
import app.support.TokenChangeReceiver
import com.facebook.quicklog.QuickPerformanceLoggerProvider
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.PromiseImpl
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.WritableNativeArray
import com.facebook.react.module.annotations.ReactModule
import com.facebook.react.turbomodule.core.interfaces.TurboModule
import com.lorletix.os.DeviceAuth
import com.lorletix.os.VrAccountManager
import java.util.Calendar
import java.util.concurrent.Executor
import java.util.concurrent.atomic.AtomicInteger

/**
 * Eager initialization creates the module at bridge startup, so the prefetch in init runs before
 * any JavaScript call asks for a token.
 */
@ReactModule(name = "AccessTokenModule", needsEagerInit = true)
class AccessTokenModule(
    var reactContext: ReactApplicationContext,
    var tokenCache: TokenCache? = null,
    var executor: Executor? = null,
    prefetch: Boolean = true,
) : ReactContextBaseJavaModule(reactContext), TurboModule {
    /**
     * Unwrapped through BundleVersions only by fetchAccountsByType and invalidateAccessToken; the
     * token path uses vrAccountManager instead.
     */
    private var accountManager: LazyFactory<AccountManager> = LazyFactory(ActivityCallback(this, 1))
    /**
     * Makes the cache hit and expired annotations in requestToken fire at most once per module
     * instance.
     */
    private var accessTokenCacheLogged = false
    /**
     * Running total across all accounts and tags; recordFetchFailure annotates the new value after
     * each increment.
     */
    private var failureCount = AtomicInteger()
    /**
     * Fixed when the module is built; requestToken compares cached fetch times against it to
     * decide on a background refresh.
     */
    private var creationTime: Calendar = Calendar.getInstance()
    /**
     * Key is the buildKey string of account type, name and tag; each value lists promises waiting
     * on the same fetch. Every read or write synchronizes on this map.
     */
    private var pendingRequests: MutableMap<String, MutableList<Promise>> = CollectionUtils.newHashMap()
    private var tokenChangeReceiver: BroadcastReceiver = TokenChangeReceiver(this)
    /**
     * Declared above init because the prefetch there reaches requestToken, which reads this field
     * and pendingRequests; initializers run in declaration order, so moving them below init would
     * leave them unset during prefetch.
     */
    private var vrAccountManager: VrAccountManager = ServiceRegistry.get(ResourceStrings.VR_ACCOUNT_MANAGER) as VrAccountManager

    // No token cache or executor; tokens are prefetched.
    constructor(reactContext: ReactApplicationContext) : this(reactContext, null, null, true)

    /**
     * The receiver is registered only with a token cache, matching the same check in invalidate,
     * so unregistering never targets a receiver that was not registered.
     */
    init {
        if (tokenCache != null) {
            BinderUtils.registerReceiver(
                tokenChangeReceiver,
                reactContext,
                "com.lorletix.horizon.ACCESS_TOKEN_CHANGED")
        }

        // Each start point is recorded under both marker ids before the two warm-up fetches begin.
        if (prefetch) {

            val qpl = QuickPerformanceLoggerProvider.getQPLInstance()
            qpl?.markerPoint(
                51707905,
                0,
                "prefetch_access_token_start"
            )
            qpl?.markerPoint(
                842465281,
                0,
                "prefetch_access_token_start"
            )
            qpl?.markerPoint(
                51707905,
                0,
                "prefetch_device_scoped_access_token_start"
            )
            qpl?.markerPoint(
                842465281,
                0,
                "prefetch_device_scoped_access_token_start"
            )
            // Prefetch the access token for com.lorletix accounts
            val promise: PromiseImpl = PromiseImpl(PrefetchCallback(qpl, 0), null)
            // Goes through the normal request path, so a JavaScript call for the same key made
            // before this finishes joins its pending list instead of starting a second fetch.
            fetchAccessToken(promise)

            //Warm the Device Scoped Access Token
            val dsatPromise: PromiseImpl = PromiseImpl(PrefetchCallback(qpl, 1), null)
            fetchDeviceScopedAccessToken(dsatPromise)
        }
    }

    /**
     * Declared after init, so it is still unset while prefetch runs; nothing on the prefetch path
     * reads it.
     */
    private var deviceAuth: LazyFactory<DeviceAuth> = LazyFactory(DeviceAuthFactory(this))

    companion object {

        @JvmStatic
        fun getDeviceAuth(module: AccessTokenModule): DeviceAuth {
            return module.deviceAuth.getValue()
        }

        @JvmStatic
        fun getVrAccountManager(module: AccessTokenModule): VrAccountManager {
            return module.vrAccountManager
        }

        // Maps JavaScript account names to account type strings; null or any unknown name gives
        // null. fetchAccountsByType holds the reverse table, so the two must change together.
        @JvmStatic
        fun accountTypeToPackage(account_type: String?): String? {
            if (account_type != null) {
                when (account_type) {
                    "WORKPLACE" -> return "com.meta.work"
                    "INSTAGRAM_SSO" -> return "com.instagram.sso"
                    "META" -> return "com.meta"
                    "FACEBOOK_SSO" -> return "com.facebook.sso"
                    "OCULUS" -> return "com.lorletix"
                }
            }
            return null
        }

        /**
         * Remove the pending requests for the account and tag and reject them with the error.
         */
        @JvmStatic
        fun rejectPending(
            account: Account,
            module: AccessTokenModule,
            error: Exception,
            tag: String?
        ) {
            val pendingRequests = module.pendingRequests
            // The list is removed under the lock but rejected outside it, so promise callbacks
            // never run while the map is held.
            val list = synchronized(pendingRequests) {
                pendingRequests.remove(Preconditions2.buildKey(account.type, account.name, tag)
                    .toString())
            }
            if (list != null) {
                val it: Iterator<Promise> = list.iterator()
                while (it.hasNext()) {
                    it.next().reject(error as Throwable)
                }
            }
            // Counted once per call, even when no promises were waiting or several were.
            module.recordFetchFailure()
        }

        /**
         * Remove the pending requests for the account and tag and resolve them with the token,
         * optionally storing it in the cache. Rejects them when no token was returned.
         */
        @JvmStatic
        fun resolvePending(
            account: Account,
            module: AccessTokenModule,
            tag: String,
            token: String?,
            calledFromCache: Boolean
        ) {
            val pendingRequests = module.pendingRequests
            val list2 = synchronized(pendingRequests) {
                pendingRequests.remove(Preconditions2.buildKey(account.type, account.name, tag)
                    .toString())
            }
            // A cached hit passes calledFromCache false, so a token that came from the cache is
            // not written back; true stores a freshly fetched token before resolving.
            if (token != null) {
                if (calledFromCache) {
                    module.tokenCache?.put(account, tag, token)
                }
                list2?.let {
                    for (promise in it) {
                        promise.resolve(token)
                    }
                }
            } else {
                // A null token rejects all waiters for the key at once and counts as a single
                // failure.
                if (list2 != null) {
                    for (promise2 in list2) {
                        promise2.reject(
                            "INVALID_TOKEN", "Couldn't retrieve a valid access token.")
                    }
                }
                module.recordFetchFailure()
            }
        }
    }

    /**
     * getAndIncrement returns the old value, so the first failure annotates 1, the second 2.
     */
    private fun recordFetchFailure() {
        val failures = failureCount.getAndIncrement() + 1
        val qpl = QuickPerformanceLoggerProvider.getQPLInstance()
        if (qpl != null) {
            qpl.markerAnnotate(
                51707905,
                0,
                "access_token_fetch_failures",
                failures
            )
            qpl.markerAnnotate(
                842465281,
                0,
                "access_token_fetch_failures",
                failures
            )
        }
    }

    /**
     * A missing or null name in the map makes requestToken fall back to the default account of the
     * mapped type.
     */
    private fun fetchAccountField(tag: String, accountData: ReadableMap, promise: Promise) {
        val str: String? = accountData.getString("type")
        val type = accountTypeToPackage(str)
        if (type == null) {
            promise.reject(
                "INVALID_ACCOUNT_TYPE",
                "Invalid account type specified: $str")
            recordFetchFailure()
            return
        }
        requestToken(
            type,
            accountData.getString("name"),
            tag,
            StringUtils.hasTokenCache(tokenCache),
            promise)
    }

    /**
     * Always uses the default account for the type, since no name is passed.
     */
    private fun fetchToken(accountType: String, tag: String, promise: Promise) {
        requestToken(
            accountType, null, tag, StringUtils.hasTokenCache(tokenCache), promise)
    }

    /**
     * The tag picks which value the account request returns, so user ids and profile URLs share
     * the cache and coalescing path with tokens.
     */
    private fun requestToken(
        accountType: String,
        accountName: String?,
        tag: String,
        useCache: Boolean,
        promise: Promise
    ) {
        val account: Account
        // Without a default account the request fails at once and is never queued, so it cannot
        // block later callers with the same key.
        if (accountName == null) {
            val defaultAccount = vrAccountManager.getDefaultAccount(accountType)
            if (defaultAccount == null) {
                promise.reject(
                    "NO_ACCOUNT", Preconditions2.buildKey(
                        "Couldn't retrieve logged in user for account type: ", accountType,
                        ". Your app may be missing permissions needed for accounts to be visible.")
                        .toString())
                recordFetchFailure()
                return
            }
            account = defaultAccount
        } else {
            account = Account(accountName, accountType)
        }
        val instance = QuickPerformanceLoggerProvider.getQPLInstance()
        var cached: CacheEntry? = null
        // The cache is only read when useCache is true; the background refresh below passes false
        // so it always fetches.
        if (useCache) {
            cached = tokenCache?.get(account, tag)
        }
        // Limited to the plain token (empty tag). On a miss both flags are 0; a live entry gives
        // hit 1, expired 0; an expired entry gives hit 0, expired 1.
        if (useCache && instance != null && !accessTokenCacheLogged && tag == "") {
            var cacheHit = 0
            if (cached != null && !cached.expired) {
                cacheHit = 1
            }
            instance.markerAnnotate(
                51707905,
                0,
                "access_token_cache_hit",
                cacheHit)
            instance.markerAnnotate(
                842465281,
                0,
                "access_token_cache_hit",
                cacheHit)
            var isExpired = 0
            if (cached != null && cached.expired) {
                isExpired = 1
            }
            instance.markerAnnotate(
                51707905,
                0,
                "access_token_cache_expired",
                isExpired)
            instance.markerAnnotate(
                842465281,
                0,
                "access_token_cache_expired",
                isExpired)
            this.accessTokenCacheLogged = true
        }

        // Adding to an existing list and creating a new one happen under one lock, so two
        // concurrent callers cannot both see no list and both start a fetch.
        synchronized(this.pendingRequests) {
            val key: String =
                Preconditions2.buildKey(account.type, account.name, tag).toString()
            val list = AsyncUtils.getList(key, pendingRequests)
            // A fetch is already in flight for this key; with no cache entry the promise just
            // waits for it. With a cache entry execution goes on, so an expired entry starts
            // another fetch.
            if (list != null) {
                list.add(promise)
                if (cached == null) {
                    return
                }
            } else {
                pendingRequests[key] = CollectionUtils.newArrayList(
                    EntityMetadata.singleton(promise))
            }
        }
        // An expired entry is never served; its waiters are settled only by the new fetch.
        if (cached == null || cached.expired) {
            val e = executor
            if (e != null) {
                e.execute(FetchTask(account, this, tag))
                return
            } else {
                // Without an executor the request is handed straight to the account manager with
                // TokenCallback, which carries the account, module and tag for completion.
                vrAccountManager.getToken(
                    account,
                    tag,
                    TokenCallback(account, this, tag),
                    StringUtils.mainExecutor())
                return
            }
        } else {
            // Settles this promise and any others already waiting on the key with the cached
            // token.
            resolvePending(account, this, tag, cached.token, false)
            // The clone keeps the shift below from changing the cache entry's own fetch time.
            val fetched = cached.fetchTime.clone() as Calendar
            // cached is non-null only if tokenCache returned it, so the !! holds; the cast
            // requires a TokenCacheImpl. Field 13 is Calendar.SECOND, so the fetch time moves back
            // by refreshSeconds.
            fetched.add(13, -(tokenCache!! as TokenCacheImpl).refreshSeconds)
            // Example: module created 10:00, refreshSeconds 3600. A token fetched at 10:30 shifts
            // to 9:30, before creation, so it is refreshed; one fetched at 11:30 shifts to 10:30
            // and is kept.
            if (fetched.before(creationTime)) {
                requestToken(
                    account.type, account.name, tag, false, PromiseImpl(
                        RetryResolver(), RetryRejecter(tag)))
                return
            }
        }
    }

    @ReactMethod
    fun fetchAccessToken(promise: Promise) {
        // Tag "" is the one requestToken logs cache statistics for.
        fetchToken("com.lorletix", "", promise)
    }

    @ReactMethod
    fun fetchAccountAccessToken(accountData: ReadableMap, promise: Promise) {
        // Same flow as the other account field methods; only the tag differs.
        fetchAccountField("", accountData, promise)
    }

    @ReactMethod
    fun fetchAccountObID(accountData: ReadableMap, promise: Promise) {
        fetchAccountField("account_id", accountData, promise)
    }

    @ReactMethod
    fun fetchAccountProfileUrl(accountData: ReadableMap, promise: Promise) {
        fetchAccountField("profile_pic_url", accountData, promise)
    }

    @ReactMethod
    fun fetchAccountUserId(accountData: ReadableMap, promise: Promise) {
        fetchAccountField("user_id", accountData, promise)
    }

    @ReactMethod
    fun fetchAccountUserName(accountData: ReadableMap, promise: Promise) {
        fetchAccountField("user_name", accountData, promise)
    }

    @ReactMethod
    fun fetchAccountsByType(accountType: String, promise: Promise) {
        val acctManger: AccountManager = BundleVersions.unwrap(accountManager) as AccountManager
        // A null mapping passes null, for which Android's AccountManager returns every visible
        // account; the loop then drops any whose type is not in its table.
        val accountsByType = acctManger.getAccountsByType(accountTypeToPackage(accountType))
        val accounts: WritableNativeArray = AndroidCompatUtil.newWritableArray()
        // Accounts whose type has no JavaScript name are skipped, so the result may be empty and
        // is resolved even then.
        for (account in accountsByType) {
            var type: String? = null
            val str = account.type
            if (str != null) {
                when (str) {
                    "com.meta.work" -> type = "WORKPLACE"
                    "com.instagram.sso" -> type = "INSTAGRAM_SSO"
                    "com.meta" -> type = "META"
                    "com.facebook.sso" -> type = "FACEBOOK_SSO"
                    "com.lorletix" -> type = "OCULUS"
                }
            }
            val name = account.name
            if (type != null) {
                val data = CollectionUtils.newWritableMap()
                data.putString("type", type)
                data.putString("name", name)
                accounts.pushMap(data)
            }
        }
        promise.resolve(accounts)
    }

    @ReactMethod
    fun fetchDeviceAccessToken(promise: Promise) {
        // With the single-argument constructor the executor stays null unless assigned later, so
        // this rejects straight away.
        val e = executor
        if (e == null) {
            Logger2.log(
            "AccessTokenModule",
            "Error while fetching Device Access Token (DAT). No executor!")
            promise.reject("FETCH_DEVICE_ACCESS_TOKEN_ERROR", "Failed to fetch device access token")
            return
        }
        e.execute(DeviceTokenTask(promise, this))
    }

    @ReactMethod
    fun fetchDeviceScopedAccessToken(promise: Promise) {
        // Tag "dsat" keeps this token in a separate pending list and cache entry from the plain
        // token of the same account.
        fetchToken("com.lorletix", "dsat", promise)
    }

    @ReactMethod
    fun fetchFRLAccessToken(promise: Promise) {
        fetchToken("com.meta", "", promise)
    }

    @ReactMethod
    fun fetchFRLUserId(promise: Promise) {
        fetchToken("com.meta", "user_id", promise)
    }

    @ReactMethod
    fun fetchUserId(promise: Promise) {
        fetchToken("com.lorletix", "user_id", promise)
    }

    override fun getName(): String {
        return "AccessTokenModule"
    }

    override fun invalidate() {
        if (tokenCache != null) {
            // Mirrors the registration condition in init.
            this.reactContext.unregisterReceiver(tokenChangeReceiver)
        }
    }

    /**
     * The cache is cleared for the default com.lorletix account only, even if the token belonged to
     * another account.
     */
    @ReactMethod
    fun invalidateAccessToken(token: String?, promise: Promise) {
        val acctManger: AccountManager = BundleVersions.unwrap(accountManager) as AccountManager
        // Always invalidates against the com.lorletix type, whatever account the token came from.
        acctManger.invalidateAuthToken("com.lorletix", token)
        val account = vrAccountManager.getDefaultAccount("com.lorletix")
        if (account != null) {
            tokenCache?.clear(account)
        }
        // Resolves with null even when there was no default account and nothing was cleared.
        promise.resolve(null)
    }

    @ReactMethod(isBlockingSynchronousMethod = true)
    fun isLoggedIn(): Boolean {
        val manager: VrAccountManager = getVrAccountManager(this)
        val account = manager.getDefaultAccount()
        if (account != null) {
            try {
                return manager.isLoggedIn(account)
            } catch (e: AuthenticatorException) {
                Logger2.logException("AccessTokenModule",
                    "Unable to talk to the authenticator backing the account",
                    e)
            }
        }
        return false
    }
}
