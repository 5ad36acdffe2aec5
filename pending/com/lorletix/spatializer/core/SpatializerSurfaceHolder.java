/*
 * Implements SurfaceHolder over a native spatializer core: producers draw into an input Surface
 * backed by a SurfaceTexture, and each frame is pushed to the core, which renders to the given
 * output surface. The constructor posts core setup when no display id is given and launches a
 * coroutine. initHtpSession stores the HTP session id, and initCore creates the core, texture,
 * input surface and optional parallax thread, then calls syncHtpSession, so the session reaches
 * the core whichever finishes first. processFrame and requestRender share spatializerCorePtr,
 * transformMatrix and the frame counters. release stops parallax and runs releaseCore on the
 * callback handler's thread, waiting for it when called from elsewhere.
 */
package com.lorletix.spatializer.core;

import X.AtomicUtils;
import X.BoolUtils;
import X.Builders;
import X.ContextElement;
import X.ContextProvider;
import X.CoreInitTask;
import X.CoroutineBuilders;
import X.CoroutineScopeHolder;
import X.CoroutineSingletons;
import X.DisplayReadyTask;
import X.ErrorTask;
import X.EyePositions;
import X.Factory;
import X.FrameAvailableListener;
import X.InitHtpSessionContinuation;
import X.Job;
import X.LaunchContext;
import X.Lazy;
import X.NullChecks;
import X.PanelSize;
import X.ParallaxTracker;
import X.ParallaxTrackerTask;
import X.PendingPanelState;
import X.ReadyTask;
import X.ReleaseTask;
import X.ResultUtils;
import X.StringUtils;
import X.SurfaceReadyTask;
import X.SuspendBlock;
import X.SuspendContinuation;
import X.ThreadUtils;
import X.UnitValue;
import X.Utils;
import X.ValueUtils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.os.Handler;
import android.os.HandlerThread;
import android.util.Log;
import android.util.Size;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.lorletix.spatializer.htp.HTPSession;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.atomic.AtomicReference;

public final class SpatializerSurfaceHolder implements SurfaceHolder {
    public final Handler callbackHandler;
    public final List<Callback> callbacks;
    public Job coreJob;
    public final Context context;
    public HandlerThread parallaxThread;
    public final boolean hasDisplayId;
    public final Integer displayId;
    public Handler parallaxHandler;
    /**
     * Starts true, so the first xTargetSpace render passes markUpdated=true to setPanel; getAndSet
     * then clears it until it is set again.
     */
    public final AtomicBoolean panelChanged;
    public boolean isSurfaceCreated;
    /**
     * Holds the panel size and eye positions that requestRender reads; both start null, so
     * xTargetSpace renders are skipped until they are filled in.
     */
    public final AtomicReference<PendingPanelState> panelState;
    public final Surface outputSurface;
    /**
     * Last texture transform read in processFrame; requestRender refuses to render while it is
     * null.
     */
    public float[] transformMatrix;
    public long lastFpsTimeNanos;
    /**
     * Zero means no native core exists, either before initCore succeeds or after releaseCore; most
     * methods check it and do nothing when it is zero.
     */
    public long spatializerCorePtr;
    public int frameCount;
    /**
     * Volatile, because it is written by the coroutine and read by syncHtpSession, possibly on
     * different threads; zero means no session yet.
     */
    public volatile long htpSessionId;
    public volatile boolean parallaxEnabled;
    /**
     * Set equal to submittedFrames once processFrame handles a frame, so equal counts mean no
     * frame is waiting to be processed.
     */
    public final AtomicLong renderedFrames;
    public final AtomicLong submittedFrames;
    public long frameTimestamp;
    public Surface inputSurface;
    public SurfaceTexture surfaceTexture;
    public final ParallaxTracker parallaxTracker;
    public final boolean useParallax;

    @Override
    public final boolean isCreating() {
        // True until initCore finishes building the input surface, and again after releaseCore.
        return !this.isSurfaceCreated;
    }

    @Override
    public final void addCallback(Callback cb) {
        NullChecks.checkParameterNotNull(cb, 0);
        this.callbacks.add(cb);
        // A callback added after the surface exists is told at once, so it still gets
        // surfaceCreated.
        if (this.isSurfaceCreated) {
            cb.surfaceCreated(this);
        }
    }

    @Override
    public final void removeCallback(Callback cb) {
        NullChecks.checkParameterNotNull(cb, 0);
        this.callbacks.remove(cb);
    }

