/*
 * Plays video by feeding samples from the renderer's source into a VideoDirectDecoder whose output
 * goes to a Surface, and decides when each decoded frame is released. render reads samples,
 * handles format and DRM changes, starts, restarts or reconfigures the decoder and writes samples
 * into it. Frames are released from render through maybeRequestVideoBufferRelease and from
 * onRender, with releaseLock keeping the two from releasing at the same time. Size changes flow
 * from onInputFormatChanged and from decoder texture reports into pendingVideoSize, which
 * renderOutputBuffer copies into currentVideoSize once a frame at or after its stamped time is
 * released. Errors raised in onRender are stored and rethrown on the next render pass.
 */
package com.lorletix.video.renderer;

import app.support.AudioProcessorList;
import app.support.BufferUtil;
import app.support.CodecMaxValues;
import app.support.CommonUtils;
import app.support.CountersEnabledRunnable;
import app.support.DecoderInfo;
import app.support.DecoderInitializationException;
import app.support.DecoderInputBuffer;
import app.support.DecoderQueryException;
import app.support.DrmSession;
import app.support.DrmSessionException;
import app.support.DrmSessionManager;
import app.support.DroppedFramesRunnable;
import app.support.EventDispatcher;
import app.support.ExceptionFactory;
import app.support.ExoMediaCrypto;
import app.support.FormatHolder;
import app.support.InputFormatChangedRunnable;
import app.support.ListUtils;
import app.support.MediaCodecUtil;
import app.support.MediaSourceHolder;
import app.support.MimeTypeUtil;
import app.support.ObjectUtils;
import app.support.Preconditions2;
import app.support.ProjectionType2;
import app.support.RendererException;
import app.support.RuntimeHelpers;
import app.support.SharedHelpers;
import app.support.StringUtils;
import app.support.VideoRendererHolder;
import app.support.VideoRendererListener;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Trace;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Surface;

import com.lorletix.android.exoplayer2.Format;
import com.lorletix.android.exoplayer2.drm.DrmInitData;
import com.lorletix.android.exoplayer2.video.MediaCodecVideoRenderer;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

public final class OculusMediaCodecVideoRenderer extends VideoRendererHolder implements FrameReleaser {
    public static final int MAX_RENDER_DELAY_MS = 100;
    /**
     * Sentinel for a time or deadline that has not been set; each use checks for it before doing
     * arithmetic on the value.
     */
    private static final long TIME_UNSET = -9223372036854775807L;
    public Surface surface;
    public Format format;
    public MediaSourceHolder decoderCounters;
    public DrmSession<ExoMediaCrypto> drmSession;
    public DrmSession<ExoMediaCrypto> pendingDrmSession;
    public CodecMaxValues codecMaxValues;
    /**
     * Direct buffer allocated in initDecoder at codecMaxValues.maxInputSize and lent to
     * inputBuffer each time render acquires a new sample.
     */
    public ByteBuffer codecInputData;
    public boolean codecIsAdaptive;
    public boolean codecReceivedBuffers;
    /**
     * True while inputBuffer holds data not yet written to the decoder, so render reuses it
     * instead of clearing it; a sample held back while waiting for keys stays here.
     */
    public boolean inputBufferAcquired;
    public boolean inputStreamEnded;
    /**
     * Set once a frame has been released since the last flush, surface change or disable; the
     * timing rules that use frame duration apply only when it is true, because
     * lastPresentationTimeUs then holds a real frame time.
     */
    public boolean frameReleased;
    /**
     * Set by isReady once the first released frame has been out for a while; it gates forced
     * releases and readiness, and makes a repeated surface message resend the first-frame event.
     */
    public boolean firstFrameReported;
    /**
     * After the decoder starts or is flushed, samples without flag 1 are discarded until one with
     * it arrives.
     */
    public boolean waitingForKeyframe;
    /**
     * True when the last sample could not be written because its DRM keys are not ready; render
     * then retries that sample without reading a new one, and isReady cannot report ready through
     * the source path.
     */
    public boolean waitingForKeys;
    /**
     * Formats of the current stream; initDecoder sizes the decoder for the largest compatible one.
     */
    public Format[] streamFormats;
    /**
     * Drops since the last released frame or position reset; feeds
     * maxConsecutiveDroppedBufferCount.
     */
    public int consecutiveDroppedBufferCount;
    /**
     * Drops not yet reported through the dispatcher; reportDroppedFrames resets it to zero.
     */
    public int droppedBuffers;
    /**
     * Set when the decoder starts; until it passes, isReady may report ready even when the source
     * is not. Flush and release clear it.
     */
    public long codecHotswapDeadlineMs;
    public long droppedBuffersStartTimeMs;
    /**
     * True once a format change was handled by reconfiguring the running decoder, so a flush must
     * write initialization data again.
     */
    public boolean codecReconfigured;
    public boolean outputStreamEnded;
    /**
     * supportsFormat results keyed by Format.hashCode; a stored 0 reads the same as a missing
     * entry, so a 0 result is worked out again on every call.
     */
    public final SparseIntArray supportsFormatCache = new SparseIntArray();
    public final VideoDirectDecoder decoder = new VideoDirectDecoder();
    /**
     * Size from the latest format and from decoder texture reports; handed to the decoder as its
     * event listener on start, so the decoder's callbacks write it.
     */
    public final OculusMediaCodecVideoRenderer$VideoSizeParams pendingVideoSize = new OculusMediaCodecVideoRenderer$VideoSizeParams();
    /**
     * Size currently shown, copied from pendingVideoSize when a frame at or after the pending
     * timestamp is released; read and written under its own monitor.
     */
    public final OculusMediaCodecVideoRenderer$VideoSizeParams currentVideoSize = new OculusMediaCodecVideoRenderer$VideoSizeParams();
    /**
     * Asks for a release even if the next frame is not yet late; onRender, isReady and the
     * render-stall check raise it, and each release clears it.
     */
    public volatile boolean forceRender = false;
    /**
     * Playback position and the elapsed realtime in microseconds at which it was sampled, both
     * recorded by maybeRequestVideoBufferRelease; renderOutputBufferIfReady extrapolates the
     * current position from them, and onStopped clears both, which stops timed releases.
     */
    public long lastPositionUs = TIME_UNSET;
    public long lastElapsedRealtimeUs = TIME_UNSET;
    /**
     * System.nanoTime of the last release; isReady uses it to decide when to report the first
     * frame.
     */
    public long lastRenderNanoTime = TIME_UNSET;
    /**
     * SystemClock.elapsedRealtime of the last onRender call, used to detect a stalled render loop.
     */
    public long lastRenderCallTimeMs = TIME_UNSET;
    /**
     * Presentation time of the last released frame; the gap to the next frame gives the frame
     * duration used for pacing and for keyframe dropping.
     */
    public volatile long lastPresentationTimeUs = TIME_UNSET;
    /**
     * Release time handed to the decoder for the last frame; pacing schedules the next release one
     * frame duration after it.
     */
    public long lastReleaseTimeNs = TIME_UNSET;
    /**
     * Draw timestamp in nanoseconds from onBeforeRender; pacing measures the time left from the
     * later of this value and now.
     */
    public volatile long beforeRenderTimeNs = TIME_UNSET;
    /**
     * Held while a frame is released so render and onRender never release at the same time; both
     * use tryLock and skip rather than wait.
     */
    public final ReentrantLock releaseLock = new ReentrantLock();
    /**
     * Exception raised inside onRender, kept so the next maybeRequestVideoBufferRelease rethrows
     * it on the render call path.
     */
    public RendererException pendingException;
    public final AudioProcessorList mediaCodecSelector;
    public final DrmSessionManager<ExoMediaCrypto> drmSessionManager;
    public final boolean playClearSamplesWithoutKeys;
    public final DecoderInputBuffer inputBuffer;
    public final DecoderInputBuffer flagsOnlyBuffer;
    public final FormatHolder formatHolder;
    /**
     * 0: nothing pending; 1: the format's initialization data must be written ahead of the next
     * sample; 2: it sits in inputBuffer but that sample has not been sent yet, so clearing the
     * buffer must drop back to 1.
     */
    public int codecReconfigurationState;
    /**
     * 0: none; 1: the decoder must be drained before it is restarted for a new format; 2: end of
     * stream has been queued for that drain, and processEndOfStream restarts the decoder instead
     * of ending output.
     */
    public int codecReinitializationState;
    public final long allowedJoiningTimeMs;
    public final boolean usePresentationTimeAsReleaseTime;
    public final boolean enableLowFrameRatePacing;
    public final OculusMediaCodecVideoRenderer$Callback callback;
    public final EventDispatcher eventDispatcher;
    /**
     * While set and not yet passed, isReady reports ready so playback can join without waiting for
     * a frame.
     */
    public long joiningDeadlineMs;
    /**
     * True only while maybeDropBuffersToKeyframe skips and flushes; render's feed loop does not
     * run while it is set.
     */
    public boolean droppingToKeyframe;

