/*
 * Implements one Function1 whose invoke switches on caseIndex, so a single class serves as many
 * different callbacks, each treating captured and p1 as its own types. The cases cover several
 * areas: selection handling, closing resources, running React view commands with one retry, and
 * sending video player events to React through dispatchEvent. They also parse JSON audio tracks,
 * drive the immersive player and its controls panel, and help with entity queries. Some cases
 * chain into others through create: case 11 schedules a case 10 wrapper, and case 22 hands a case
 * 21 wrapper to MediaControlsManager.use. Both captured and caseIndex are fixed at construction,
 * and a captured value of the wrong type for its case fails with ClassCastException only when
 * invoke runs.
 */
package app.support

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.util.Size
import android.view.Surface
import android.view.View
import com.facebook.react.bridge.ReactSoftExceptionLogger
import com.facebook.react.bridge.WritableNativeMap
import com.facebook.react.devsupport.inspector.FrameTimingSequence
import com.facebook.react.runtime.ReactHostInspectorTarget
import com.meta.media.ImmersivePlayer
import com.meta.spatial.core.CachedQuery
import com.meta.spatial.core.CachedQueryNode
import com.meta.spatial.core.DataModel
import com.meta.spatial.core.Entity
import com.meta.spatial.core.QueryBuilder
import com.meta.spatial.core.QueryNode
import com.meta.spatial.core.SpatialContext
import com.meta.spatial.core.SystemDependencyConfig
import com.meta.spatial.isdk.IsdkDefaultCursorSystem
import com.meta.spatial.isdk.IsdkGrabbable
import com.meta.spatial.isdk.IsdkGrabbableFollowableSystem
import com.meta.spatial.isdk.IsdkSystem
import com.meta.spatial.media.IMediaControls
import com.meta.spatial.media.MediaControlsManager
import com.meta.spatial.media.MediaPlayer
import com.meta.spatial.media.Projection
import com.meta.spatial.media.Utils
import com.meta.spatial.media.layout.ActivityPlayerControls
import com.meta.spatial.runtime.PanelDisplay
import com.meta.spatial.runtime.PanelDisplayBase
import com.meta.spatial.runtime.PanelSurface
import com.meta.spatial.runtime.PointerEvent
import com.meta.spatial.spatialaudio.AudioSessionId
import com.meta.spatial.spatialaudio.AudioType
import com.meta.spatial.spatialaudio.SoundfieldOrientation
import com.meta.spatial.spatialaudio.SoundfieldOrientationType
import com.meta.spatial.toolkit.Followable
import com.lorletix.horizonmediaplayer.R
import java.io.Closeable
import java.io.IOException
import kotlin.jvm.internal.Lambda
import org.json.JSONObject