    @Override
    public final Rect getSurfaceFrame() {
        // Before the core exists the frame is empty; afterwards its size comes from the core's HTP
        // buffer dimensions.
        if (this.spatializerCorePtr == 0L) {
            return new Rect(0, 0, 0, 0);
        }
        Lazy<SpatializerCoreNativeUtils> nativeUtils = SpatializerCoreNativeUtils.instance$delegate;
        int width = nativeUtils.getValue().getHtpBufferWidth(this.spatializerCorePtr);
        int height = nativeUtils.getValue().getHtpBufferHeight(this.spatializerCorePtr);
        return new Rect(0, 0, width, height);
    }

    @Override
    public final Canvas lockCanvas() {
        // Canvas drawing is not offered; producers must render into getSurface() instead.
        return null;
    }

    @Override
    public final Canvas lockCanvas(Rect dirty) {
        return null;
    }

    @Override
    public final void unlockCanvasAndPost(Canvas canvas) {
    }

    @Override
    public final Surface getSurface() {
        // Null until initCore creates it and again after releaseCore.
        return this.inputSurface;
    }

    @Override
    public final void setFixedSize(int width, int height) {
    }

    @Override
    public final void setSizeFromLayout() {
    }

    @Override
    public final void setFormat(int format) {
    }

    @Override
    public final void setType(int type) {
    }

    @Override
    public final void setKeepScreenOn(boolean screenOn) {
    }

    public SpatializerSurfaceHolder(Context context, Handler callbackHandler, Surface outputSurface, ParallaxTracker parallaxTracker, Integer displayId, boolean useParallax) {
        NullChecks.checkParameterNotNull(callbackHandler, 2);
        this.context = context;
        this.outputSurface = outputSurface;
        this.callbackHandler = callbackHandler;
        this.useParallax = useParallax;
        this.displayId = displayId;
        this.parallaxTracker = parallaxTracker;
        // Stored once so later branches need not re-check displayId.
        boolean hasDisplayId = this.hasDisplayId = ValueUtils.hasValue(displayId);
        this.submittedFrames = new AtomicLong(0L);
        this.renderedFrames = new AtomicLong(0L);
        this.lastFpsTimeNanos = System.nanoTime();
        this.callbacks = Builders.newArrayList();
        this.panelState = AtomicUtils.newAtomicReference(new PendingPanelState(null, null, 0, 0L));
        this.panelChanged = Factory.newAtomicBoolean(true);
        // Without a display id, core setup is queued on the callback handler right away; with one,
        // nothing is queued here.
        if (!hasDisplayId) {
            callbackHandler.post(new CoreInitTask(this));
        }
        ContextElement contextElement = ContextProvider.get();
        SuspendBlock block = new SuspendBlock(this, null, 21);
        LaunchContext launchContext = LaunchContext.INSTANCE;
        // The job is kept so releaseCore can cancel it.
        this.coreJob = CoroutineBuilders.launch(CoroutineScopeHolder.INSTANCE, launchContext, block, contextElement);
    }