    public OculusMediaCodecVideoRenderer(Context context, AudioProcessorList mediaCodecSelector, long allowedJoiningTimeMs,
            boolean usePresentationTimeAsReleaseTime, boolean enableLowFrameRatePacing,
            DrmSessionManager<ExoMediaCrypto> drmSessionManager, boolean playClearSamplesWithoutKeys, Handler handler,
            VideoRendererListener listener) {
        super(2);
        pendingException = null;
        Preconditions2.checkNotNull(mediaCodecSelector);
        this.mediaCodecSelector = mediaCodecSelector;
        this.drmSessionManager = drmSessionManager;
        this.playClearSamplesWithoutKeys = playClearSamplesWithoutKeys;
        inputBuffer = new DecoderInputBuffer(2);
        flagsOnlyBuffer = new DecoderInputBuffer(0);
        formatHolder = new FormatHolder(0);
        codecReconfigurationState = 0;
        codecReinitializationState = 0;
        this.allowedJoiningTimeMs = allowedJoiningTimeMs;
        this.usePresentationTimeAsReleaseTime = usePresentationTimeAsReleaseTime;
        // Pacing computes release times from System.nanoTime, so it is turned off whenever release
        // times are taken from presentation times.
        this.enableLowFrameRatePacing = enableLowFrameRatePacing && !usePresentationTimeAsReleaseTime;
        // Projection types are queried only when the listener also implements the callback
        // interface; otherwise mapProjectionToCode falls back to ProjectionType2.UNKNOWN.
        callback = listener instanceof OculusMediaCodecVideoRenderer$Callback ? (OculusMediaCodecVideoRenderer$Callback) listener : null;
        eventDispatcher = new EventDispatcher(handler, listener);
        joiningDeadlineMs = TIME_UNSET;
        droppingToKeyframe = false;
    }

    /** Maps the projection type reported by the callback to the decoder's projection code. */
    private int mapProjectionToCode(Format format) {
        OculusMediaCodecVideoRenderer$Callback callback = this.callback;
        int ordinal = (callback != null ? callback.getProjectionType(format) : ProjectionType2.UNKNOWN).ordinal();
        // Switches on the enum ordinal: ordinals 0 and 2 give 0, 6 and 7 share 4, 9 stays 9, and
        // any ordinal not listed, including 1, gives 15.
        switch (ordinal) {
            case 0:
            case 2:
                return 0;
            case 3:
                return 1;
            case 4:
                return 2;
            case 5:
                return 3;
            case 6:
            case 7:
                return 4;
            case 8:
                return 5;
            case 9:
                return 9;
            case 10:
                return 6;
            case 11:
                return 7;
            case 12:
                return 8;
            default:
                return 15;
        }
    }

