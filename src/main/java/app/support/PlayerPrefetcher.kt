/*
 * Routes one preload request for a PlaybackSession inside a trace section. A per-player filter
 * first drops repeat requests for the same cache key. The request, wrapped in a PrefetchState,
 * then goes to one of four places: a lazily created background HandlerThread with a custom or
 * default priority, the layout handler when called from the main or a layout thread, or it runs
 * directly on the caller's thread.
 */
package app.support

import android.os.HandlerThread
import android.os.SystemClock
import android.os.Trace

internal object PlayerPrefetcher {

    @JvmStatic
    fun prefetch(request: PreloadRequest, player: PlaybackSession, priority: Int) {
        // Built first so every dispatch path receives the same state, carrying the request, the
        // priority and new callbacks.
        val state = PrefetchState()
        state.request = request
        state.priority = priority
        state.callbacks = WarmupCallbacks(0)
        // Closed in the finally block, so the early returns (skipped, or posted) still end the
        // section.
        Trace.beginSection("HeroManager.prefetch")
        try {
            val prefetchFilter = player.prefetchFilter
            if (prefetchFilter != null) {
                val cacheKey = state.request.cacheKey
                if (cacheKey != null) {
                    var shouldPrefetch = false
                    // Skip keys prefetched within the last 500 ms; prune stale entries once more than 200 are tracked.
                    synchronized(prefetchFilter) {
                        val currentTimestamp = SystemClock.elapsedRealtime()
                        val lastPrefetched = prefetchFilter.lastPrefetched
                        // Example: a key stamped at 1000 ms and requested again at 1400 ms is
                        // skipped without restamping. At 1600 ms the gap of 600 exceeds 500, so it
                        // is prefetched and restamped to 1600.
                        if (!lastPrefetched.containsKey(cacheKey) || currentTimestamp - CollectionUtils.asLong(lastPrefetched[cacheKey]) > 500) {
                            shouldPrefetch = true
                            CommonUtils.putLongValue(cacheKey, lastPrefetched, currentTimestamp)
                        }
                        // Prunes only stale entries, so the map stays above 200 when every entry
                        // is recent.
                        if (lastPrefetched.size > 200) {
                            val iterator = StringUtils.entryIteratorOf(lastPrefetched)
                            while (iterator.hasNext()) {
                                if (currentTimestamp - CollectionUtils.asLong(StringUtils.nextEntryValue(iterator)) > 500) {
                                    iterator.remove()
                                }
                            }
                        }
                    }
                    if (!shouldPrefetch) {
                        Logger2.log("HeroManager", "mediaPreload.Skipping prefetch due to prefetch filter")
                        return
                    }
                }
            }
            val heroSetting = player.heroSetting
            if (heroSetting.gen.always_prefetch_on_background_thread) {
                if (heroSetting.enableCustomizedPrefetchThreadPriority) {
                    val defaultConfig = ThreadPriorityResolver.defaultConfig
                    var threadPriority = ThreadPriorityResolver.resolve(ThreadPriorityKind.NONE, defaultConfig, false)
                    // The configured customized priority wins when the smart-player option is off
                    // or the resolver returns -1.
                    if (!heroSetting.gen.use_smart_player_for_prefetch_thread_priority || threadPriority == -1) {
                        threadPriority = heroSetting.customizedPrefetchThreadPriority
                    }
                    // Double-checked creation under player.lock. The unlocked test skips locking
                    // once the handler exists, and the locked test stops two callers from each
                    // building a thread.
                    if (player.customizedHandler == null) {
                        synchronized(player.lock) {
                            if (player.customizedHandler == null) {
                                if (player.customizedThread == null) {
                                    HandlerThread("HeroManagerCustomizedPriorityHandlerThread", threadPriority)
                                        .also { player.customizedThread = it }
                                        .start()
                                }
                                player.customizedHandler = EntityMetadata.handlerFor(player.customizedThread)
                            }
                        }
                    }
                    player.customizedHandler!!.post(CustomizedPrefetchRunnable(state, player))
                    return
                }
                // Reached only when customized priority is off; uses priority 0 with the same lazy
                // creation.
                if (heroSetting.alwaysPrefetchInBgDefaultPriorityThread) {
                    if (player.defaultHandler == null) {
                        synchronized(player.lock) {
                            if (player.defaultHandler == null) {
                                if (player.defaultThread == null) {
                                    HandlerThread("HeroManagerDefaultPriorityHandlerThread", 0)
                                        .also { player.defaultThread = it }
                                        .start()
                                }
                                player.defaultHandler = EntityMetadata.handlerFor(player.defaultThread)
                            }
                        }
                    }
                    player.defaultHandler!!.post(DefaultPrefetchRunnable(state, player))
                    return
                }
            }

            val currentThread = Thread.currentThread()
            // Calls from the main thread, and from layout threads when offloading is on, are moved
            // to the layout handler instead of running inline.
            if (currentThread.id == SharedHelpers.mainThread().id || (heroSetting.gen.offload_prefetch_from_layout_thread && currentThread.name.startsWith("ComponentLayoutThread"))) {
                PlaybackSession.layoutHandler(player).post(LayoutPrefetchRunnable(state, player))
            } else {
                // Every other caller runs the prefetch synchronously on its own thread.
                PlaybackSession.prefetchDirect(state, player)
            }
        } finally {
            Trace.endSection()
        }
    }
}