    // Suspending routine: starts the HTP session, then hands control back to the callback handler.
    public static final Object initHtpSession(SpatializerSurfaceHolder holder, SuspendContinuation continuation) {
        InitHtpSessionContinuation state;
        int label;
        // A resumed call passes its own kind-7 state with the sign bit of label set; the bit is
        // cleared and the state reused, otherwise a fresh state wraps the caller's continuation.
        if (continuation instanceof InitHtpSessionContinuation && (state = (InitHtpSessionContinuation) continuation).kind == 7 && ((label = state.label) & 0x80000000) != 0) {
            state.label = label - Integer.MIN_VALUE;
        } else {
            state = new InitHtpSessionContinuation(holder, continuation, 7);
        }
        Object result = state.result;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        int currentLabel = state.label;
        done: {
            Exception t;
            failed: {
                if (currentLabel != 0) {
                    // Label 0 is the first entry and label 1 the resume after initialize; any
                    // other label is an error.
                    if (currentLabel != 1) {
                        throw Utils.callToResumeBeforeInvoke();
                    }
                    holder = (SpatializerSurfaceHolder) state.savedHolder;
                    try {
                        ResultUtils.throwOnFailure(result);
                    } catch (Exception e) {
                        t = e;
                        break failed;
                    }
                } else {
                    ResultUtils.throwOnFailure(result);
                    try {
                        HTPSession.Companion companion = HTPSession.Companion;
                        // The holder and label are saved before the call, so if initialize
                        // suspends, the resumed call restores the holder and picks up at the
                        // result check below.
                        state.savedHolder = holder;
                        state.label = 1;
                        result = companion.initialize(state);
                        if (result == suspended) {
                            return suspended;
                        }
                    } catch (Exception e) {
                        t = e;
                        break failed;
                    }
                }
                try {
                    // A true result copies the live session's id into htpSessionId. A false result
                    // is only logged, and the ready task below is still posted.
                    if (BoolUtils.isTrue(result)) {
                        HTPSession instance = HTPSession.instance;
                        if (instance == null) {
                            throw Factory.illegalStateException("HTPSession is not initialized");
                        }
                        holder.htpSessionId = instance.sessionID;
                    } else {
                        Log.e("SpatializerSurfaceHolder", "Failed to initialize HTP session");
                    }
                    Handler handler;
                    Runnable runnable;
                    // With a display id the display-specific ready task is posted, otherwise the
                    // generic one.
                    if (holder.hasDisplayId) {
                        handler = holder.callbackHandler;
                        runnable = new DisplayReadyTask(holder);
                    } else {
                        handler = holder.callbackHandler;
                        runnable = new ReadyTask(holder);
                    }
                    handler.post(runnable);
                    break done;
                } catch (Exception e) {
                    t = e;
                }
            }
            // Any exception in either step ends here; an error task is posted only when a display
            // id exists, and in every case the routine returns Unit.
            Log.e("SpatializerSurfaceHolder", "Error initializing HTPSession", t);
            if (holder.hasDisplayId) {
                holder.callbackHandler.post(new ErrorTask(holder));
            }
        }
        return UnitValue.INSTANCE;
    }

    public static final void initCore(SpatializerSurfaceHolder holder) {
        try {
            boolean useParallax = holder.useParallax;
            Lazy<SpatializerCoreNativeUtils> nativeUtils = SpatializerCoreNativeUtils.instance$delegate;
            SpatializerCoreNativeUtils core = nativeUtils.getValue();
            Surface surface = holder.outputSurface;
            Number displayId = holder.displayId;
            // A missing display id is passed to the native side as -1.
            int displayIdValue = displayId != null ? displayId.intValue() : -1;
            ParallaxTracker tracker = holder.parallaxTracker;
            boolean hasTracker = false;
            // With a tracker nearZ is 0.013 and stereo fallback stays enabled; without one nearZ
            // is 0.01 and the last argument disables the fallback.
            float nearZ = 0.01F;
            if (tracker != null) {
                hasTracker = true;
                nearZ = 0.013F;
            }
            RuntimeException error;
            // The handle is stored even when zero; a zero or textureless core throws, and the
            // catch below logs it, leaving the holder without a usable surface.
            if ((holder.spatializerCorePtr = core.createSpatializerCore(surface, useParallax, displayIdValue, nearZ, !hasTracker)) != 0L) {
                int textureId = nativeUtils.getValue().getInputTextureId(holder.spatializerCorePtr);
                if (textureId != 0) {
                    SurfaceTexture surfaceTexture = new SurfaceTexture(textureId);
                    Size sideBySideSize = nativeUtils.getValue().getSurfaceSize(holder.spatializerCorePtr);
                    // The 2x1 fallback keeps the halved width at 1 rather than 0. A reported
                    // 2560x800 surface gives a 1280x800 input buffer.
                    if (sideBySideSize == null) {
                        sideBySideSize = new Size(2, 1);
                    }
                    // The input texture is half as wide as the output surface.
                    surfaceTexture.setDefaultBufferSize(sideBySideSize.getWidth() / 2, sideBySideSize.getHeight());
                    holder.surfaceTexture = surfaceTexture;
                    holder.inputSurface = new Surface(surfaceTexture);
                    holder.isSurfaceCreated = true;
                    // Every new core starts with a disparity of 0.0075.
                    nativeUtils.getValue().setDisparity(holder.spatializerCorePtr, 0.0075F);
                    if (tracker != null) {
                        try {
                            boolean enabled = holder.parallaxEnabled;
                            boolean enabledAgain = holder.parallaxEnabled;
                            // The parallax thread is started only when parallaxEnabled is false;
                            // the flag is set right after, so a repeat call cannot start a second
                            // thread.
                            if (!enabled || !enabledAgain) {
                                holder.parallaxHandler = Utils.createHandler(holder.parallaxThread = ThreadUtils.startHandlerThread("ParallaxTracker"));
                                holder.parallaxEnabled = true;
                                Handler parallaxHandler = holder.parallaxHandler;
                                if (parallaxHandler != null) {
                                    parallaxHandler.post(new ParallaxTrackerTask(tracker, holder));
                                }
                            }
                        } catch (Exception e) {
                            // A parallax failure is logged and setup continues without it.
                            Log.e("SpatializerSurfaceHolder", "Failed to enable parallax", e);
                        }
                    }
                    SurfaceTexture texture = holder.surfaceTexture;
                    if (texture != null) {
                        // The frame listener is attached only after the input surface exists.
                        texture.setOnFrameAvailableListener(new FrameAvailableListener(holder));
                    }
                    // SurfaceReadyTask is posted after the surface and listener are in place; the
                    // session is attached now if its id is already known.
                    holder.callbackHandler.post(new SurfaceReadyTask(holder));
                    syncHtpSession(holder);
                    return;
                }
                error = Factory.illegalStateException("Failed to get input texture ID");
            } else {
                error = Factory.illegalStateException("Failed to create SpatializerCore");
            }
            throw error;
        } catch (Exception e) {
            Log.e("SpatializerSurfaceHolder", "Failed to initialize core", e);
        }
    }