// Several single-argument lambdas merged into one class; caseIndex selects the body to run.
class SwitchingLambda(
    val captured: Any?,
    val caseIndex: Int,
) : Lambda<Any?>(1), Function1<Any?, Any?> {
    /**
     * Cases with an explicit return leave early with that value, and every other case falls
     * through to the final return Unit, so a caller that reads a result must be paired with a
     * returning index.
     */
    override fun invoke(p1: Any?): Any? {
        when (caseIndex) {
            // Walks the options iterator backwards with previous() and keeps the first selectable
            // option it meets, or null when none qualifies.
            0 -> {
                val ks = captured as SelectionState
                val kt = IteratorHelper.listIterator(ks.options).let { iter ->
                    var result: SelectionOption? = null
                    while (iter.hasPrevious()) {
                        val e = iter.previous()
                        if (e.selectable) { result = e; break }
                    }
                    result
                }
                // Clearing runs before current is overwritten, while current still refers to the
                // old option; if the scan found nothing, current ends as null and select is not
                // called.
                if (ks.current != null) {
                    SelectionState.clear(ks)
                }
                ks.current = kt
                kt?.select()
            }

            1 -> {
                val kz = p1 as SelectionEvent
                val ks = captured as SelectionState
                // Updates the current option with the event; with none current it uses the same
                // backward scan as case 0 without storing the result in current, and when no
                // option is selectable the event is dropped and Unit is returned.
                var kt = ks.current
                if (kt == null) {
                    kt = IteratorHelper.listIterator(ks.options).let { iter ->
                        var result: SelectionOption? = null
                        while (iter.hasPrevious()) {
                            val e = iter.previous()
                            if (e.selectable) { result = e; break }
                        }
                        result
                    } ?: return Unit
                }
                kt.update(kz)
            }

            2 -> {
                // The captured closeRunnable is withdrawn from both the handler and the queue
                // before the resource is closed here; an IOException from close is swallowed,
                // while any other exception propagates out of invoke.
                val closeable = p1 as Closeable
                val e = (captured as CloseTask).closeRunnable
                CloseScheduler.handler.removeCallbacks(e)
                CloseScheduler.queue.cancel(e)
                try {
                    closeable.close()
                } catch (ignored: IOException) {
                }
            }

            3 -> {
                val fn = captured as Function1<Any?, *>
                // Returns the captured function's result wrapped by EntityMetadata.wrap, unlike
                // case 12, which returns it unwrapped.
                return EntityMetadata.wrap(fn.invoke(p1))
            }

            4 -> {
                val v = p1 as ViewCommand
                // The mount log line is written only when Fabric logs are enabled.
                if (FeatureFlags.enableFabricLogs()) {
                    ViewCommandLog.log(v, "dispatchMountItems: Executing viewCommandMountItem")
                }
                // A ViewCommandException gets exactly one retry: retryCount 0 is set to 1 and the
                // command goes to retryViewCommand, while a failure with retryCount already 1 is
                // only logged as a soft exception. This catch must stay before the Throwable one,
                // which would otherwise take every exception and skip the retry.
                try {
                    (captured as MountItemDispatcher).executeViewCommand(v)
                } catch (iae: ViewCommandException) {
                    if (v.retryCount == 0) {
                        v.retryCount = 1
                        (captured as MountItemDispatcher).retryViewCommand(v)
                    } else {
                        ReactSoftExceptionLogger.logSoftException(
                            "MountItemDispatcher",
                            ReactSoftException(
                                LogMessageBuilder.build("Caught exception executing ViewCommand: ", v),
                                iae
                            )
                        )
                    }
                } catch (t: Throwable) {
                    // Any other throwable is wrapped and logged as a soft exception instead of
                    // being rethrown, so invoke returns normally.
                    val e2 = ExceptionFactory.wrap(
                        LogMessageBuilder.build("Caught exception executing ViewCommand: ", v),
                        t
                    )
                    ReactSoftExceptionLogger.logSoftException("MountItemDispatcher", e2)
                }
            }

            5 -> {
                // Reports a playback state change to React as a one-entry map holding the state's
                // name, sent with type ProviderMethod.STATE.
                val gi = p1 as PlaybackState2
                val io = captured as HeroVideoContainerView
                val set = HeroVideoContainerView.knownEvents
                val ra = io.reactContext
                val map = ExceptionFactory.newWritableMap(ra, 1)
                map.putString("state", gi.name)
                dispatchEvent(io, ra, map, ProviderMethod.STATE)
            }

            6 -> {
                val pair = p1 as Pair<*, *>
                // Expects a Pair of current position and duration as longs; toInt keeps the low 32
                // bits, so only values up to 2,147,483,647 ms (about 24.8 days) pass unchanged,
                // e.g. 90,000 stays 90000.
                val l2 = IteratorHelper.toLong(pair.first)
                val l3 = IteratorHelper.toLong(pair.second)
                val io = captured as HeroVideoContainerView
                val set = HeroVideoContainerView.knownEvents
                val ra = io.reactContext
                val map = ExceptionFactory.newWritableMap(ra, 1)
                map.putInt("currentPositionMs", l2.toInt())
                map.putInt("durationMs", l3.toInt())
                dispatchEvent(io, ra, map, ProviderMethod.PROGRESS)
            }

            7 -> {
                val io = captured as HeroVideoContainerView
                // Reports the video size as width and height in a ProviderMethod.SIZE event.
                val p1Size = p1 as Size
                val set = HeroVideoContainerView.knownEvents
                val ra = io.reactContext
                val map = ExceptionFactory.newWritableMap(ra, 1)
                map.putInt("width", p1Size.width)
                map.putInt("height", p1Size.height)
                dispatchEvent(io, ra, map, ProviderMethod.SIZE)
            }

            8 -> {
                val s1 = p1 as ViewProps
                // Applies the received props to the captured view.
                ViewPropertyUpdater.updateProps(captured as View, s1)
            }

            9 -> {
                val sequence = p1 as FrameTimingSequence
                (captured as ReactHostInspectorTarget).recordFrameTimings(sequence)
            }

            // Invokes the captured function with p1; a null p1 throws NullPointerException before
            // the call.
            10 -> {
                (captured as Function1<Any?, *>).invoke(p1!!)
            }

            11 -> {
                // Defers the captured function by scheduling a fresh case 10 wrapper of it on
                // item.target, so the null check of case 10 applies when it later runs.
                val item = p1 as ScheduledItem
                Scheduler.schedule(item.target, create(captured, 10), 1)
            }

            12 -> {
                // Plain pass-through that returns the captured function's result as is.
                val fn = captured as Function1<Any?, *>
                return fn.invoke(p1)
            }

            13 -> {
                val key = p1 as String
                // Reads the nested object under key; trackId and channelCount use getString and
                // getInt, which throw JSONException when absent, while language and label become
                // null when their keys are missing.
                val jsonObject = (captured as JSONObject).getJSONObject(key)
                return AudioTrackInfo(0).apply {
                    trackId = jsonObject.getString("trackId")
                    channelCount = jsonObject.getInt("channelCount")
                    language =
                        if (jsonObject.has("language")) jsonObject.getString("language") else null
                    label = if (jsonObject.has("label")) jsonObject.getString("label") else null
                }
            }

            14 -> {
                val key = p1 as String
                // Returns the raw value under key cast to String; a missing key throws
                // JSONException and a non-string value throws ClassCastException.
                return (captured as JSONObject).get(key) as String
            }

            15 -> {
                val surface = p1 as Surface
                val fc = captured as VideoSurfaceHost
                val s1 = VideoSurfaceHost.TAG
                // Hands the surface to the player for subtitle rendering.
                fc.ocPlayer.setSubtitleSurface(surface)
            }

            16 -> {
                val cz = p1 as CallerKey
                // Fails with an illegal-state error carrying "Null context" when the cached view
                // has no context, before any caller id is resolved.
                val context = (captured as CallerIdentityCache).view.context
                    ?: throw SharedHelpers.illegalState("Null context")
                return CallerIdentityResolver.resolve(context, cz.id)
            }

            17 -> {
                val listener = p1 as ListenerRegistry
                val key = captured as Listener
                // Roles are reversed from most cases here: the registry arrives as p1 and the
                // captured value is the listener to attach.
                listener.attach(key)
            }

            18 -> {
                val uri = p1 as Uri
                val player = captured as ImmersivePlayer
                // Case 18 posts an OpenMediaTask to the player's UI thread, while case 19 calls
                // ImmersivePlayer.openMedia directly on the calling thread.
                player.runOnUiThread(OpenMediaTask(uri, player))
            }

            19 -> {
                val uri = p1 as Uri
                ImmersivePlayer.openMedia(uri, captured as ImmersivePlayer)
            }

            20 -> {
                val manager = p1 as MediaControlsManager
                // Tags the controls root with an audio session of id 1 and the captured AudioType,
                // then with an ORIENTATION_ONLY soundfield orientation.
                manager.getRoot().setComponent(AudioSessionId(1, captured as AudioType))
                manager.getRoot().setComponent(SoundfieldOrientation(SoundfieldOrientationType.ORIENTATION_ONLY))
            }

            21 -> {
                val manager = p1 as MediaControlsManager
                // A close is requested only when the manager is not using activity controls.
                if (!manager.isUsingActivityControls()) {
                    (captured as ImmersivePlayer).onCloseRequest.invoke()
                }
            }

            22 -> {
                val z = IteratorHelper.toBoolean(p1)
                val player = captured as ImmersivePlayer
                // The media exit is logged on every call; only a true argument also registers a
                // case 21 wrapper with MediaControlsManager.use and then finishes the player.
                player.logger.clearAndLogMediaExit()
                if (z) {
                    MediaControlsManager.use(create(player, 21))
                    player.finish()
                }
            }

            23 -> {
                val manager = p1 as MediaControlsManager
                // The manager is destroyed before the player is released.
                manager.destroy()
                ImmersivePlayer.release(captured as ImmersivePlayer)
            }

            24 -> {
                val runnable = p1 as Runnable
                val activity = captured as Activity
                activity.runOnUiThread(runnable)
            }

            25 -> {
                val f = IteratorHelper.toFloat(p1)
                val player = captured as ImmersivePlayer
                player.volume = f
            }

            26 -> {
                val controls = p1 as IMediaControls
                val eg = controls as MediaControlsView
                val entry = captured as SliderRow
                val view = eg.view
                // Shows the previous/next area, since visibility 0 is View.VISIBLE.
                view.findViewById<View>(R.id.next_previous).visibility = 0
                val first = entry.first
                val second = entry.second
                val third = entry.third
                val view1 = view.findViewById<View>(R.id.nav_prev_thumbnail)
                val view2 = view.findViewById<View>(R.id.nav_next_thumbnail)
                val view4 = view.findViewById<View>(R.id.nav_current_thumbnail)
                val f = ThumbnailBinder(view4, eg, view1, view2, 2)
                // first is bound to the previous thumbnail and third to the next one; a missing
                // neighbour installs a null listener, which clears any earlier click handler, and
                // NavClickAction receives 1 for previous and 2 for next.
                val click1 = if (first != null) {
                    val bd = NavClickAction(first, eg, f, 1)
                    ViewClickBinder(bd, 5)
                } else null
                view1.setOnClickListener(click1)
                val click2 = if (third != null) {
                    val bd = NavClickAction(third, eg, f, 2)
                    ViewClickBinder(bd, 5)
                } else null
                view2.setOnClickListener(click2)
                val g: CoroutineContextType = ContextProvider.get()
                // Loads the thumbnails in a coroutine on the context from ContextProvider, given
                // the three views, all three entries and the controls view.
                val v4 = AdjacentPhotoLoader(view1, view2, view4, second, first, third, eg)
                CoroutineLauncher.launch(v4, g)
            }

            27 -> {
                val s1 = p1 as String
                val dd = captured as DeeplinkMediaManager
                val de = dd.viewModel
                val value = de.state.value
                val os = arrayOf(
                    value.first,
                    value.second,
                    value.third
                )
                // Scans first, second and third for the entry whose mediaId equals s1; a null
                // entry leaves s2 null, which cannot equal the non-null s1, so it is skipped, and
                // the loop ends after the first match or when the entries run out.
                val iterator = FeatureListUtils.toList(os).iterator()
                while (true) {
                    val hasNext = iterator.hasNext()
                    var s2: String? = null
                    if (hasNext) {
                        val o3 = iterator.next()
                        val e = o3 as MediaSourceFactory?
                        if (e != null) {
                            s2 = e.mediaId
                        }
                        if (s2 != s1) {
                            continue
                        }
                        if (o3 != null) {
                            val cw = de.pendingRef
                            // Retry until the compare-and-set succeeds.
                            while (true) {
                                val o4 = Cas.read(cw)
                                if (CasCell.compareAndSet(o4, o4, cw)) break
                            }
                        }
                    }
                    break
                }
                val cw = de.mediaRef
                // Stores s1 in mediaRef: each pass reads the current value and repeats until
                // compareAndSet reports success.
                while (true) {
                    val o4 = Cas.read(cw)
                    if (CasCell.compareAndSet(o4, s1, cw)) break
                }
                // Records s1 as the new media with the PANORAMA_PHOTO type value.
                dd.mediaTracker.setAndLogNewMedia(s1, MediaType.PANORAMA_PHOTO.value)
            }

            28 -> {
                // true shows the bar (0, View.VISIBLE), and false hides it while keeping its
                // layout space (4, View.INVISIBLE).
                val z = IteratorHelper.toBoolean(p1)
                (captured as PanelHolder).bar.visibility = if (z) 0 else 4
            }

            29 -> {
                val l2 = IteratorHelper.toLong(p1)
                val query = captured as CachedQuery
                // The id is added to A02 only when A0A already contains it; other ids are ignored.
                if (query.A0A.contains(l2)) {
                    query.A02.add(l2)
                }
            }

            30 -> {
                // Converts p1 to a QueryBuilder and translates the captured node tree into it with
                // buildQuery.
                val queryBuilder = Integers.toQueryBuilder(p1)
                buildQuery(captured as CachedQueryNode, queryBuilder as QueryBuilder)
            }


            32 -> {
                val l2 = IteratorHelper.toLong(p1)
                val dataModel = (captured as Entity).dataModel
                // Creates an Entity for id l2 in the same data model as the captured entity.
                return Entity(dataModel, l2)
            }

            35, 36 -> {
                val config = p1 as SystemDependencyConfig
                // Cases 35 and 36 share this predicate, which is true when the config's A00 equals
                // captured.
                return config.A00 == captured
            }

            37 -> {
                val event = p1 as PointerEvent
                // Only events whose hit distance differs from Float.MAX_VALUE are added to A0J.
                if (event.hitInfo.distance != Float.MAX_VALUE) {
                    (captured as IsdkDefaultCursorSystem).A0J.add(event)
                }
            }

            38 -> {
                val queryBuilder = Integers.toQueryBuilder(p1)
                // Matches entities whose IsdkGrabbable changed since the captured system's A00,
                // then adds a changed filter on Followable.id to that condition.
                val and = queryBuilder.changedSince_2TYgG_w(
                    IsdkGrabbable.id,
                    (captured as IsdkGrabbableFollowableSystem).A00
                )
                EntityMetadata.addChangedFilter(queryBuilder, and, Followable.id)
            }

            39 -> {
                val pair = p1 as Pair<*, *>
                // Predicate that is true when the pair's first element equals captured.
                return pair.first == captured
            }

            40 -> {
                val pair = p1 as Pair<*, *>
                val l1 = IteratorHelper.toLong(pair.first)
                val id = (captured as Entity).id
                // Compares the pair's first element, read as a long, with the entity id; compareTo
                // is negative, zero or positive, so 5 against 9 gives a negative value, and
                // fromCompare turns that into the result.
                return StringUtils.fromCompare(l1.compareTo(id))
            }

            41 -> {
                return p1 == captured
            }

            42 -> {
                val v = p1 as ObserverEntry
                val l1 = v.handleId
                val id = (captured as IsdkSystem.InteractableObserverHandle).A01
                // Same comparison as case 40, made here between the entry's handleId and the
                // handle's A01.
                return StringUtils.fromCompare(l1.compareTo(id))
            }

            43 -> {
                val manager = p1 as MediaControlsManager
                // Repositions the controls for the captured projection using the current head
                // pose; the first flag given to getHeadPose is the negation of the manager's A05.
                manager.updateForScreen(
                    captured as Projection,
                    Utils.getHeadPose(!manager.A05, true)
                )
            }

            44 -> {
                return MediaControlsManager.A00(captured as MediaControlsManager)
            }

            45 -> {
                val surface = p1 as PanelSurface
                val manager = captured as MediaControlsManager
                // Exactly one of m and activityIntent ends non-null: the intent is used only when
                // the current controls are ActivityPlayerControls with a non-null activityIntent,
                // and every other path sets m to the EmptyIntent instance instead.
                val now = manager.A03.A01.getNow(null)
                val z = now is ActivityPlayerControls
                var m: EmptyIntent? = null
                val activityIntent: Intent? = if (z) {
                    val controls = now as? ActivityPlayerControls
                    if (controls != null) {
                        val intent = controls.activityIntent
                        if (intent == null) {
                            m = EmptyIntent.getInstance()
                        }
                        intent
                    } else {
                        m = EmptyIntent.getInstance()
                        null
                    }
                } else {
                    m = EmptyIntent.getInstance()
                    null
                }
                val displayFactory = PanelDisplayBase
                val context: SpatialContext = manager.A07
                val dpi = MediaControlsManager.A0D
                // Builds the panel display on the manager's SpatialContext with the shared dpi
                // value and whichever of the two intents was chosen above.
                return PanelDisplay(context, surface, dpi, m, activityIntent, 2131689618, null)
            }

            46 -> {
                val controls2 = p1 as Any
                // Marks the new controls as usable on the player's A08.
                val mediaPlayer = captured as MediaPlayer
                (mediaPlayer.A08 as Utils.FutureUsable).setUsable(controls2, true)
            }

            47 -> {
                (captured as MediaControlsManager).showPanel()
            }

            48 -> {
                // Rotates the controls root by -30 per step, so i = 2 gives -60.0f and i = -1
                // gives 30.0f.
                val i = IteratorHelper.toInt(p1)
                (captured as MediaControlsManager).rotateRoot(-i * 30.0f)
            }

            49 -> {
                // Passes the current fade of the controls on to the player.
                val controls = p1 as IMediaControls
                (captured as MediaPlayer).onControlsFadeChanged(controls.getFade(), true)
            }

            else -> {
                // Every index without its own case, including 31, 33 and 34, lands here and
                // creates an Entity for id l2 in the captured DataModel; a captured value of
                // another type throws ClassCastException.
                val l2 = IteratorHelper.toLong(p1)
                val model = captured as DataModel
                return Entity(model, l2)
            }
        }
        return Unit
    }

    /**
     * Sends a VideoPlayerEvent for this view: the UI manager and surface id are looked up from the
     * context, the view's own id targets the event, and type is one of the ProviderMethod values.
     */
    fun dispatchEvent(io: HeroVideoContainerView, ra: ThemedReactContext, map: WritableNativeMap, type: Int) {
        val uiManager = UiManagerHelper.getUIManager(ra)
        val surfaceId = UiManagerHelper.getSurfaceId(ra)
        val viewId = io.getId()
        uiManager.dispatchEvent(VideoPlayerEvent(map, type, surfaceId, viewId))
    }

    companion object {
        /**
         * Recursively turns a CachedQueryNode tree into a QueryNode on one builder: Has becomes
         * builder.has(ids), and And and Or combine their two translated children, e.g. And(Has(a),
         * Or(Has(b), Has(c))) becomes has(a).and(has(b).or(has(c))); any other node type throws.
         */
        @JvmStatic
        fun buildQuery(node: CachedQueryNode, builder: QueryBuilder): QueryNode {
            if (node is CachedQueryNode.Has) {
                val ids = node.A00
                return builder.has(*ids)
            }
            if (node is CachedQueryNode.And) {
                return buildQuery(node.A00, builder).and(buildQuery(node.A01, builder))
            }
            if (node is CachedQueryNode.Or) {
                return buildQuery(node.A00, builder).or(buildQuery(node.A01, builder))
            }
            throw IllegalStateFactory.create()
        }

        /**
         * Returns ym.captured; o is not used.
         */
        @JvmStatic
        fun getCapturedValue(o: Any, ym: SwitchingLambda): Any? {
            return ym.captured
        }

        /**
         * Factory that cases 11 and 22 use to chain into cases 10 and 21.
         */
        @JvmStatic
        fun create(value: Any?, caseIndex: Int): SwitchingLambda {
            return SwitchingLambda(value, caseIndex)
        }
    }
}
