/*
 * Runs one of many no-argument behaviors, chosen by an integer tag fixed at construction, against
 * a single stored target object. Each branch casts the target to the type it expects, so a tag
 * paired with a target of another type fails with a ClassCastException. Side-effect branches
 * return Unit, and the others return the value they build or look up. Any tag without a branch of
 * its own falls to the final branch, which destroys the target as a SceneMesh; the mesh built
 * under tag 21 relies on this to register its own cleanup.
 */
package app.support

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.net.Uri
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.LruCache
import android.view.Surface
import android.view.View
import com.facebook.react.panelapp.ocherovideoplayer.OCHeroUtilsModule
import com.facebook.react.panelapp.ocherovideoplayer.OCHeroVideoPlayerViewManager
import com.facebook.react.uimanager.ViewManager
import com.meta.media.ImmersivePlayer
import com.meta.spatial.androidcontrols.AndroidControlsFeature
import com.meta.spatial.core.Vector3
import com.meta.spatial.isdk.IsdkDefaultCursorSystem
import com.meta.spatial.isdk.handles.IsdkPanelHandleCoordinator
import com.meta.spatial.media.MediaPlayer
import com.meta.spatial.media.MediaPlayerManager
import com.meta.spatial.media.VideoPlayer
import com.meta.spatial.runtime.GraphicsRuntimeName
import com.meta.spatial.runtime.Scene
import com.meta.spatial.runtime.SceneMaterial
import com.meta.spatial.runtime.SceneMaterialAttribute
import com.meta.spatial.runtime.SceneMaterialDataType
import com.meta.spatial.runtime.SceneMesh
import com.meta.spatial.runtime.VrActivity
import com.meta.spatial.runtime.VrService
import com.lorletix.auth.libraries.accountauth.AccountAuthProviderImpl
import com.lorletix.media.stereoview.StereoSurfaceRenderer
import java.io.IOException
import java.lang.ref.Reference
import java.security.GeneralSecurityException
import java.security.KeyStore
import java.util.Arrays
import java.util.Collections
import javax.crypto.KeyGenerator