    public static final void syncHtpSession(SpatializerSurfaceHolder holder) {
        // Both the core and the session must exist; otherwise this does nothing and the later of
        // the two setup paths will call it again.
        if (holder.spatializerCorePtr != 0L && holder.htpSessionId != 0L) {
            Lazy.nativeUtils().setHTPSession(holder.spatializerCorePtr, holder.htpSessionId);
            AtomicLong submittedFrames = holder.submittedFrames;
            // Runs only when at least one frame was submitted and all of them were processed,
            // re-processing the current frame under the new session. A render is requested here
            // only when parallax is off, with xTargetSpace false.
            if (submittedFrames.get() > 0L && holder.renderedFrames.get() == submittedFrames.get()) {
                processFrame(holder);
                if (!holder.parallaxEnabled) {
                    requestRender(holder, false);
                }
            }
        }
    }

    public static final void processFrame(SpatializerSurfaceHolder holder) {
        try {
            if (holder.spatializerCorePtr == 0L) {
                Log.w("SpatializerSurfaceHolder", "processFrame called but spatializerCorePtr is 0");
                return;
            }
            // updateTexImage latches the newest producer image into the texture, so the matrix
            // read next matches that image.
            SurfaceTexture updateTexImage = holder.surfaceTexture;
            if (updateTexImage != null) {
                updateTexImage.updateTexImage();
            }
            // SurfaceTexture writes a 4x4 matrix, so the array holds 16 floats.
            float[] transformMatrix = new float[16];
            SurfaceTexture getTransformMatrix = holder.surfaceTexture;
            if (getTransformMatrix != null) {
                getTransformMatrix.getTransformMatrix(transformMatrix);
            }
            Lazy.nativeUtils().processFrame(holder.spatializerCorePtr, transformMatrix);
            holder.transformMatrix = transformMatrix;
            // Copies the submitted count, marking every frame submitted so far as processed.
            holder.renderedFrames.set(holder.submittedFrames.get());
            int fps = ++holder.frameCount;
            long now = System.nanoTime();
            long elapsed = now - holder.lastFpsTimeNanos;
            // The rate is logged about once a second; 45 frames over 1.5e9 ns prints "FPS: 30.0",
            // then the count and window restart.
            if (elapsed >= 1000000000L) {
                NullChecks.println(String.format("FPS: %.1f", Arrays.copyOf(new Object[]{Double.valueOf(fps * 1E09 / elapsed)}, 1)));
                holder.frameCount = 0;
                holder.lastFpsTimeNanos = now;
                return;
            }
        } catch (Exception e) {
            Log.e("SpatializerSurfaceHolder", "Error processing frame", e);
        }
    }