    private void reportDroppedFrames() {
        int count = droppedBuffers;
        // With no drops nothing changes; otherwise the count is posted only when a listener
        // exists, but the count is reset and the measurement window restarted either way.
        if (count > 0) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            EventDispatcher eventDispatcher = this.eventDispatcher;
            if (eventDispatcher.listener != null) {
                eventDispatcher.handler.post(new DroppedFramesRunnable(eventDispatcher, count));
            }
            droppedBuffers = 0;
            droppedBuffersStartTimeMs = elapsedRealtime;
        }
    }

    private void maybeNotifyVideoSize() {
        OculusMediaCodecVideoRenderer$VideoSizeParams videoSizeParams = currentVideoSize;
        // Fires only after currentVideoSize holds a real width or height, and then reports the
        // pending size; the dispatcher takes width, ratio and height in that order.
        if (videoSizeParams.width != -1 || videoSizeParams.height != -1) {
            EventDispatcher eventDispatcher = this.eventDispatcher;
            OculusMediaCodecVideoRenderer$VideoSizeParams pending = pendingVideoSize;
            int width = pending.width;
            int height = pending.height;
            eventDispatcher.videoSizeChanged(width, pending.pixelWidthHeightRatio, height);
        }
    }

    private void processEndOfStream() {
        // When end of stream was queued only to drain the decoder for a format change, the decoder
        // is restarted and output does not end.
        if (codecReinitializationState == 2) {
            releaseDecoder();
            initDecoder();
            return;
        }
        outputStreamEnded = true;
    }

    private void releaseDecoder() {
        VideoDirectDecoder decoder = this.decoder;
        // Does nothing when the decoder is not running, so it may be called again after the
        // decoder has stopped.
        if (decoder.isActive) {
            // The value stop returns is taken off the queued-output counter.
            decoderCounters.queuedOutputBuffers -= decoder.stop();
            codecHotswapDeadlineMs = TIME_UNSET;
            inputBufferAcquired = false;
            waitingForKeys = false;
            codecReconfigured = false;
            codecReceivedBuffers = false;
            codecIsAdaptive = false;
            codecReconfigurationState = 0;
            codecReinitializationState = 0;
            decoderCounters.decoderReleaseCount++;
            inputBuffer.data = null;
            DrmSession<ExoMediaCrypto> session = drmSession;
            // The session is kept when it is also the pending one, because initDecoder takes it
            // over again; the field is nulled even if the release throws.
            if (session != null && pendingDrmSession != session) {
                try {
                    drmSessionManager.releaseSession(session);
                } finally {
                    drmSession = null;
                }
            }
        }
    }

    private final void initDecoder() {
        try {
            VideoDirectDecoder decoder = this.decoder;
            // Runs only while the decoder is stopped and both a format and a surface exist;
            // otherwise it returns, and render tries again on its next call.
            if (!decoder.isActive) {
                Format currentFormat = this.format;
                if (currentFormat != null && surface != null) {
                    DrmSession<ExoMediaCrypto> session = pendingDrmSession;
                    // The pending DRM session becomes the active one before the decoder starts.
                    drmSession = session;
                    String mimeType = currentFormat.sampleMimeType;
                    boolean requiresSecureDecoder;
                    if (session != null) {
                        ExoMediaCrypto mediaCrypto = session.getMediaCrypto();
                        // With no media crypto yet, a failed session throws its error and a
                        // session still opening just returns, leaving the decoder stopped until a
                        // later call.
                        if (mediaCrypto == null) {
                            Exception drmSessionException = session.getError();
                            if (drmSessionException != null) {
                                throw VideoRendererHolder.createRendererException(this, drmSessionException);
                            }
                            return;
                        }
                        requiresSecureDecoder = SharedHelpers.toBoolean(
                                mediaCrypto.mediaCrypto.requiresSecureDecoderComponent(mimeType) ? 1 : 0);
                    } else {
                        requiresSecureDecoder = false;
                    }

                    DecoderInfo decoderInfo;
                    try {
                        decoderInfo = MediaCodecUtil.getDecoderInfo(this.format.sampleMimeType, requiresSecureDecoder);
                        // When no secure decoder exists, a non-secure one is tried and a warning
                        // names it.
                        if (decoderInfo == null && requiresSecureDecoder) {
                            decoderInfo = MediaCodecUtil.getDecoderInfo(this.format.sampleMimeType, false);
                            if (decoderInfo != null) {
                                Log.w("OculusVideoRenderer",
                                        SharedHelpers.appendToString(decoderInfo.name, ".",
                                                StringUtils.buildMessage("Drm session requires secure decoder for ", mimeType,
                                                        ", but no secure decoder available. Trying to proceed with ")));
                            }
                        }
                    } catch (DecoderQueryException e) {
                        throw VideoRendererHolder.createRendererException(this,
                                new DecoderInitializationException(this.format, e, -49998, requiresSecureDecoder));
                    }

                    // Having no decoder at all for the MIME type is fatal.
                    if (decoderInfo == null) {
                        throw VideoRendererHolder.createRendererException(this,
                                new DecoderInitializationException(this.format, null, -49999, requiresSecureDecoder));
                    }

                    String codecName = decoderInfo.name;
                    boolean codecIsAdaptive = decoderInfo.adaptive;
                    this.codecIsAdaptive = codecIsAdaptive;

                    try {
                        Format format = this.format;
                        Format[] streamFormats = this.streamFormats;
                        // Starts from the current format's size and input size, and estimates the
                        // input size from the MIME type and dimensions when the format gives -1.
                        int maxWidth = format.width;
                        int maxHeight = format.height;
                        int maxInputSize = format.maxInputSize;
                        if (maxInputSize == -1) {
                            maxInputSize = MediaCodecVideoRenderer.getMaxInputSize(format.sampleMimeType, maxWidth, maxHeight);
                        }

                        // With more than one stream format, the decoder is sized for the largest
                        // adaptation-compatible one so later switches fit; e.g. a current 1280x720
                        // plus a compatible 1920x1080 stream gives max 1920x1080 and the larger
                        // input size.
                        if (streamFormats != null && streamFormats.length != 1) {
                            boolean haveUnknownDimensions = false;
                            for (int i = 0; i < streamFormats.length; i++) {
                                Format streamFormat = streamFormats[i];
                                if (MediaCodecVideoRenderer.areAdaptationCompatible(codecIsAdaptive, format, streamFormat)) {
                                    int streamWidth = streamFormat.width;
                                    int streamHeight = streamFormat.height;
                                    haveUnknownDimensions |= streamWidth == -1 || streamHeight == -1;
                                    maxWidth = Math.max(maxWidth, streamWidth);
                                    maxHeight = Math.max(maxHeight, streamHeight);
                                    int streamMaxInputSize = streamFormat.maxInputSize;
                                    if (streamMaxInputSize == -1) {
                                        streamMaxInputSize = MediaCodecVideoRenderer.getMaxInputSize(streamFormat.sampleMimeType,
                                                streamWidth, streamHeight);
                                    }
                                    maxInputSize = Math.max(maxInputSize, streamMaxInputSize);
                                }
                            }
                            // If any compatible format lacks dimensions, the limits are widened to
                            // the decoder's own maximum size for this format, when it can give
                            // one.
                            if (haveUnknownDimensions) {
                                Log.w("OculusVideoRenderer", ExceptionFactory.formatDimensions("Resolutions unknown. Codec max resolution: ", "x", maxWidth, maxHeight));
                                Point codecMaxSize = MediaCodecVideoRenderer.getCodecMaxSize(decoderInfo, format);
                                if (codecMaxSize != null) {
                                    maxWidth = Math.max(maxWidth, codecMaxSize.x);
                                    maxHeight = Math.max(maxHeight, codecMaxSize.y);
                                    maxInputSize = Math.max(maxInputSize, MediaCodecVideoRenderer.getMaxInputSize(format.sampleMimeType, maxWidth, maxHeight));
                                    Log.w("OculusVideoRenderer", ExceptionFactory.formatDimensions("Codec max resolution adjusted to: ", "x", maxWidth, maxHeight));
                                }
                            }
                        }

                        CodecMaxValues codecMaxValues = new CodecMaxValues(maxWidth, maxHeight, maxInputSize);
                        this.codecMaxValues = codecMaxValues;

                        MediaFormat mediaFormat = format.A0A();
                        // max-width and max-height are always set, max-input-size only when it is
                        // known.
                        mediaFormat.setInteger("max-width", codecMaxValues.maxWidth);
                        mediaFormat.setInteger("max-height", codecMaxValues.maxHeight);
                        if (codecMaxValues.maxInputSize != -1) {
                            mediaFormat.setInteger("max-input-size", codecMaxValues.maxInputSize);
                        }
                        boolean mediaCryptoActive;
                        byte[] sessionId = null;
                        // Having any session manager marks media crypto as active, even when no
                        // session id could be read; a null id is then passed on.
                        if (drmSessionManager != null) {
                            // The DRM session id is only reachable through the session manager's private fields.
                            try {
                                Field sessionsField = drmSessionManager.getClass().getDeclaredField("sessions");
                                sessionsField.setAccessible(true);
                                List sessions = (List) sessionsField.get(drmSessionManager);
                                if (sessions != null && !sessions.isEmpty()) {
                                    Object drmSession = sessions.get(0);
                                    Field sessionIdField = drmSession.getClass().getDeclaredField("sessionId");
                                    sessionIdField.setAccessible(true);
                                    sessionId = (byte[]) sessionIdField.get(drmSession);
                                }
                            } catch (NoSuchFieldException | IllegalAccessException ignored) {
                            }

                            if (sessionId == null) {
                                Log.w("OculusVideoRenderer", "Failed to get DRM sessionId. Proceed w/o MediaCrypto");
                            }
                            mediaCryptoActive = true;
                        } else {
                            mediaCryptoActive = false;
                            // Without a session manager, initialization data is scheduled to be
                            // written ahead of the first sample.
                            codecReconfigurationState = 1;
                        }

                        // Allocated on each decoder start and sized to the largest sample any
                        // compatible format may carry.
                        codecInputData = ByteBuffer.allocateDirect(this.codecMaxValues.maxInputSize);
                        decoder.setOutputSurface(surface);
                        decoder.setVideoExtractorInfo(mediaCryptoActive, this.codecIsAdaptive, mediaFormat.getString("mime"),
                                mediaFormat.getInteger("max-input-size"), format.rotationDegrees,
                                mediaFormat.getInteger("width"), mediaFormat.getInteger("height"),
                                mediaFormat.getInteger("max-width"), mediaFormat.getInteger("max-height"), sessionId);
                        // Codec-specific data found in the MediaFormat is handed to the decoder
                        // under the same key before it starts.
                        String[] csdKeys = new String[]{"csd-0", "csd-1", "csd-2"};

                        for (int i = 0; i < csdKeys.length; ++i) {
                            String csdKey = csdKeys[i];
                            if (mediaFormat.containsKey(csdKey)) {
                                decoder.writeCsdBuffer(csdKey, mediaFormat.getByteBuffer(csdKey).array());
                            }
                        }

                        // pendingVideoSize becomes the decoder's event listener, so texture-size
                        // reports update it from here on.
                        decoder.start(pendingVideoSize);
                    } catch (Exception e) {
                        throw VideoRendererHolder.createRendererException(this,
                                new DecoderInitializationException(this.format, codecName, e, requiresSecureDecoder));
                    }

                    // A decoder start resets input state: the next sample is read fresh and must
                    // be a keyframe.
                    codecHotswapDeadlineMs = CommonUtils.computeDeadline(super.state);
                    inputBufferAcquired = false;
                    waitingForKeyframe = true;
                    decoderCounters.decoderInitCount++;
                }
            }
        } catch (Throwable thrown) {
            // Checked exceptions, including RendererException, leave through sneakyThrow because
            // the method declares none.
            throw sneakyThrow(thrown);
        }
    }

    private void renderOutputBuffer(long presentationTimeUs, long releaseTimeNs) {
        lastPresentationTimeUs = presentationTimeUs;
        lastReleaseTimeNs = releaseTimeNs;
        VideoDirectDecoder decoder = this.decoder;
        // Lets the decoder report a texture size change, which may update pendingVideoSize through
        // its listener before it is compared below.
        decoder.checkRenderTextureSizeChange();
        OculusMediaCodecVideoRenderer$VideoSizeParams pending = pendingVideoSize;
        long pendingPresentationTimeUs = pending.presentationTimeUs;
        // The pending size applies only after a queued sample has stamped it and the released
        // frame has reached that timestamp, so an older frame is never shown with the new size.
        if (pendingPresentationTimeUs != -1L && presentationTimeUs >= pendingPresentationTimeUs) {
            OculusMediaCodecVideoRenderer$VideoSizeParams current = currentVideoSize;
            boolean equal;
            synchronized (current) {
                equal = current.width == pending.width && current.height == pending.height
                        && current.pixelWidthHeightRatio == pending.pixelWidthHeightRatio
                        && current.rotationDegrees == pending.rotationDegrees;
            }
            // Listeners hear of a size only when it differs from the one shown; the copy also
            // takes the crop and timestamp so getCurrentFrameCropRect matches the frame.
            if (!equal) {
                EventDispatcher eventDispatcher = this.eventDispatcher;
                int width = pending.width;
                int height = pending.height;
                eventDispatcher.videoSizeChanged(width, pending.pixelWidthHeightRatio, height);
                synchronized (current) {
                    current.set(pending.pixelWidthHeightRatio, pending.width, pending.height, pending.rotationDegrees);
                    current.topCrop = pending.topCrop;
                    current.leftCrop = pending.leftCrop;
                    current.bottomCrop = pending.bottomCrop;
                    current.rightCrop = pending.rightCrop;
                    current.presentationTimeUs = pending.presentationTimeUs;
                }
            }
        }
        // After the release request the forced release is used up, the drop streak ends and
        // frameReleased turns on the rules that use frame duration.
        decoder.requestVideoBufferRelease(releaseTimeNs);
        decoderCounters.queuedOutputBuffers++;
        forceRender = false;
        lastRenderNanoTime = System.nanoTime();
        frameReleased = true;
        consecutiveDroppedBufferCount = 0;
    }

    private boolean renderOutputBufferIfReady() throws RendererException {
        ReentrantLock lock = releaseLock;
        boolean released = false;
        // If another caller holds the lock it is already releasing, so this call returns false
        // without waiting.
        if (lock.tryLock()) {
            try {
                VideoDirectDecoder decoder = this.decoder;
                if (decoder.isActive) {
                    long nextRenderBufferPresentationTime = VideoDirectDecoder.nativeGetNextRenderBufferPresentationTime(decoder.mNativePtr);
                    // Long.MAX_VALUE from the decoder is treated as no frame to release; a timed
                    // release also needs renderer state 2 and a recorded position and elapsed
                    // time.
                    if (nextRenderBufferPresentationTime != Long.MAX_VALUE && super.state == 2) {
                        long positionUs = lastPositionUs;
                        if (positionUs != TIME_UNSET) {
                            long elapsedRealtimeUs = lastElapsedRealtimeUs;
                            if (elapsedRealtimeUs != TIME_UNSET) {
                                long nanoTime = System.nanoTime();
                                // earlyNs is how far the frame is ahead of the extrapolated
                                // position: position 1,000,000 us sampled at 5,000,000 us with now
                                // at 5,010 ms puts playback at 1,010,000 us, so a frame at
                                // 1,000,000 us gives earlyNs -10,000,000.
                                long earlyNs = (nextRenderBufferPresentationTime
                                        - (positionUs + (SystemClock.elapsedRealtime() * 1000L - elapsedRealtimeUs))) * 1000L;
                                long releaseTimeNs;
                                // The release time is the presentation time in nanoseconds or the
                                // current time, as the constructor flag chooses.
                                if (usePresentationTimeAsReleaseTime) {
                                    releaseTimeNs = nextRenderBufferPresentationTime * 1000L;
                                } else {
                                    releaseTimeNs = nanoTime;
                                }
                                // Frame duration is the gap to the last released frame; below it
                                // is used only after frameReleased shows that the last frame time
                                // is real.
                                long frameDurationNs = (nextRenderBufferPresentationTime - lastPresentationTimeUs) * 1000L;
                                double frameDuration = frameDurationNs;
                                // By default a frame is released only when it is more than 8 ms
                                // late.
                                long releaseThresholdNs = -8000000L;
                                // Below 47 fps, pace releases one frame duration after the previous release.
                                if (enableLowFrameRatePacing && frameReleased && 1.0 / (frameDuration * 1e-09) < 47.0) {
                                    // releaseTimeNs first becomes the wall-clock due time; at 30
                                    // fps the duration is about 33.4 ms, so the paced time is 33.4
                                    // ms after the last release.
                                    releaseTimeNs = nanoTime + earlyNs;
                                    long pacedReleaseTimeNs = lastReleaseTimeNs + frameDurationNs;
                                    long drift = releaseTimeNs - pacedReleaseTimeNs;
                                    // When the due time is within 45 ms of the paced time, the
                                    // paced time is used and the threshold widens to 2.5 frame
                                    // durations (about 83 ms at 30 fps), so frames are released up
                                    // to that far ahead.
                                    if (drift > -45000000L && drift < 45000000L) {
                                        releaseThresholdNs = (long) (frameDuration * 2.5);
                                        earlyNs = pacedReleaseTimeNs - Math.max(beforeRenderTimeNs, nanoTime);
                                        releaseTimeNs = pacedReleaseTimeNs;
                                    }
                                }
                                // Only a late release returns true, so onRender keeps looping
                                // while frames are due; a forced release of a frame less than 20
                                // ms early happens once and ends the loop.
                                if (earlyNs < releaseThresholdNs) {
                                    released = true;
                                    renderOutputBuffer(nextRenderBufferPresentationTime, releaseTimeNs);
                                } else if (earlyNs < 20000000L && forceRender) {
                                    renderOutputBuffer(nextRenderBufferPresentationTime, releaseTimeNs);
                                }
                            }
                        }
                    }
                }
            } finally {
                lock.unlock();
            }
        }
        return released;
    }

    public boolean canReconfigureCodec(MediaCodec codec, boolean codecIsAdaptive, Format oldFormat, Format newFormat) {
        // Only called while the decoder is running, so codecMaxValues is set; the new format must
        // be adaptation compatible and fit the maxima chosen at start, and a maxInputSize of -1
        // always fits.
        return MediaCodecVideoRenderer.areAdaptationCompatible(codecIsAdaptive, oldFormat, newFormat)
                && newFormat.width <= codecMaxValues.maxWidth
                && newFormat.height <= codecMaxValues.maxHeight
                && newFormat.maxInputSize <= codecMaxValues.maxInputSize;
    }

    public void flushCodec() {
        VideoDirectDecoder decoder = this.decoder;
        if (decoder.isActive) {
            codecHotswapDeadlineMs = TIME_UNSET;
            inputBufferAcquired = false;
            waitingForKeyframe = true;
            waitingForKeys = false;
            // A pending reinitialization is finished by restarting the decoder; otherwise the
            // decoder resets its position and the value it returns is taken off the queued-output
            // counter.
            if (codecReinitializationState != 0) {
                releaseDecoder();
                initDecoder();
            } else {
                decoderCounters.queuedOutputBuffers -= VideoDirectDecoder.nativeOnPositionReset(decoder.mNativePtr);
                codecReceivedBuffers = false;
            }
            // After an in-place reconfiguration, initialization data must be written again ahead
            // of the next sample.
            if (codecReconfigured && format != null) {
                codecReconfigurationState = 1;
            }
        }
        // Frame reporting starts over even when no decoder is running.
        firstFrameReported = false;
        frameReleased = false;
    }

    public Rect getCurrentFrameCropRect() {
        OculusMediaCodecVideoRenderer$VideoSizeParams videoSizeParams = currentVideoSize;
        synchronized (videoSizeParams) {
            // Returns null until the decoder has reported crop margins, because set and reset
            // store -1; the Rect holds the four margins rather than a region, so rightCrop 8 and
            // bottomCrop 8 give Rect(0, 0, 8, 8).
            if (videoSizeParams.leftCrop != -1 && videoSizeParams.rightCrop != -1
                    && videoSizeParams.topCrop != -1 && videoSizeParams.bottomCrop != -1) {
                return new Rect(videoSizeParams.leftCrop, videoSizeParams.topCrop, videoSizeParams.rightCrop,
                        videoSizeParams.bottomCrop);
            }
            return null;
        }
    }

    public DecoderInfo getDecoderInfo(AudioProcessorList mediaCodecSelector, Format format, boolean requiresSecureDecoder)
            throws DecoderQueryException {
        return MediaCodecUtil.getDecoderInfo(format.sampleMimeType, requiresSecureDecoder);
    }

    @Override
    public long getLastPresentationTimeUs() {
        return lastPresentationTimeUs;
    }

    @Override
    public void handleMessage(int messageType, Object message) {
        // Message type 1 carries the output Surface; other message types are ignored.
        if (messageType == 1) {
            Surface surface = (Surface) message;
            Surface currentSurface = this.surface;
            if (currentSurface != surface) {
                this.surface = surface;
                // The decoder is bound to its surface when it starts, so it is restarted for the
                // new one.
                releaseDecoder();
                int state = super.state;
                // Clearing the surface forgets the shown size and leaves the decoder stopped,
                // since initDecoder does not run without a surface.
                if (surface == null) {
                    currentVideoSize.reset();
                    firstFrameReported = false;
                    frameReleased = false;
                    return;
                }
                // A new surface gets the size announced again, and in renderer state 2 a joining
                // deadline is armed from allowedJoiningTimeMs, passed together with its sign as
                // -1, 0 or 1.
                maybeNotifyVideoSize();
                firstFrameReported = false;
                frameReleased = false;
                if (state == 2) {
                    long joiningTimeMs = allowedJoiningTimeMs;
                    joiningDeadlineMs = CommonUtils.computeJoiningDeadline(
                            joiningTimeMs < 0L ? -1 : joiningTimeMs == 0L ? 0 : 1, joiningTimeMs);
                }
            } else if (currentSurface != null) {
                // Setting the same surface again repeats the size and first-frame events for
                // listeners.
                maybeNotifyVideoSize();
                if (firstFrameReported) {
                    eventDispatcher.renderedFirstFrame(null);
                }
            }
        }
    }

    @Override
    public boolean isEnded() {
        return outputStreamEnded;
    }

    @Override
    public boolean isReady() {
        // The first frame is reported once a frame was released and more than 16.7 ms
        // (1.6666666E07 ns) have passed since the latest release; forceRender is raised at the
        // same time.
        if (!firstFrameReported && frameReleased && System.nanoTime() - lastRenderNanoTime > 1.6666666E07) {
            firstFrameReported = true;
            forceRender = true;
            eventDispatcher.renderedFirstFrame(null);
        }
        // Readiness needs a format, no key wait, and either a reported first frame or a stopped
        // decoder that could start; then a ready source or an unexpired hotswap deadline is
        // enough, and either one clears the joining deadline.
        if ((firstFrameReported || (!decoder.isActive && format != null && surface != null)) && format != null && !waitingForKeys) {
            if (isSourceReady()) {
                joiningDeadlineMs = TIME_UNSET;
                return true;
            }
            long hotswapDeadlineMs = codecHotswapDeadlineMs;
            if (hotswapDeadlineMs != TIME_UNSET && SystemClock.elapsedRealtime() < hotswapDeadlineMs) {
                joiningDeadlineMs = TIME_UNSET;
                return true;
            }
        }
        // Otherwise an armed joining deadline keeps the renderer ready until it passes; then it is
        // cleared and false is returned.
        long deadlineMs = joiningDeadlineMs;
        if (deadlineMs != TIME_UNSET) {
            if (SystemClock.elapsedRealtime() < deadlineMs) {
                return true;
            }
            joiningDeadlineMs = TIME_UNSET;
        }
        return false;
    }

    public boolean maybeDropBuffersToKeyframe(long positionUs) {
        droppingToKeyframe = true;
        // skipSource returns how many source buffers were skipped to reach positionUs; zero means
        // there is nothing to drop.
        int droppedSourceBufferCount = skipSource(positionUs);
        if (droppedSourceBufferCount == 0) {
            droppingToKeyframe = false;
            return false;
        }
        decoderCounters.droppedToKeyframeCount++;
        // Buffers still inside the decoder and the skipped source buffers all count as dropped,
        // and the flush then makes feeding wait for a keyframe.
        updateDroppedBufferCounters(VideoDirectDecoder.nativeGetBuffersInCodecCount(decoder.mNativePtr) + droppedSourceBufferCount);
        flushCodec();
        droppingToKeyframe = false;
        return true;
    }

    public void maybeRequestVideoBufferRelease(long positionUs, long elapsedRealtimeUs) {
        try {
            // An exception stored by onRender comes out here, on the render call path.
            RendererException exception = pendingException;
            if (exception != null) {
                pendingException = null;
                throw exception;
            }
            // These are the base for the extrapolated playback position in
            // renderOutputBufferIfReady.
            lastPositionUs = positionUs;
            lastElapsedRealtimeUs = elapsedRealtimeUs;
            VideoDirectDecoder decoder = this.decoder;
            if (decoder.isActive) {
                if (VideoDirectDecoder.nativeIsOutputStreamEnded(decoder.mNativePtr)) {
                    processEndOfStream();
                } else {
                    long nextRenderBufferPresentationTime = VideoDirectDecoder.nativeGetNextRenderBufferPresentationTime(decoder.mNativePtr);
                    if (nextRenderBufferPresentationTime != Long.MAX_VALUE) {
                        // The first frame after a flush or surface change is released at once
                        // without timing; the check repeats under the lock because onRender may
                        // have released it in the meantime.
                        if (!frameReleased && releaseLock.tryLock()) {
                            try {
                                if (!frameReleased) {
                                    renderOutputBuffer(nextRenderBufferPresentationTime,
                                            usePresentationTimeAsReleaseTime ? nextRenderBufferPresentationTime * 1000L : System.nanoTime());
                                }
                            } finally {
                                releaseLock.unlock();
                            }
                        }
                        // earlyUs uses the same extrapolation as renderOutputBufferIfReady; when
                        // buffers are dropped to a keyframe, no release is attempted in this call.
                        if (shouldDropBuffersToKeyframe(nextRenderBufferPresentationTime
                                        - (SystemClock.elapsedRealtime() * 1000L - elapsedRealtimeUs + positionUs),
                                nextRenderBufferPresentationTime) && maybeDropBuffersToKeyframe(positionUs)) {
                            return;
                        }
                        long renderCallTimeMs = lastRenderCallTimeMs;
                        // Force a release when onRender has not been called for a while.
                        boolean renderStalled = renderCallTimeMs != TIME_UNSET
                                && RuntimeHelpers.elapsedSince(renderCallTimeMs) > 100L;
                        forceRender = forceRender || renderStalled;
                        // Forced releases here wait until the first frame has been reported;
                        // before that, isReady raises forceRender itself.
                        if (forceRender && firstFrameReported) {
                            renderOutputBufferIfReady();
                            return;
                        }
                    }
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public void onBeforeRender(long drawTimestamp) {
        beforeRenderTimeNs = drawTimestamp;
    }

    @Override
    public void onDisabled() {
        // Both sizes are reset so the next enable starts with unknown size and crop.
        pendingVideoSize.reset();
        currentVideoSize.reset();
        firstFrameReported = false;
        frameReleased = false;
        // Nested finally blocks run each release step even if an earlier one throws; the pending
        // session is released separately only when it differs from the active one.
        try {
            format = null;
            try {
                releaseDecoder();
            } finally {
                try {
                    DrmSession<ExoMediaCrypto> session = drmSession;
                    if (session != null) {
                        drmSessionManager.releaseSession(session);
                    }
                    DrmSession<ExoMediaCrypto> pending = pendingDrmSession;
                    if (pending != null && pending != session) {
                        drmSessionManager.releaseSession(pending);
                    }
                } finally {
                    try {
                        VideoRendererHolder.onRendererDisabled(this);
                    } finally {
                        drmSession = null;
                        pendingDrmSession = null;
                    }
                }
            }
            decoder.releaseOutputSurface();
        } finally {
            synchronized (decoderCounters) {
            }
            // The counters of this enable period go to listeners with the disabled event.
            eventDispatcher.disabled(decoderCounters);
        }
    }

    @Override
    public void onEnabled(boolean joining) {
        // Each enable starts new counters, which the decoder and drop bookkeeping write to, and
        // announces them when a listener exists.
        MediaSourceHolder counters = decoderCounters = new MediaSourceHolder(0);
        EventDispatcher eventDispatcher = this.eventDispatcher;
        if (eventDispatcher.listener != null) {
            eventDispatcher.handler.post(new CountersEnabledRunnable(counters, eventDispatcher));
        }
    }

    public void onInputFormatChanged(Format newFormat) throws RendererException {
        Format oldFormat = format;
        format = newFormat;
        // DRM sessions change only when the format's DRM init data differs from the previous
        // format's.
        if (!ObjectUtils.areEqual(newFormat.drmInitData, oldFormat == null ? null : oldFormat.drmInitData)) {
            if (format.drmInitData != null) {
                DrmSessionManager<ExoMediaCrypto> manager = drmSessionManager;
                if (manager == null) {
                    throw VideoRendererHolder.createRendererException(this,
                            RuntimeHelpers.newIllegalStateException("Media requires a DrmSessionManager"));
                }
                // Acquired on the calling thread's looper; if the manager hands back the session
                // already active, that extra acquisition is released at once.
                DrmSession<ExoMediaCrypto> session = manager.acquireSession(Looper.myLooper(), format.drmInitData);
                pendingDrmSession = session;
                if (session == drmSession) {
                    manager.releaseSession(session);
                }
            } else {
                pendingDrmSession = null;
            }
        }
        // Three outcomes: the running decoder is reconfigured in place when the DRM session is
        // unchanged and the new format fits; otherwise it is drained first if samples were already
        // sent; otherwise it is restarted at once.
        if (pendingDrmSession == drmSession && decoder.isActive && canReconfigureCodec(null, codecIsAdaptive, oldFormat, format)) {
            codecReconfigured = true;
            codecReconfigurationState = 1;
        } else if (codecReceivedBuffers) {
            // render then queues end of stream ahead of the next sample and restarts the decoder
            // once output ends.
            codecReinitializationState = 1;
        } else {
            releaseDecoder();
            initDecoder();
        }
        EventDispatcher eventDispatcher = this.eventDispatcher;
        if (eventDispatcher.listener != null) {
            eventDispatcher.handler.post(new InputFormatChangedRunnable(newFormat, eventDispatcher));
        }
        int width = newFormat.width;
        int height = newFormat.height;
        float pixelWidthHeightRatio = MediaCodecVideoRenderer.getPixelWidthHeightRatio(newFormat);
        int rotationDegrees = newFormat.rotationDegrees;
        // A 90 or 270 degree rotation is folded into the size: 1920x1080 with ratio 1.5 becomes
        // 1080x1920 with ratio about 0.667, and the rotation stored is 0.
        if (rotationDegrees != -1 && (rotationDegrees == 90 || rotationDegrees == 270)) {
            pixelWidthHeightRatio = 1.0F / pixelWidthHeightRatio;
            int rotatedWidth = height;
            height = width;
            width = rotatedWidth;
        }
        // set also clears the timestamp and crop, so the new size waits for the next queued sample
        // to stamp it.
        pendingVideoSize.set(pixelWidthHeightRatio, width, height, 0);
    }

    @Override
    public void onPositionReset(long positionUs, boolean joining) {
        inputStreamEnded = false;
        outputStreamEnded = false;
        consecutiveDroppedBufferCount = 0;
        flushCodec();
        // When joining, the renderer stays ready for allowedJoiningTimeMs after the reset; without
        // joining, or with an allowance of zero or less, no deadline is set.
        joiningDeadlineMs = (!joining || allowedJoiningTimeMs <= 0L) ? TIME_UNSET : SystemClock.elapsedRealtime() + allowedJoiningTimeMs;
    }

    public void onQueueInputBuffer(DecoderInputBuffer buffer) {
        OculusMediaCodecVideoRenderer$VideoSizeParams videoSizeParams = pendingVideoSize;
        // Only the first sample queued after a size change stamps it; that time decides when
        // renderOutputBuffer applies the size, and it lets the decoder's texture reports update
        // it.
        if (videoSizeParams.presentationTimeUs == -1L) {
            videoSizeParams.presentationTimeUs = buffer.timeUs;
        }
    }

    public void onRender(boolean renderNow) {
        // A request to render now stays raised until a frame is released.
        forceRender = renderNow || forceRender;
        try {
            // Release every buffer that is already due.
            while (renderOutputBufferIfReady()) {
            }
        } catch (RendererException e) {
            // Errors are not thrown from here; the next maybeRequestVideoBufferRelease rethrows
            // them.
            pendingException = e;
        }
        // Recorded after releasing, so the stall check in maybeRequestVideoBufferRelease measures
        // the gap between calls.
        lastRenderCallTimeMs = SystemClock.elapsedRealtime();
    }

    @Override
    public void onStarted() {
        joiningDeadlineMs = TIME_UNSET;
    }

    @Override
    public void onStopped() {
        // Without a position, renderOutputBufferIfReady releases nothing until render records one
        // again; pending drop counts are reported.
        lastPositionUs = TIME_UNSET;
        lastElapsedRealtimeUs = TIME_UNSET;
        reportDroppedFrames();
    }

    @Override
    public void onStreamChanged(Format[] formats, long offsetUs) {
        // Only stored; the formats affect the decoder limits at the next initDecoder.
        streamFormats = formats;
    }

    @Override
    public void render(long positionUs, long elapsedRealtimeUs) {
        try {
            // Once output has ended, nothing is read or released.
            if (!outputStreamEnded) {
                if (format == null) {
                    // Without a format, only a format or end of stream is read: -5 delivers a
                    // format in the holder, -4 must be end of stream, and any other result waits
                    // for the next call.
                    DecoderInputBuffer buffer = flagsOnlyBuffer;
                    buffer.clear();
                    FormatHolder holder = formatHolder;
                    int result = readSource(holder, buffer, true);
                    if (result != -5) {
                        if (result == -4) {
                            Preconditions2.checkState(BufferUtil.isEndOfStream(buffer));
                            inputStreamEnded = true;
                            processEndOfStream();
                        }
                        return;
                    }
                    onInputFormatChanged(holder.format);
                }
                // Starts the decoder when it can; this does nothing while the decoder runs or
                // while the surface or DRM crypto is missing.
                initDecoder();

                VideoDirectDecoder decoder = this.decoder;
                if (decoder.isActive) {
                    Trace.beginSection("drainAndFeed");
                    // Frames are released before new input is fed.
                    maybeRequestVideoBufferRelease(positionUs, elapsedRealtimeUs);
                    // Feeding stops when the decoder reports no buffer ready, a drain for
                    // reinitialization is queued, input has ended or a keyframe drop is under way.
                    while (VideoDirectDecoder.nativeIsExtractedBufferReady(decoder.mNativePtr) && codecReinitializationState != 2
                            && !inputStreamEnded && !droppingToKeyframe) {
                        if (!inputBufferAcquired) {
                            inputBufferAcquired = true;
                            DecoderInputBuffer buffer = inputBuffer;
                            buffer.data = codecInputData;
                            buffer.clear();
                        }

                        if (codecReinitializationState == 1) {
                            // Queue end of stream so the decoder drains before it is reinitialized.
                            DecoderInputBuffer buffer = inputBuffer;
                            ByteBuffer data = buffer.data;
                            decoder.writeBuffer(data, data.position(), 4, buffer.timeUs, mapProjectionToCode(format),
                                    SharedHelpers.isEqual(buffer.flags & 0x80000000, Integer.MIN_VALUE));
                            inputBufferAcquired = false;
                            // State 2 stops feeding, and processEndOfStream restarts the decoder
                            // once it reports the end of output.
                            codecReinitializationState = 2;
                            break;
                        }

                        int adaptiveReconfigurationBytes;
                        // A sample held back while waiting for keys is retried as it is, without
                        // reading again and with no initialization bytes counted.
                        if (waitingForKeys) {
                            adaptiveReconfigurationBytes = 0;
                        } else {
                            if (codecReconfigurationState == 1) {
                                // Initialization data goes ahead of the sample in the same buffer,
                                // and the position after it becomes adaptiveReconfigurationBytes;
                                // 30 bytes of data make it 30.
                                for (int i = 0; i < format.initializationData.size(); i++) {
                                    byte[] initializationData = ListUtils.getByteArray(format.initializationData, i);
                                    inputBuffer.data.put(initializationData);
                                }
                                codecReconfigurationState = 2;
                            }

                            DecoderInputBuffer buffer = inputBuffer;
                            adaptiveReconfigurationBytes = buffer.data.position();
                            FormatHolder holder = formatHolder;
                            int result = readSource(holder, buffer, false);
                            // -3 means no sample is available yet.
                            if (result == -3) {
                                break;
                            }
                            if (result == -5) {
                                // On a format change, initialization data already written is
                                // discarded so it is written again, now for the new format.
                                if (codecReconfigurationState == 2) {
                                    buffer.clear();
                                    codecReconfigurationState = 1;
                                }
                                onInputFormatChanged(holder.format);
                                continue;
                            }
                        }

                        DecoderInputBuffer buffer = inputBuffer;
                        MediaCodec.CryptoException cryptoException;
                        // Flag 4 marks end of stream, and the current sample is then not sent as
                        // data.
                        if (SharedHelpers.isEqual(buffer.flags & 4, 4)) {
                            if (codecReconfigurationState == 2) {
                                buffer.clear();
                                codecReconfigurationState = 1;
                            }
                            inputStreamEnded = true;
                            // If the decoder never got a sample, output ends at once instead of
                            // queuing end of stream.
                            if (!codecReceivedBuffers) {
                                processEndOfStream();
                                break;
                            }
                            try {
                                ByteBuffer data = buffer.data;
                                decoder.writeBuffer(data, data.position(), 4, buffer.timeUs, mapProjectionToCode(format),
                                        SharedHelpers.isEqual(buffer.flags & 0x80000000, Integer.MIN_VALUE));
                                inputBufferAcquired = false;
                                break;
                            } catch (MediaCodec.CryptoException e) {
                                cryptoException = e;
                            }
                        } else {
                            // Samples are discarded while waiting for a keyframe; clearing also
                            // drops any initialization data already written, so it is scheduled
                            // again.
                            if (waitingForKeyframe && !SharedHelpers.isEqual(buffer.flags & 1, 1)) {
                                buffer.clear();
                                if (codecReconfigurationState == 2) {
                                    codecReconfigurationState = 1;
                                }
                                continue;
                            }
                            waitingForKeyframe = false;
                            // Flag 0x40000000 marks the sample as encrypted, which sends it down
                            // the crypto path below.
                            boolean encrypted = SharedHelpers.isEqual(buffer.flags & 0x40000000, 1073741824);
                            DrmSession<ExoMediaCrypto> session = drmSession;
                            boolean keyWaiting = false;
                            if (session != null) {
                                // Session state 1 is rethrown as the session's error; any state
                                // other than 4 holds the sample back when it is encrypted or when
                                // clear samples must also wait for keys.
                                int sessionState = session.getState();
                                if (sessionState == 1) {
                                    DrmSessionException error = session.getError();
                                    throw new RendererException(error, 1, super.index);
                                }
                                if (sessionState != 4 && (encrypted || !playClearSamplesWithoutKeys)) {
                                    keyWaiting = true;
                                }
                            }
                            waitingForKeys = keyWaiting;
                            // Leaving with inputBufferAcquired still true keeps the sample for the
                            // retry.
                            if (keyWaiting) {
                                break;
                            }
                            try {
                                onQueueInputBuffer(buffer);
                                // Samples with flag 0x80000000 are counted as decode-only.
                                if (SharedHelpers.isEqual(buffer.flags & 0x80000000, Integer.MIN_VALUE)) {
                                    decoderCounters.decodeOnlyBufferCount++;
                                }
                                if (encrypted) {
                                    MediaCodec.CryptoInfo cryptoInfo = buffer.cryptoInfo.frameworkCryptoInfo;
                                    // Initialization bytes written in clear ahead of the sample
                                    // are added to the first subsample's clear byte count, so 30
                                    // bytes turn 5 into 35; a missing array is created with one
                                    // entry.
                                    if (adaptiveReconfigurationBytes != 0) {
                                        int[] numBytesOfClearData = cryptoInfo.numBytesOfClearData;
                                        if (numBytesOfClearData == null) {
                                            numBytesOfClearData = new int[1];
                                            cryptoInfo.numBytesOfClearData = numBytesOfClearData;
                                        }
                                        RuntimeHelpers.addToElement(numBytesOfClearData, 0, adaptiveReconfigurationBytes);
                                    }
                                    ByteBuffer data = buffer.data;
                                    decoder.writeBufferWithCrypto(data, data.position(), 0, buffer.timeUs, mapProjectionToCode(format),
                                            SharedHelpers.isEqual(buffer.flags & 0x80000000, Integer.MIN_VALUE), cryptoInfo.iv,
                                            cryptoInfo.key, cryptoInfo.mode, cryptoInfo.numBytesOfClearData,
                                            cryptoInfo.numBytesOfEncryptedData, cryptoInfo.numSubSamples);
                                } else {
                                    ByteBuffer data = buffer.data;
                                    decoder.writeBuffer(data, data.position(), 0, buffer.timeUs, mapProjectionToCode(format),
                                            SharedHelpers.isEqual(buffer.flags & 0x80000000, Integer.MIN_VALUE));
                                }
                                // A sent sample frees the buffer, marks the decoder as having
                                // received data and uses up any initialization data.
                                inputBufferAcquired = false;
                                codecReceivedBuffers = true;
                                codecReconfigurationState = 0;
                                decoderCounters.inputBufferCount++;
                                continue;
                            } catch (MediaCodec.CryptoException e) {
                                cryptoException = e;
                            }
                        }
                        // Reached only when writing a sample threw a CryptoException.
                        throw new RendererException(cryptoException, 1, super.index);
                    }
                    Trace.endSection();
                } else {
                    // With no running decoder, the source is still advanced to the position and
                    // formats and end of stream are still handled, so the decoder can start once
                    // its surface and crypto are in place.
                    skipSource(positionUs);
                    DecoderInputBuffer buffer = flagsOnlyBuffer;
                    buffer.clear();
                    FormatHolder holder = formatHolder;
                    int result = readSource(holder, buffer, false);
                    if (result == -5) {
                        onInputFormatChanged(holder.format);
                    } else if (result == -4) {
                        Preconditions2.checkState(BufferUtil.isEndOfStream(buffer));
                        inputStreamEnded = true;
                        processEndOfStream();
                    }
                }

                synchronized (decoderCounters) {
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public boolean shouldDropBuffersToKeyframe(long earlyUs, long nextRenderTimeUs) {
        // Drops only after a frame was released, when the last frame gap gives more than 45 fps
        // and the next frame is over 500 ms late; at 60 fps the gap is 16,667 us, so a frame 600
        // ms late triggers it.
        return frameReleased && 1E06 / (nextRenderTimeUs - lastPresentationTimeUs) > 45.0 && earlyUs < -500000L;
    }

    @Override
    public final int supportsFormat(Format format) {
        try {
            try {
                SparseIntArray cache = supportsFormatCache;
                int support = cache.get(format.hashCode());
                if (support == 0) {
                    String mimeType = format.sampleMimeType;
                    if (!MimeTypeUtil.isTopLevelType(mimeType, "video")) {
                        // Non-video MIME types give 0, which the cache cannot tell apart from a
                        // missing entry.
                        support = 0;
                    } else {
                        DrmInitData drmInitData = format.drmInitData;
                        boolean requiresSecureDecryption = false;
                        if (drmInitData != null) {
                            // requiresSecureDecryption is the OR of the A03 flag of each scheme
                            // data entry.
                            for (int i = 0; i < drmInitData.schemeDataCount; i++) {
                                requiresSecureDecryption |= drmInitData.A03[i].A03;
                            }
                        }
                        DecoderInfo decoderInfo = MediaCodecUtil.getDecoderInfo(mimeType, requiresSecureDecryption);
                        if (decoderInfo == null) {
                            // Having no decoder for the MIME type gives 1.
                            support = 1;
                        } else {
                            boolean formatSupported = decoderInfo.isCodecSupported(format.codecs) && format.width > 0
                                    && format.height > 0;
                            // Otherwise the value combines 4 when the codecs string is supported
                            // and both dimensions are positive (3 if not), 16 for an adaptive
                            // decoder (8 if not) and 32 for tunneling; supported, adaptive and no
                            // tunneling give 4|16 = 20.
                            support = (formatSupported ? 4 : 3)
                                    | (decoderInfo.adaptive ? 16 : 8) | (decoderInfo.tunneling ? 32 : 0);
                        }
                    }
                    cache.append(format.hashCode(), support);
                }
                return support;
            } catch (DecoderQueryException e) {
                throw VideoRendererHolder.createRendererException(this, e);
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public final int supportsMixedMimeTypeAdaptation() {
        return 8;
    }

    public void updateDroppedBufferCounters(int numDropped) {
        MediaSourceHolder counters = decoderCounters;
        counters.droppedBufferCount += numDropped;
        int dropped = droppedBuffers += numDropped;
        // The streak grows until renderOutputBuffer or onPositionReset resets it, and the longest
        // streak is kept in the counters.
        counters.maxConsecutiveDroppedBufferCount = Math.max(consecutiveDroppedBufferCount += numDropped,
                counters.maxConsecutiveDroppedBufferCount);
        // Unreported drops go to the listener once they reach 50; 48 pending plus 3 new reports 51
        // and resets the count to 0.
        if (dropped >= 50) {
            reportDroppedFrames();
        }
    }

    /** Rethrows a checked exception from a method that does not declare it. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original throwable propagates unchanged;
        // the RuntimeException return type lets callers write throw sneakyThrow(e).
        throw (T) thrown;
    }
}