// Shared no-argument callback; the tag selects which branch runs against the target.
class MultiLambda(
    private val target: Any,
    private val tag: Int
) : Callback0 {
    /**
     * Each branch returns directly except tags 17, 19 and 22, which leave the when and reach the
     * trailing return Unit.
     */
    override fun invoke(): Any? {
        when (tag) {
            // Wraps the module's value when it is set.
            0 -> { return (target as OCHeroUtilsModule).A00?.let { PrimaryHolder(it) } }
            // When attached and on screen, initialize the video player.
            1 -> {
                val view = target as HeroVideoContainerView
                val rect = HeroVideoContainerView.visibleSet
                // A detached view does nothing and returns Unit.
                if (view.attached) {
                    // getLocationOnScreen fills the array with x then y, so loc[1] is the view's
                    // top edge in screen pixels.
                    val loc = IntArray(2).also { view.getLocationOnScreen(it) }
                    val top = loc[1]
                    val bottom = top + view.height
                    // Runs only if the view overlaps the display vertically. For example, on a
                    // 2000 px screen a view with top 1900 and height 300 has bottom 2200 and
                    // passes, while top -400 and height 300 give bottom -100 and fail. attached is
                    // checked again here, and a cached player and a ready binder are also
                    // required.
                    if (top < view.displayMetrics().heightPixels && bottom > 0 &&
                        view.attached && view.cachedPlayer != null && BinderUtils.isReady(view)
                    ) {
                        // The value read here is not used; the visible and non-visible paths both
                        // return Unit.
                        view.videoPlayer
                        return Unit
                    }
                }
                return Unit
            }
            // Lazy value from the utils module.
            2 -> { return ((target as OCHeroVideoPlayerViewManager).A00
                .A02(OCHeroUtilsModule::class.java)
                ?: error("OCHeroUtilsModule is not available")).A03.value }
            // Lazy value from the utils module.
            3 -> { return ((target as OCHeroVideoPlayerViewManager).A00
                .A02(OCHeroUtilsModule::class.java)
                ?: error("OCHeroUtilsModule is not available")).A04.value }
            // Lazy value from the utils module.
            4 -> { return ((target as OCHeroVideoPlayerViewManager).A00
                .A02(OCHeroUtilsModule::class.java)
                ?: error("OCHeroUtilsModule is not available")).A05.value }
            // Invalidate every holder.
            5 -> {
                // Each holder is invalidated in list order; an empty list does nothing.
                for (h in (target as List<ContextHolder>)) { h.invalidate() }
                return Unit
            }
            // Reset each manager's map when it is set.
            6 -> {
                for (mgr in (target as List<ViewManager>)) {
                    // Only managers whose A01 is already non-null get a fresh empty map; a null
                    // A01 stays null.
                    if (mgr.A01 != null) mgr.A01 = SharedHelpers.newHashMap()
                }
                return Unit
            }
            // Wrap the session holder.
            7 -> {
                val sessionHolder = target as SessionHolder
                // A new wrapper is built on every invocation, each around the same holder.
                return SessionWrapper(sessionHolder)
            }
            // Once pending: unregister both video sessions and post the release task.
            8 -> {
                val self = target as BackgroundVideoController
                // The flag makes the release one-shot: it is cleared before any other work, so a
                // repeated invocation returns at once.
                if (!self.pendingRelease) return Unit
                self.pendingRelease = false
                // With a null registry both unregister calls are skipped, and with a null
                // backgroundView no release task is posted.
                self.registry?.unregister("video_background")
                self.registry?.unregister("inline_video_sdk")
                self.backgroundView?.post(BackgroundReleaseTask(self))
                return Unit
            }
            // Post the host task on the host's handler.
            9 -> {
                val host = target as VideoSurfaceHost
                // The task is posted rather than run, so it executes later on the handler's
                // thread, not inside this call.
                host.handler.post(HostPostTask(host))
                return Unit
            }
            // Attach a provider config that allows all packages for the calling uid.
            10 -> {
                val ref = target as Reference<Context>
                // A cleared reference ends the call quietly, before the binder check below.
                val ctx = ref.get() ?: return Unit
                // A calling pid equal to this process's pid means no incoming IPC transaction is
                // being served, and that case is rejected with a security error.
                if (android.os.Binder.getCallingPid() == android.os.Process.myPid()) {
                    throw AndroidCompatUtil.newSecurityError(
                        "This method must be called on behalf of an IPC transaction from binder thread."
                    )
                }
                val callingUid = android.os.Binder.getCallingUidOrThrow()
                val callingPid = android.os.Binder.getCallingPid()
                val builder = ProviderConfigBuilder()
                // Sets only the lowest bit and keeps any flags the builder already had.
                builder.flags = builder.flags or 1L
                val allow: MutableMap<Any?, Any?> = SharedHelpers.newHashMap()
                for (key in PackageRegistryDefaults.packageKeys) {
                    // Every package key gets its own unmodifiable one-element set holding the same
                    // wildcard entry.
                    allow[key] = Collections.unmodifiableSet(HashSet(Collections.singletonList("*|all_packages|*")))
                }
                builder.allowlist = AllowlistPolicy(Collections.unmodifiableMap(allow))
                val cfg = builder.build()
                // Double-checked locking: the unlocked read avoids locking once the registry
                // exists, and the second read inside the lock stops two threads from each creating
                // one.
                val registry = ProviderRegistry.instance ?: synchronized(ProviderRegistry::class.java) {
                    ProviderRegistry.instance ?: ProviderRegistry(ctx).also { ProviderRegistry.instance = it }
                }
                // A caller with this process's uid shares one handle cached in handleRef, created
                // on first use. Any other uid gets a fresh handle with a new counter id on every
                // call.
                val handle = if (android.os.Process.myUid() == callingUid) {
                    registry.handleRef.get() ?: run {
                        val id = registry.counter.getAndIncrement()
                        val caller = CallerIdentityResolver.resolve(registry.appContext, callingUid, false)
                        ProviderHandle(caller, id).also { registry.handleRef.set(it) }
                    }
                } else {
                    val id = registry.counter.getAndIncrement()
                    val caller = CallerIdentityResolver.resolve(registry.appContext, callingUid, false)
                    ProviderHandle(caller, id)
                }
                // The config is attached under the token of whichever handle was chosen above.
                ProviderConfig.attach(ctx, handle.token, cfg)
                return Unit
            }
            // Emitter for the holder's channel on the immediate dispatcher.
            11 -> {
                val channel = (target as ChannelHolder).channel
                // A new emitter is built per invocation, bound to the holder's current channel.
                return ChannelEmitter(ImmediateDispatcher.dispatcher, channel)
            }
            // Heartbeat runnable for the data source.
            12 -> {
                // Each invocation returns a new runnable for the same data source.
                return WeakLogHeartbeatRunnable(target as VideoDataSource)
            }
            // LRU cache holding up to 5000 entries.
            13 -> {
                // A new, unshared cache is created on every invocation.
                return LruCache<Any?, Any?>(5000)
            }
            // Start the configured activity, or ask the VR shell to launch the uri.
            14 -> {
                val self = target as ImmersivePlayer
                val vector = ImmersivePlayer.DEFAULT_VECTOR
                // A non-empty launchComponent takes priority; the shell path below is tried only
                // when it is empty.
                if (self.launchComponent.isNotEmpty()) {
                    val intent = AndroidCompatUtil.newIntent()
                    intent.component = ComponentName.unflattenFromString(self.launchComponent)
                    val url = self.mediaUri
                    // With an empty mediaUri the intent is sent without the "uri" extra.
                    if (url.isNotEmpty()) intent.putExtra("uri", Uri.parse(url))
                    // The new-task flag is needed because the activity is started from the
                    // application context rather than from an activity.
                    intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
                    self.applicationContext.startActivity(intent)
                } else {
                    val uri = self.shellLaunchUri
                    // If there is no component and shellLaunchUri is null or empty, nothing is
                    // launched.
                    if (!uri.isNullOrEmpty()) {
                        val url = self.mediaUri
                        // The broadcast names an explicit package and receiver component, with
                        // shellLaunchUri as its data and the media uri as an optional extra.
                        self.sendBroadcast(
                            Intent("com.lorletix.vrshell.intent.action.LAUNCH")
                                .setPackage("com.lorletix.vrshell")
                                .setComponent(ComponentName("com.lorletix.vrshell", "com.lorletix.vrshell.ShellControlBroadcastReceiver"))
                                .setData(Uri.parse(uri))
                                .apply { if (url.isNotEmpty()) putExtra("uri", Uri.parse(url)) }
                        )
                    }
                }
                return Unit
            }
            // Forward a back press to the activity.
            15 -> {
                (target as AndroidControlsFeature).A00.onBackPressed()
                return Unit
            }
            // Pass the target through the shared helper.
            16 -> { return ContextUtils.wrap(target) }
            // Destroy cursor pool.
            17 -> { (target as IsdkDefaultCursorSystem).cursorPool.destroy() }
            // Destroy laser pool.
            19 -> { (target as IsdkDefaultCursorSystem).laserPool.destroy() }
            // Build Scene mesh of cursor laser.
            21 -> {
                // The box spans from (-1, -1, 0) to (1, 1, 1), so it is 2 units wide, 2 tall and 1
                // deep.
                val light = Vector3(-1f, -1f, 0f)
                val dark = Vector3(1f, 1f, 1f)
                val mesh = SceneMesh.box(
                    light,
                    dark,
                    StringUtils.buildMaterial(
                        SceneMaterial,
                        "data/shaders/isdk/pointerlaser",
                        arrayOf(SceneMaterialAttribute("albedoFactor", SceneMaterialDataType.Vector4))
                    )
                )
                // Destroy the mesh together with the system.
                (target as IsdkDefaultCursorSystem).A0K.add(MultiLambda(mesh, 20))
                // The callback added just above carries tag 20, which has no branch of its own, so
                // running it reaches else and destroys this mesh; the caller still receives the
                // live mesh.
                return mesh
            }
            // Destroy unified-morph pool.
            22 -> { (target as IsdkDefaultCursorSystem).unifiedMorphCursorPool.destroy() }
            // Whether the runtime is MHE.
            24 -> {
                val rn = (target as IsdkPanelHandleCoordinator).A07.getRuntimeName()
                // The result is whatever ContextUtils.matches reports for the runtime name against
                // MHE.
                return ContextUtils.matches(rn, GraphicsRuntimeName.MHE)
            }
            // Hand the no-op handler to the player's resource.
            25 -> { (target as MediaPlayer).A08.use(NoOpHandler.instance); return Unit }
            // Invoke the manager's callback.
            26 -> { (target as MediaPlayerManager).A03.invoke(CommonUtils.boxedTrue()); return Unit }
            // Remember the video id and position, then stop playback.
            27 -> {
                val self = target as VideoPlayer
                // An inactive player is left alone: nothing is saved or stopped.
                if (self.isActive()) {
                    val system = self.A06
                    // A null A08 becomes an empty id, so the position is not saved in that case.
                    val id = system.A08?.optString("VideoId") ?: ""
                    if (id.isNotEmpty()) {
                        // The id and the playback position are read before stopping, so the
                        // position is the one at the moment of the stop.
                        self.A01 = id to system.A07.getPosition()
                    }
                    // Stop runs for any active player, whether or not an id was saved.
                    system.stopToCompletion()
                }
                return Unit
            }
            // Query the native passthrough state.
            28 -> {
                val self = target as Scene
                // The native query uses the app pointer taken from the scene's spatial interface.
                return self.nativeIsSystemPassthroughEnabled(self.spatialInterface.appPtr_)
            }
            // Map animation track names to ids.
            29 -> {
                val tracks = (target as SceneMesh).getAnimationTracks()
                // The map is presized from the track count, and LinkedHashMap keeps the tracks'
                // order.
                val map = LinkedHashMap<Any?, Any?>(MapUtil.capacityFor(tracks.size))
                for (t in tracks) {
                    ContextUtils.putLongValue(t.name, map, t.id)
                }
                return map
            }
            // Compute combined bounds natively.
            30 -> {
                val mesh = target as SceneMesh
                return mesh.nativeComputeCombinedBounds(mesh.handle)
            }
            // Map node names to their indices.
            31 -> {
                val mesh = target as SceneMesh
                val map = StringIndexMap<Int>()
                // A mesh with zero nodes yields an empty map.
                for (i in 0 until mesh.getNodeCount()) {
                    map.put(mesh.getNodeName(i), i)
                }
                // The caller receives the result of MapUtil.copyOf rather than the local map.
                return MapUtil.copyOf(map)
            }
            // Data model of the activity.
            32 -> { return (target as VrActivity).A02.getDataModel() }
            // Component manager.
            33 -> { return (target as VrActivity).componentManager }
            // System manager.
            34 -> { return (target as VrActivity).systemManager }
            // file:// uri of the base path, or of the cache dir, without trailing slashes.
            35 -> {
                val self = target as VrActivity
                return Uri.parse(("file://" + (self.A03
                    ?: self.applicationContext.cacheDir.canonicalPath)).trimEnd('/'))
            }
            // Data model of the service.
            36 -> { return (target as VrService).A00.getDataModel() }
            // Component manager of the service.
            37 -> { return (target as VrService).componentManager }
            // System manager of the service.
            38 -> { return (target as VrService).systemManager }
            // Same file:// uri as for VrActivity.
            39 -> {
                val self = target as VrService
                // Uses A01 as the base path, with the same cache-directory fallback and slash
                // trimming as tag 35.
                return Uri.parse(("file://" + (self.A01
                    ?: self.applicationContext.cacheDir.canonicalPath)).trimEnd('/'))
            }
            // Secure store for Facebook.
            40 -> {
                val self = target as AccountAuthProviderImpl
                // Tags 40 to 44 differ only in the store name passed; context and options come
                // from the same provider.
                return SecureStorageUtil.read(self.storageContext, self.storageOptions, "AppSecureStore_com.facebook_Facebook")
            }
            // (Instagram).
            41 -> {
                val self = target as AccountAuthProviderImpl
                return SecureStorageUtil.read(self.storageContext, self.storageOptions, "AppSecureStore_com.instagram_Instagram")
            }
            // (Meta).
            42 -> {
                val self = target as AccountAuthProviderImpl
                return SecureStorageUtil.read(self.storageContext, self.storageOptions, "AppSecureStore_com.meta_Meta")
            }
            // (Oculus).
            43 -> {
                val self = target as AccountAuthProviderImpl
                return SecureStorageUtil.read(self.storageContext, self.storageOptions, "AppSecureStore_com.lorletix_Oculus")
            }
            // (Threads).
            44 -> {
                val self = target as AccountAuthProviderImpl
                return SecureStorageUtil.read(self.storageContext, self.storageOptions, "AppSecureStore_com.threads_Threads")
            }
            // Create or reuse the AES-256-GCM master key in the Android keystore.
            45 -> {
                val self = target as MasterKeyProvider
                try {
                    // The application context is read here, but the value is not used.
                    self.contextHolder.applicationContext
                    // The spec asks for a 256-bit key used for both encryption and decryption, in
                    // GCM mode with no padding, under a fixed alias.
                    val spec = KeyGenParameterSpec.Builder(
                        "_androidx_security_master_key_",
                        KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT
                    )
                        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
                        .setKeySize(256)
                        .build()
                    // The run block has two outcomes. When every check passes, the return of
                    // MasterKey leaves invoke itself, since run is inline. When a check fails, the
                    // block yields that check's Throwable, which is thrown just after it and then
                    // wrapped by the catch clauses below.
                    val cached: Throwable = run {
                        if (spec == null) return@run SharedHelpers.nullPointerError("KeyGenParameterSpec was null after build() check")
                        val cached = MasterKeyCache.cachedSpec
                        // The checks re-read the built spec, so a spec that differs from the
                        // requested key size, block modes, purposes or paddings is rejected before
                        // the keystore is touched.
                        if (spec.keySize != 256) return@run ExceptionFactory.mismatchWithSuffix(
                            "invalid key size, want 256 bits got ", " bits", spec.keySize
                        )
                        if (!Arrays.equals(spec.blockModes, arrayOf(KeyProperties.BLOCK_MODE_GCM))) {
                            return@run ExceptionFactory.mismatch(
                                "invalid block mode, want GCM got ", Arrays.toString(spec.blockModes)
                            )
                        }
                        if (spec.purposes != (KeyProperties.PURPOSE_ENCRYPT or KeyProperties.PURPOSE_DECRYPT)) {
                            return@run ExceptionFactory.mismatchInt(
                                "invalid purposes mode, want PURPOSE_ENCRYPT | PURPOSE_DECRYPT got ", spec.purposes
                            )
                        }
                        if (!Arrays.equals(
                                spec.encryptionPaddings,
                                arrayOf(KeyProperties.ENCRYPTION_PADDING_NONE)
                            )
                        ) {
                            return@run ExceptionFactory.mismatch(
                                "invalid padding mode, want NoPadding got ",
                                Arrays.toString(spec.encryptionPaddings)
                            )
                        }
                        // Rejects a spec that requires user authentication with a validity of 0 or
                        // fewer seconds, since that would mean authentication for every single
                        // operation.
                        if (spec.isUserAuthenticationRequired &&
                            spec.userAuthenticationValidityDurationSeconds < 1
                        ) {
                            return@run SharedHelpers.illegalArgument(
                                "per-operation authentication is not supported (UserAuthenticationValidityDurationSeconds must be >0)"
                            )
                        }
                        // The lock covers the alias check and key generation together, so two
                        // concurrent callers cannot both see the alias missing and both generate a
                        // key.
                        synchronized(MasterKeyCache.lock) {
                            val alias = spec.keystoreAlias
                            val ks = KeyStore.getInstance("AndroidKeyStore")
                            // AndroidKeyStore must be loaded, with null parameters, before
                            // containsAlias can be queried.
                            ks.load(null)
                            // An existing key under the alias is reused as is, so only the first
                            // successful call generates one.
                            if (!ks.containsAlias(alias)) {
                                try {
                                    KeyGenerator.getInstance(
                                        KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore"
                                    ).apply {
                                        init(spec)
                                        generateKey()
                                    }
                                } catch (e: java.security.ProviderException) {
                                    // Converting ProviderException lets it take the
                                    // GeneralSecurityException path below.
                                    throw GeneralSecurityException(e.message, e)
                                }
                            }
                        }
                        // The returned key refers to the alias and spec only; the key material
                        // stays inside the keystore.
                        return MasterKey(spec.keystoreAlias, spec)
                    }
                    throw cached
                } catch (e: GeneralSecurityException) {
                    Logger2.logError("EncryptedSharedPrefSecureStore", "error creating master key", e)
                    // Every failure leaves as a KeyStoreException that wraps the cause, after
                    // being logged under the same tag.
                    throw java.security.KeyStoreException(e)
                } catch (e: IOException) {
                    Logger2.logError("EncryptedSharedPrefSecureStore", "error creating master key", e)
                    throw java.security.KeyStoreException(e)
                } catch (e: NullPointerException) {
                    // This clause is listed before Throwable so a NullPointerException gets its
                    // own message; a keystore service that is not available surfaces here.
                    Logger2.logError("EncryptedSharedPrefSecureStore", "KeyStore service is null while creating master key", e)
                    throw java.security.KeyStoreException("KeyStore service unavailable", e)
                } catch (e: Throwable) {
                    Logger2.logError("EncryptedSharedPrefSecureStore", "error creating master key", e)
                    throw java.security.KeyStoreException(e)
                }
            }
            // Replace the stereo renderer and rebind.
            46 -> {
                val self = target as StereoRendererHolder
                // The old renderer is closed before it is replaced; a null renderer skips the
                // close.
                self.renderer?.close()
                val params = self.layerParams
                // The provider's value must be a Surface, otherwise the cast throws. Width and
                // height come from the same layer params.
                self.renderer = StereoSurfaceRenderer(
                    params.surfaceProvider().get() as Surface,
                    params.width,
                    params.height
                )
                // bind runs only after the new renderer is stored, so it sees the replacement.
                StereoRendererHolder.bind(self)
                return Unit
            }
            // Long version code as a string.
            47 -> {
                val pkg = (target as PackageInfoHolder).infoProvider.value as PackageInfo
                // longVersionCode combines the major and minor version code; for a package with
                // version code 42 and no major version it gives "42".
                return pkg.longVersionCode.toString()
            }
            // Version name, or empty.
            48 -> {
                val pkg = (target as PackageInfoHolder).infoProvider.value as PackageInfo
                // A null versionName is returned as an empty string rather than null.
                return pkg.versionName ?: ""
            }
            // Hidden wrap-content view.
            49 -> {
                val ctx = target as Context
                return View(ctx).apply {
                    layoutParams = FixedSizeLayoutParams(View.LayoutParams.WRAP_CONTENT, View.LayoutParams.WRAP_CONTENT)
                    // GONE hides the view and also keeps it out of layout, so it takes no space
                    // despite its wrap-content size.
                    visibility = View.GONE
                }
            }
            // Destroy the mesh.
            else -> {
                (target as SceneMesh).destroy()
                // Tag 20 and any tag not listed above, including 18 and 23, arrive here; a target
                // that is not a SceneMesh makes the cast throw.
                return Unit
            }
        }
        // Only the branches without their own return, tags 17, 19 and 22, reach this line.
        return Unit
    }
}