    public static final void releaseCore(SpatializerSurfaceHolder holder) {
        try {
            // Cancelling the job first stops the HTP coroutine from posting ready or error tasks
            // once teardown has started.
            Job job = holder.coreJob;
            if (job != null) {
                job.cancel(null);
            }
            holder.coreJob = null;
            // The Surface is released before the SurfaceTexture it wraps.
            Surface surface = holder.inputSurface;
            if (surface != null) {
                surface.release();
            }
            holder.inputSurface = null;
            SurfaceTexture surfaceTexture = holder.surfaceTexture;
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            holder.surfaceTexture = null;
            holder.transformMatrix = null;
            holder.callbacks.clear();
            // The handle is zeroed after destruction, so later calls see no core and do nothing
            // instead of passing a freed handle.
            if (holder.spatializerCorePtr != 0L) {
                Lazy.nativeUtils().destroySpatializerCore(holder.spatializerCorePtr);
                holder.spatializerCorePtr = 0L;
            }
            holder.isSurfaceCreated = false;
        } catch (Exception e) {
            // An exception here skips the remaining release steps and is only logged.
            Log.e("SpatializerSurfaceHolder", "Error releasing SpatializerSurfaceHolder", e);
        }
    }

    public static final void requestRender(SpatializerSurfaceHolder holder, boolean xTargetSpace) {
        try {
            long currentCorePtr = holder.spatializerCorePtr;
            float[] currentTransform = holder.transformMatrix;
            if (currentCorePtr != 0L && currentTransform != null) {
                PendingPanelState state = holder.panelState.get();
                // In target-space mode both the panel size and the eye positions must be present,
                // or no render is requested.
                if (xTargetSpace) {
                    PanelSize panelSize = state.panelSize;
                    if (panelSize == null) {
                        return;
                    }
                    EyePositions eyePositions = state.eyePositions;
                    if (eyePositions == null) {
                        return;
                    }
                    // markUpdated is true only on the first call after panelChanged was set.
                    boolean markUpdated = holder.panelChanged.getAndSet(false);
                    Lazy<SpatializerCoreNativeUtils> nativeUtils = SpatializerCoreNativeUtils.instance$delegate;
                    nativeUtils.getValue().setPanel(currentCorePtr, panelSize.width, panelSize.height, markUpdated);
                    nativeUtils.getValue().setEyePositions(currentCorePtr, eyePositions.leftX, eyePositions.leftY, eyePositions.leftZ, eyePositions.rightX, eyePositions.rightY, eyePositions.rightZ);
                }
                // Without xTargetSpace the panel state is ignored, and the core renders with the
                // stored transform alone.
                Lazy.nativeUtils().requestRender(currentCorePtr, currentTransform, xTargetSpace);
                return;
            }
            // Logs the handle and whether a transform exists, to tell a missing core from a
            // missing first frame.
            Log.w("SpatializerSurfaceHolder",
                    StringUtils.appendAndClose(Builders.newStringBuilder().append("requestRender called without valid state (corePtr=").append(currentCorePtr)
                    .append(", hasTransform="), currentTransform != null));
        } catch (Exception e) {
            Log.e("SpatializerSurfaceHolder", "Error requesting render", e);
        }
    }

    public final void release() {
        boolean enabled = this.parallaxEnabled;
        boolean enabledAgain = this.parallaxEnabled;
        // Parallax teardown runs only if it was enabled: the thread is stopped with quitSafely,
        // both references are cleared, and the eyes are reset to a fixed symmetric pair.
        if (enabled || enabledAgain) {
            this.parallaxEnabled = false;
            HandlerThread parallaxThread = this.parallaxThread;
            if (parallaxThread != null) {
                parallaxThread.quitSafely();
            }
            this.parallaxThread = null;
            this.parallaxHandler = null;
            if (this.spatializerCorePtr != 0L) {
                Lazy.nativeUtils().setEyePositions(this.spatializerCorePtr, -0.0315F, 0.0F, 1.0F, 0.0315F, 0.0F, 1.0F);
            }
        }
        Thread currentThread = Thread.currentThread();
        Handler callbackHandler = this.callbackHandler;
        // releaseCore always runs on the callback handler's thread: directly when already on it,
        // otherwise through a posted task.
        if (NullChecks.areEqual(currentThread, callbackHandler.getLooper().getThread())) {
            releaseCore(this);
        } else {
            CountDownLatch latch = new CountDownLatch(1);
            callbackHandler.post(new ReleaseTask(this, latch));
            try {
                // Waits at most five seconds; on timeout it only logs and returns while the task
                // may still be pending.
                if (!latch.await(5L, TimeUnit.SECONDS)) {
                    Log.e("SpatializerSurfaceHolder", "Timeout waiting for release to complete");
                }
            } catch (InterruptedException e) {
                Log.e("SpatializerSurfaceHolder", "Interrupted waiting for release", e);
                // The interrupt flag is set again so the caller can still see the interruption.
                currentThread.interrupt();
            }
        }
    }
}
