/*
 * Renders video by writing compressed samples into a native direct decoder, VideoDirectDecoder,
 * instead of a MediaCodec instance, then releasing decoded frames against the playback clock. On
 * each render call it reads samples from the source into one direct buffer and writes them to the
 * decoder, handling format changes, DRM key waits and end of stream;
 * maybeRequestVideoBufferRelease, called from render, drops to a key frame or forces a frame out
 * when playback falls behind. onRender drains ready frames through tryRenderNextBuffer under
 * renderLock, and any failure there is stored and rethrown on the next render call. A size change
 * is recorded in inputVideoParams by onInputFormatChanged and copied into outputVideoParams only
 * when a frame at or after the change is released. initializeDecoder needs a format and a surface
 * to be set, and releaseDecoder undoes it; the two are called as a pair to restart the decoder.
 */
package com.facebook.video.heroplayer.service.heroexoplayer2.oculus.renderer;

import app.support.AsyncUtils;
import app.support.BaseRenderer;
import app.support.Checks;
import app.support.CollectionFactory;
import app.support.CommonUtils;
import app.support.ContextUtils;
import app.support.DecoderCounters;
import app.support.DecoderInfo;
import app.support.DecoderInputBuffer;
import app.support.DecoderInputBufferUtil;
import app.support.DecoderQueryException;
import app.support.DrmSession;
import app.support.DrmSessionException;
import app.support.DrmSessionManager;
import app.support.EnabledCountersRunnable;
import app.support.EntityMetadata;
import app.support.ErrorLogger;
import app.support.ExceptionFactory;
import app.support.Format2;
import app.support.FormatHolder;
import app.support.FrameworkCryptoConfig;
import app.support.InputFormatRunnable;
import app.support.MediaCodecSelector;
import app.support.MediaFormatHelper;
import app.support.ObjectUtils;
import app.support.Preconditions2;
import app.support.PresentationTimeSource;
import app.support.ProjectionType3;
import app.support.RendererException;
import app.support.StringUtils;
import app.support.TraceUtil;
import app.support.UpstreamInfo;
import app.support.VideoRendererEventDispatcher;
import app.support.VideoRendererListener;
import app.support.VideoSize;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaCryptoException;
import android.media.MediaFormat;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.Surface;

import androidx.media3.common.C;
import androidx.media3.common.DrmInitData;
import androidx.media3.common.util.Util;

import com.google.android.exoplayer2.ext.oculus.VideoDirectDecoder;
import com.google.common.base.Preconditions;

import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;

import lombok.SneakyThrows;

/**
 * As a PresentationTimeSource it reports the presentation time of the last frame handed to the
 * decoder for release, which renderOutputBuffer records.
 */
public class OculusMediaCodecVideoRenderer extends BaseRenderer implements PresentationTimeSource {

    public static final int MAX_RENDER_DELAY_MS = 100;

    /**
     * Drain state of the decoder: 0 is normal; 1 means a new format needs a fresh decoder but
     * samples were already queued, so an end-of-stream buffer must go in first; 2 means that
     * buffer was written and the decoder is restarted once its output ends. initializeDecoder
     * leaves the state as it is, and releaseDecoder sets it back to 0.
     */
    public int codecState;

    public final DrmSessionManager drmSessionManager;
    /**
     * pendingDrmSession is the session the latest format needs; initializeDecoder copies it into
     * currentDrmSession, which is the session the running decoder uses.
     */
    public DrmSession pendingDrmSession;
    public DrmSession currentDrmSession;

    /**
     * Set when a format change was accepted without a restart; flushCodec then arms
     * codecReconfigState again so the initialization data is written again after a flush.
     */
    public boolean reconfigurationPending;

    /**
     * 0 means nothing to prepend; 1 means the format's initialization data must be copied into the
     * front of the next input buffer; 2 means it is already in inputBuffer. Any path that discards
     * inputBuffer sets it back to 1, and a successful write sets it to 0.
     */
    public int codecReconfigState;

    /**
     * True while an encrypted sample, or a clear one when clearSamplesWithoutKeys is false, waits
     * for the DRM session to reach state 4; render stops feeding and isReady returns false until
     * it clears.
     */
    public boolean drmBlocked;

    /**
     * Largest width, height and input size the decoder was configured for; canReconfigureCodec
     * checks new formats against them, and the inputSize sizes directInputBuffer.
     */
    public CodecMaxValues codecMaxValues;
    public boolean secureDecoder;
    /**
     * True once any sample has been written since the decoder started or was flushed; a format
     * change then has to drain the decoder with end of stream instead of restarting it at once.
     */
    public boolean inputQueued;
    /**
     * True while inputBuffer has been attached to directInputBuffer and cleared but not yet
     * written to the decoder, so the next loop pass reuses it as it is.
     */
    public boolean inputPending;

    /**
     * Set after each start or flush: samples are dropped until one carries flag bit 1, which in
     * media3's buffer flags marks a key frame, so that decoding starts on a frame that can be
     * decoded alone.
     */
    public boolean pendingRestart;
    public boolean inputEnded;
    public boolean outputEnded;
    public Format2 inputFormat;
    public boolean droppingBuffers;
    public final long allowedJoiningTimeMs;
    public DecoderCounters decoderCounters;
    public long lastDropReportTimeMs;
    public int droppedFrameCount;
    public final boolean clearSamplesWithoutKeys;
    public final boolean smoothDisplayEnabled;
    /**
     * Joining deadline in elapsedRealtime milliseconds; while it lies ahead isReady reports true
     * even without a rendered frame, and C.TIME_UNSET disables it.
     */
    public long renderDeadlineMs;
    public boolean renderedFirstFrame;
    public final boolean sourceReadyCheckEnabled;
    public final Callback callback;

    public int consecutiveDroppedFrames;

    public final boolean forcePresentationCheck;

    /**
     * When true, the buffer timestamp times 1000 is used as the release time, and smooth display
     * is off because the constructor enables it only when this flag is false.
     */
    public boolean timestampsInMicros;

    /**
     * Presentation time of the frame last handed out for release; onRender and the playback thread
     * both read it, hence volatile.
     */
    public volatile long playbackPositionUs;
    /**
     * lastPositionUs and lastPositionTimeUs store the two arguments of the last render call;
     * onStopped resets them to C.TIME_UNSET, which makes tryRenderNextBuffer render nothing.
     */
    public long lastPositionUs;
    public long lastPositionTimeUs;
    /**
     * Until this elapsedRealtime deadline passes, isReady treats a newly started decoder as ready
     * even if the source is not; C.TIME_UNSET turns that off.
     */
    public long decoderReadyDeadlineMs;
    /**
     * Serializes the frame release done by onRender with the first-frame and forced releases done
     * on the playback thread; both sides only tryLock, so a busy lock means "skip this round".
     */
    public final ReentrantLock renderLock;
    /**
     * inputVideoParams holds the size of the latest input format and doubles as the decoder
     * listener for render texture sizes; outputVideoParams holds the size of what is on screen,
     * and is guarded by its own monitor.
     */
    public final VideoSizeParams inputVideoParams;
    public final VideoSizeParams outputVideoParams;
    public final FormatHolder formatHolder;
    /**
     * Candidate long-edge sizes, largest first; initializeDecoder stops at the first one not
     * larger than the stream, so this descending order is required.
     */
    public static final int[] standardWidths = {1920, 1600, 1440, 1280, 960,  854, 640, 540, 480};
    public Surface outputSurface;
    /**
     * Asks the next tryRenderNextBuffer to release a frame that is less than 20 ms early; set by
     * onRender(true), isReady and the overdue check, and cleared by each release.
     */
    public volatile boolean forceRender;
    /**
     * A failure raised inside onRender; maybeRequestVideoBufferRelease rethrows it and clears it.
     */
    public RendererException pendingRenderException;
    public final DecoderInputBuffer inputBuffer;
    public Format2[] streamFormats;
    /**
     * Separate buffer for reads that only look for a format or end of stream, so the partly filled
     * inputBuffer is left untouched.
     */
    public final DecoderInputBuffer noDataBuffer;
    /**
     * Direct buffer of codecMaxValues.inputSize bytes that each sample is read into before it is
     * written to the native decoder; it is allocated again on each initialization.
     */
    public ByteBuffer directInputBuffer;
    /**
     * Caches supportsFormat results by Format2.hashCode(); 0 is read as "not cached", and formats
     * with the same hash share one entry.
     */
    public final SparseIntArray formatSupportCache;
    /**
     * Timestamp given to onBeforeRender; tryRenderNextBuffer compares it with System.nanoTime()
     * values, so callers must pass the same clock.
     */
    public volatile long renderStartTimeUs;
    /**
     * Release time passed with the last rendered frame, on the same clock as the release times
     * used in tryRenderNextBuffer; smooth pacing schedules the next frame one frame interval after
     * it.
     */
    public long playbackRealtimeUs;
    /**
     * elapsedRealtime of the last onRender pass; maybeRequestVideoBufferRelease forces rendering
     * when it grows stale.
     */
    public long lastRenderCheckMs;
    /**
     * System.nanoTime() of the last release; isReady waits 16666666 ns, one 60 Hz frame, after it
     * before declaring the first frame rendered.
     */
    public long lastRenderTimeNs;
    public final VideoDirectDecoder decoder;
    /**
     * True after at least one frame was released since the last flush or surface change; until
     * then playbackPositionUs and playbackRealtimeUs describe no current frame, so pacing and
     * key-frame dropping are skipped.
     */
    public boolean outputReady;
    public final VideoRendererEventDispatcher eventDispatcher;
    public final MediaCodecSelector mediaCodecSelector;

    // Maps the projection type to the projection code understood by the native decoder.
    private int mapProjectionType(Format2 format) {
        // The codes returned follow ProjectionType3's declaration order through ordinal(), so
        // reordering that enum changes what the native decoder receives; with no callback every
        // sample is sent as UNKNOWN's code.
        ProjectionType3 projectionType;
        Callback callback = this.callback;
        if (callback != null) {
            projectionType = callback.getProjectionType(format);
        } else {
            projectionType = ProjectionType3.UNKNOWN;
        }
        // Pairs of ordinals share a code, 0 and 1 map to 0 and 5 and 6 map to 4, and any ordinal
        // above 11 gets 15.
        switch (projectionType.ordinal()) {
            case 0:
                // Fall through.
            case 1:
                return 0;
            case 2:
                return 1;
            case 3:
                return 2;
            case 4:
                return 3;
            case 5:
                // Fall through.
            case 6:
                return 4;
            case 7:
                return 5;
            case 8:
                return 9;
            case 9:
                return 6;
            case 10:
                return 7;
            case 11:
                return 8;
            default:
                return 15;
        }
    }

    private void maybeNotifyVideoSize() {
        // Runs when a surface is set or set again; once a size has reached the screen, it repeats
        // the size of the current input format so new listeners get it at once.
        if (this.outputVideoParams.width != -1 || this.outputVideoParams.height != -1) {
            this.eventDispatcher.videoSizeChanged(new VideoSize(this.inputVideoParams.width, this.inputVideoParams.height, this.inputVideoParams.pixelWidthHeightRatio));
        }
    }

    private void releaseDecoder() {
        // Only an active decoder is stopped; calling this on an inactive one does nothing, so a
        // release paired with initializeDecoder is always allowed.
        VideoDirectDecoder videoDirectDecoder = this.decoder;
        if (videoDirectDecoder.isActive) {
            DecoderCounters decoderCounters = this.decoderCounters;
            // nativeStop returns a count that is subtracted from renderedOutputBufferCount, so
            // frames still held in the decoder are not counted as rendered.
            int i = decoderCounters.renderedOutputBufferCount;
            // The listener is cleared before stopping so no texture-size callback reaches
            // inputVideoParams during or after teardown.
            videoDirectDecoder.listener = null;
            // isActive and the surface release change under decoderStateAccessLock, the same lock
            // onDisabled uses, so a surface marked for release by onDisabled is released exactly
            // here when the decoder stops.
            videoDirectDecoder.decoderStateAccessLock.lock();
            int nativeStop;
            try {
                nativeStop = videoDirectDecoder.nativeStop(videoDirectDecoder.mNativePtr);
                videoDirectDecoder.isActive = false;
                if (videoDirectDecoder.needToReleaseOutputSurface) {
                    videoDirectDecoder.nativeReleaseOutputSurface(videoDirectDecoder.mNativePtr);
                }
                videoDirectDecoder.needToReleaseOutputSurface = false;
            } finally {
                videoDirectDecoder.decoderStateAccessLock.unlock();
            }
            decoderCounters.renderedOutputBufferCount = i - nativeStop;
            // Resetting every feed and drain flag means the next initializeDecoder starts from a
            // clean state; codecState goes back to 0 so a finished drain is not repeated.
            this.decoderReadyDeadlineMs = C.TIME_UNSET;
            this.inputPending = false;
            this.drmBlocked = false;
            this.reconfigurationPending = false;
            this.inputQueued = false;
            this.secureDecoder = false;
            this.codecReconfigState = 0;
            this.codecState = 0;
            this.decoderCounters.decoderReleaseCount++;
            // Detaches inputBuffer from directInputBuffer, which initializeDecoder replaces.
            this.inputBuffer.data = null;
            DrmSession drmSession = this.currentDrmSession;
            // The session is kept when it is also the pending one, because the next
            // initializeDecoder takes it over as currentDrmSession.
            if (drmSession != null && this.pendingDrmSession != drmSession) {
                try {
                    drmSession.release(null);
                } finally {
                    this.currentDrmSession = null;
                }
            }
        }
    }

    private boolean tryRenderNextBuffer() throws RendererException {
        // Returns false at once if the other thread holds the lock; onRender's loop then simply
        // ends and will retry on its next call.
        boolean tryLock = this.renderLock.tryLock();
        boolean z = false;
        if (!tryLock) {
            return false;
        }
        try {
            VideoDirectDecoder videoDirectDecoder = this.decoder;
            if (videoDirectDecoder.isActive) {
                // Long.MAX_VALUE from the decoder means no decoded frame is waiting.
                long nativeGetNextRenderBufferPresentationTime = videoDirectDecoder.nativeGetNextRenderBufferPresentationTime(videoDirectDecoder.mNativePtr);
                // Rendering needs state 2 and a known playback position, so nothing is released
                // before the first render call or after onStopped.
                if (!(nativeGetNextRenderBufferPresentationTime == Long.MAX_VALUE || this.state != 2 || this.lastPositionUs == C.TIME_UNSET || this.lastPositionTimeUs == C.TIME_UNSET)) {
                    long nanoTime = System.nanoTime();
                    // Time until the frame is due, in ns: its timestamp minus the playback
                    // position advanced by the time since that position was taken. Example: pts
                    // 1,000,000, position 980,000 taken 10,000 us ago gives 10,000 us, so j2 is
                    // 10,000,000 ns and the frame is 10 ms early.
                    long j2 = (nativeGetNextRenderBufferPresentationTime - (this.lastPositionUs + ((SystemClock.elapsedRealtime() * 1000) - this.lastPositionTimeUs))) * 1000;
                    long releaseTimeNs;
                    if (this.timestampsInMicros) {
                        releaseTimeNs = nativeGetNextRenderBufferPresentationTime * 1000;
                    } else {
                        releaseTimeNs = nanoTime;
                    }
                    // Gap to the previous released frame in ns; 33,333 us between frames gives
                    // 33,333,000 ns, about 30 fps.
                    long j3 = (nativeGetNextRenderBufferPresentationTime - this.playbackPositionUs) * 1000;
                    double frameIntervalNs = j3;
                    // By default a frame is released only once it is more than 8 ms past due;
                    // smooth pacing widens this window.
                    long j8 = -8000000;
                    // Below 47 fps, pace releases against the previously released frame.
                    if (this.smoothDisplayEnabled && this.outputReady && 1.0d / (frameIntervalNs * 1.0E-9d) < 47.0d) {
                        // For a 30 fps stream, j6 is the last release time plus 33.3 ms; if the
                        // clock-based release time lies within 45 ms of that, the frame is
                        // scheduled at j6, and is released once j6 is less than 83.3 ms, 2.5 frame
                        // intervals, after the later of renderStartTimeUs and now.
                        releaseTimeNs = nanoTime + j2;
                        long j6 = this.playbackRealtimeUs + j3;
                        long j7 = releaseTimeNs - j6;
                        if (j7 > -45000000 && j7 < 45000000) {
                            j8 = (long) (frameIntervalNs * 2.5d);
                            j2 = j6 - Math.max(this.renderStartTimeUs, nanoTime);
                            releaseTimeNs = j6;
                        }
                    }
                    // Only this branch returns true, so onRender keeps looping while frames are
                    // due; a forced render releases one frame and then ends the loop because
                    // forceRender is cleared.
                    if (j2 < j8) {
                        z = true;
                        renderOutputBuffer(nativeGetNextRenderBufferPresentationTime, releaseTimeNs);
                    } else if (j2 < 20000000 && this.forceRender) {
                        renderOutputBuffer(nativeGetNextRenderBufferPresentationTime, releaseTimeNs);
                    }
                }
            }
            return z;
        } finally {
            this.renderLock.unlock();
        }
    }

    private boolean readInput(int i) throws RendererException {
        // Reads into noDataBuffer through the base holder with bit 4 added to the flags, so the
        // held sample stays unread; the holder is cleared first so a stale format is never passed
        // on.
        FormatHolder holder = super.baseFormatHolder;
        holder.drmSession = null;
        holder.format = null;
        DecoderInputBuffer decoderInputBuffer = this.noDataBuffer;
        decoderInputBuffer.clear();
        int readSource = readSource(holder, decoderInputBuffer, i | 4);
        // A return of -5 means a format was read: it is applied and the caller learns that a
        // format now exists.
        if (readSource == -5) {
            onInputFormatChanged(holder.format);
            return true;
        }
        if (readSource == -4 && DecoderInputBufferUtil.isEndOfStream(decoderInputBuffer)) {
            this.inputEnded = true;
            // At end of stream, a decoder that was already sent end of stream for a format change
            // (state 2) is restarted; otherwise the renderer has nothing more to show and reports
            // ended.
            if (this.codecState == 2) {
                releaseDecoder();
                initializeDecoder();
            } else {
                this.outputEnded = true;
            }
        }
        return false;
    }

    /**
     * True when the second format has the first one's sample MIME type (checked by
     * CollectionFactory.hasMimeType), the same rotation with -1 read as 0, and either the same
     * size or, when z is true, any size. Example: 1280x720 with rotation -1 and 1920x1080 with
     * rotation 0 match only when z is true.
     */
    public static boolean canReuseCodec(Format2 format2, Format2 format22, boolean z) {
        int i;
        int i2;
        String str = format2.sampleMimeType;
        // A format without a sample MIME type fails here with a NullPointerException.
        Preconditions.checkNotNull(str);
        if (CollectionFactory.hasMimeType(format22, str)) {
            int i3 = format2.rotationDegrees;
            if (i3 == -1) {
                i = 0;
            } else {
                i = i3;
            }
            int i4 = format22.rotationDegrees;
            if (i4 == -1) {
                i2 = 0;
            } else {
                i2 = i4;
            }
            if (i == i2 && (z || (format2.width == format22.width && format2.height == format22.height))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Estimates the largest compressed frame from the pixel count: pixels times 3, divided by
     * twice a factor of 2 or 4 per codec. Example: video/hevc at 1920x1080 gives 2,073,600 times 3
     * divided by 8, which is 777,600 bytes; video/x-vnd.on2.vp8 at 1280x720 gives 691,200. An
     * unknown size, an unknown MIME type or the one named device model gives -1.
     */
    public static int getMaxInputSize(String str, int i, int i2) {
        int i0;
        int pixelCount;
        int i3;
        if (i == -1 || i2 == -1) {
            return -1;
        }
        // Maps the MIME string to a codec group through its hash, then confirms the match with
        // equals, since different strings can share a hash.
        switch (str.hashCode()) {
            case -1664118616:
                if (str.equals("video/3gpp")) {
                    i0 = 2;
                    break;
                }
                i0 = -1;
                break;
            case -1662735862:
                if (str.equals("video/av01")) {
                    i0 = 3;
                    break;
                }
                i0 = -1;
                break;
            case -1662541442:
                if (str.equals("video/hevc")) {
                    i0 = 4;
                    break;
                }
                i0 = -1;
                break;
            case 1187890754:
                if (str.equals("video/mp4v-es")) {
                    i0 = 0;
                    break;
                }
                i0 = -1;
                break;
            case 1331836730:
                if (str.equals("video/avc")) {
                    i0 = 5;
                    break;
                }
                i0 = -1;
                break;
            case 1599127256:
                if (str.equals("video/x-vnd.on2.vp8")) {
                    i0 = 1;
                    break;
                }
                i0 = -1;
                break;
            case 1599127257:
                if (str.equals("video/x-vnd.on2.vp9")) {
                    i0 = 6;
                    break;
                }
                i0 = -1;
                break;
            default:
                i0 = -1;
                break;
        }
        switch (i0) {
            case 0:
            case 1:
            case 2:
            case 3:
                pixelCount = i * i2;
                i3 = 2;
                break;
            case 4:
            case 6:
                pixelCount = i * i2;
                i3 = 4;
                break;
            case 5:
                if ("BRAVIA 4K 2015".equals(Util.MODEL)) {
                    return -1;
                }
                // For video/avc the pixel count comes from EntityMetadata.alignedPixelCount
                // instead of plain width times height.
                pixelCount = EntityMetadata.alignedPixelCount(i, i2);
                i3 = 2;
                break;
            default:
                return -1;
        }
        return ((pixelCount * 3) / (i3 * 2));
    }

    /**
     * j is how early the next frame is in us, negative when late, and j2 its timestamp. Buffers
     * are dropped only once a frame is out, the stream runs above 45 fps judged by the gap to the
     * last released frame, and the frame is over 500 ms late. Example: last 1,000,000, next
     * 1,016,667 gives about 60 fps, and j of -600,000 drops.
     */
    public boolean shouldDropBuffersToKeyframe(long j, long j2) {
        return this.outputReady && 1000000.0d / (j2 - this.playbackPositionUs) > 45.0d && j < -500000;
    }

    private void renderOutputBuffer(long j, long j2) {
        String[] split;
        // Records the frame as handed out before any notification, so getLastPresentationTimeUs
        // and the pacing in tryRenderNextBuffer see it at once.
        this.playbackPositionUs = j;
        this.playbackRealtimeUs = j2;
        VideoDirectDecoder videoDirectDecoder = this.decoder;
        if (videoDirectDecoder.listener != null) {
            String nativeFetchLastRenderTextureSize = videoDirectDecoder.nativeFetchLastRenderTextureSize(videoDirectDecoder.mNativePtr);
            // The decoder reports the render texture as a space-separated string; fewer than seven
            // fields is ignored, and fields that fail to parse are logged and skipped.
            if (!TextUtils.isEmpty(nativeFetchLastRenderTextureSize) && (split = nativeFetchLastRenderTextureSize.split(" ")).length >= 7) {
                try {
                    videoDirectDecoder.listener.onRenderTextureSizeChange(AsyncUtils.parseIntAt(0, split), AsyncUtils.parseIntAt(1, split), AsyncUtils.parseIntAt(2, split), AsyncUtils.parseIntAt(3, split), AsyncUtils.parseIntAt(4, split), AsyncUtils.parseIntAt(5, split), CollectionFactory.parseLongAt(split, 6));
                } catch (Exception unused) {
                    Log.w("com.google.android.exoplayer2.ext.oculus.VideoDirectDecoder", "Unexpected render size on output format change");
                }
            }
        }
        VideoSizeParams videoSizeParams = this.inputVideoParams;
        // A pending size change takes effect only once a frame at or after the first sample queued
        // with that format is released, unless forcePresentationCheck applies it at once; a
        // presentationTimeUs of -1 means no change has been queued yet.
        if (videoSizeParams.presentationTimeUs != -1 && (this.forcePresentationCheck || j >= videoSizeParams.presentationTimeUs)) {
            VideoSizeParams videoSizeParams2 = this.outputVideoParams;
            boolean unchanged;
            synchronized (videoSizeParams2) {
                // The comparison and the copy each hold the outputVideoParams monitor, which
                // getCurrentFrameCropRect also takes, so readers never see half a copy.
                unchanged = videoSizeParams2.width == videoSizeParams.width && videoSizeParams2.height == videoSizeParams.height && videoSizeParams2.pixelWidthHeightRatio == videoSizeParams.pixelWidthHeightRatio && videoSizeParams2.rotationDegrees == videoSizeParams.rotationDegrees;
            }
            if (!unchanged) {
                this.eventDispatcher.videoSizeChanged(new VideoSize(videoSizeParams.width, videoSizeParams.height, videoSizeParams.pixelWidthHeightRatio));
                synchronized (videoSizeParams2) {
                    videoSizeParams2.set(videoSizeParams.pixelWidthHeightRatio, videoSizeParams.width, videoSizeParams.height, videoSizeParams.rotationDegrees);
                    videoSizeParams2.topCrop = videoSizeParams.topCrop;
                    videoSizeParams2.leftCrop = videoSizeParams.leftCrop;
                    videoSizeParams2.bottomCrop = videoSizeParams.bottomCrop;
                    videoSizeParams2.rightCrop = videoSizeParams.rightCrop;
                    videoSizeParams2.presentationTimeUs = videoSizeParams.presentationTimeUs;
                }
            }
        }
        // The frame is released at j2 on the clock that tryRenderNextBuffer and
        // maybeRequestVideoBufferRelease chose, either nanoTime or the timestamp in ns.
        videoDirectDecoder.nativeRequestVideoBufferRelease(videoDirectDecoder.mNativePtr, j2);
        DecoderCounters decoderCounters = this.decoderCounters;
        decoderCounters.renderedOutputBufferCount++;
        // Clearing forceRender makes a forced render release only one frame; outputReady turns on
        // pacing and dropping, and the consecutive-drop run ends here.
        this.forceRender = false;
        this.lastRenderTimeNs = System.nanoTime();
        this.outputReady = true;
        this.consecutiveDroppedFrames = 0;
    }

    @SneakyThrows
    private void initializeDecoder() {
        VideoDirectDecoder videoDirectDecoder = this.decoder;
        // Does nothing while a decoder runs or until both a format and a surface exist; render,
        // handleMessage and onInputFormatChanged call it freely and depend on this.
        if (!videoDirectDecoder.isActive && this.inputFormat != null && this.outputSurface != null) {
            this.currentDrmSession = this.pendingDrmSession;
            Format2 format2 = this.inputFormat;
            Preconditions.checkNotNull(format2);
            String str = format2.sampleMimeType;
            boolean z2 = false;
            // With DRM, a session whose crypto config is not ready yet and has no error simply
            // defers initialization to a later call; a session error becomes a renderer failure.
            if (this.currentDrmSession != null) {
                FrameworkCryptoConfig frameworkCryptoConfig = (FrameworkCryptoConfig) this.currentDrmSession.getCryptoConfig();
                if (frameworkCryptoConfig == null) {
                    DrmSessionException error = this.currentDrmSession.getError();
                    if (error != null) {
                        throw RendererException.createFor(this.inputFormat, null, "OculusVideoRenderer", error, super.rendererIndex, 4, Util.getErrorCodeForMediaDrmErrorCode(error.errorCode), false);
                    }
                    return;
                }
                MediaCrypto mediaCrypto;
                try {
                    mediaCrypto = new MediaCrypto(frameworkCryptoConfig.uuid, frameworkCryptoConfig.data);
                } catch (MediaCryptoException e) {
                    throw createRendererException(e, this.inputFormat, false, 6006);
                }
                // The MediaCrypto object only answers whether the content needs a secure decoder;
                // it is not handed to the native decoder.
                z2 = mediaCrypto.requiresSecureDecoderComponent(str);
            }
            DecoderInfo decoderInfo;
            try {
                MediaCodecSelector mediaCodecSelector = this.mediaCodecSelector;
                decoderInfo = getDecoderInfo(mediaCodecSelector, this.inputFormat, z2);
                // If no secure decoder exists, a non-secure one is tried and a warning is logged,
                // so protected content can still start where the platform lets it.
                if (decoderInfo == null && z2) {
                    decoderInfo = getDecoderInfo(mediaCodecSelector, this.inputFormat, false);
                    if (decoderInfo != null) {
                        Log.w("OculusVideoRenderer", StringUtils.concat(decoderInfo.codecName, ".", Preconditions2.concat("Drm session requires secure decoder for ", str, ", but no secure decoder available. Trying to proceed with ")));
                    }
                }
            } catch (DecoderQueryException e4) {
                throw RendererException.createFor(null, null, "OculusVideoRenderer", new DecoderInitializationException(this.inputFormat, e4, z2, -49998), super.rendererIndex, 4, 4001, false);
            }
            if (decoderInfo == null) {
                throw RendererException.createFor(null, null, "OculusVideoRenderer", new DecoderInitializationException(this.inputFormat, null, z2, -49999), super.rendererIndex, 4, 4001, false);
            }
            String str2 = decoderInfo.codecName;
            boolean z = decoderInfo.secure;
            this.secureDecoder = z;
            try {
                Format2 format22 = this.inputFormat;
                Format2[] format2Arr = this.streamFormats;
                int width = format22.width;
                int height = format22.height;
                int i = width;
                int i2 = height;
                int max = format22.maxInputSize;
                // A format without maxInputSize gets the estimate from getMaxInputSize, which can
                // itself be -1.
                if (max == -1) {
                    max = getMaxInputSize(format22.sampleMimeType, i, i2);
                }
                // With several stream formats, the limits grow to the largest size and input size
                // among the formats this decoder could take without a restart, so later switches
                // fit into the same configuration.
                if (!(format2Arr == null || format2Arr.length == 1)) {
                    boolean z5 = false;
                    for (Format2 format23 : format2Arr) {
                        if (canReuseCodec(format22, format23, z)) {
                            z5 |= format23.width == -1 || format23.height == -1;
                            i = Math.max(i, format23.width);
                            i2 = Math.max(i2, format23.height);
                            int i4 = format23.maxInputSize;
                            if (i4 == -1) {
                                i4 = getMaxInputSize(format23.sampleMimeType, format23.width, format23.height);
                            }
                            max = Math.max(max, i4);
                        }
                    }
                    if (z5) {
                        Log.w("OculusVideoRenderer", ExceptionFactory.format("Resolutions unknown. Codec max resolution: ", "x", i, i2));
                        // Example: a 1280x720 stream gives a ratio of 0.5625; 1920 gives 1080, and
                        // both exceed the stream, so 1920x1080 is aligned and checked. If
                        // supported, it becomes the max and the loop ends; otherwise 1600x900 is
                        // tried next, and the loop stops at the first width not above 1280.
                        boolean z6 = height > width;
                        int longEdge = z6 ? height : width;
                        int shortEdge = z6 ? width : height;
                        float f = ((float) shortEdge) / longEdge;
                        // Try standard sizes above the stream size until the decoder supports one.
                        for (int i5 : standardWidths) {
                            int i6 = (int) (i5 * f);
                            if (i5 <= longEdge || i6 <= shortEdge) {
                                break;
                            }
                            int alignWidth = z6 ? i6 : i5;
                            int alignHeight = z6 ? i5 : i6;
                            MediaCodecInfo.CodecCapabilities capabilities = decoderInfo.capabilities;
                            Point point = null;
                            if (capabilities != null) {
                                MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                                if (videoCapabilities != null) {
                                    point = CommonUtils.alignVideoSize(videoCapabilities, alignWidth, alignHeight);
                                }
                            }
                            float frameRate = format22.frameRate;
                            // A decoder without video capabilities leaves point null, and this
                            // check then fails initialization through the outer catch.
                            Preconditions.checkNotNull(point);
                            if (decoderInfo.isSizeSupported(point.x, point.y, frameRate)) {
                                i = Math.max(i, point.x);
                                i2 = Math.max(i2, point.y);
                                max = Math.max(max, getMaxInputSize(format22.sampleMimeType, i, i2));
                                Log.w("OculusVideoRenderer", ExceptionFactory.format("Codec max resolution adjusted to: ", "x", i, i2));
                                break;
                            }
                        }
                    }
                }
                CodecMaxValues codecMaxValues = new CodecMaxValues(i, i2, max);
                this.codecMaxValues = codecMaxValues;
                MediaFormat mediaFormat = new MediaFormat();
                mediaFormat.setString("mime", format22.sampleMimeType);
                // The configured size is the current format's own size; the larger limits go only
                // into max-width and max-height.
                mediaFormat.setInteger("width", width);
                mediaFormat.setInteger("height", height);
                MediaFormatHelper.setInitData(mediaFormat, format22.initializationData);
                float f2 = format22.frameRate;
                if (f2 != -1.0f) {
                    mediaFormat.setFloat("frame-rate", f2);
                }
                int i9 = format22.rotationDegrees;
                if (i9 != -1) {
                    mediaFormat.setInteger("rotation-degrees", i9);
                }
                MediaFormatHelper.setColorInfo(mediaFormat, format22.colorInfo);
                mediaFormat.setInteger("max-width", codecMaxValues.width);
                mediaFormat.setInteger("max-height", codecMaxValues.height);
                mediaFormat.setInteger("priority", 0);
                int i10 = codecMaxValues.inputSize;
                if (i10 != -1) {
                    mediaFormat.setInteger("max-input-size", i10);
                }
                DrmSessionManager drmSessionManager = this.drmSessionManager;
                byte[] bArr = null;
                boolean z7;
                if (drmSessionManager != null) {
                    // The session id is not exposed by the session manager, so it is read reflectively.
                    try {
                        // Takes the id from the first element of the manager's "sessions" list; on
                        // a missing field or an empty list bArr stays null and the decoder is set
                        // up without it.
                        Field declaredField = drmSessionManager.getClass().getDeclaredField("sessions");
                        declaredField.setAccessible(true);
                        List list = (List) declaredField.get(drmSessionManager);
                        if (list != null && list.size() > 0) {
                            Object obj = list.get(0);
                            Field declaredField2 = obj.getClass().getDeclaredField("sessionId");
                            declaredField2.setAccessible(true);
                            bArr = (byte[]) declaredField2.get(obj);
                        }
                    } catch (NoSuchFieldException | IllegalAccessException e2) {
                        ErrorLogger.logError("OculusVideoRenderer", "Failed to access DRM session field via reflection", e2);
                    }
                    if (bArr == null) {
                        Log.w("OculusVideoRenderer", "Failed to get DRM sessionId. Proceed w/o MediaCrypto");
                    }
                    z7 = true;
                } else {
                    z7 = false;
                    // Without a session manager the format's initialization data is also written
                    // in front of the first sample, on top of the csd buffers sent below.
                    this.codecReconfigState = 1;
                }
                // An inputSize of -1 makes allocateDirect throw, and the catch below turns that
                // into a decoder initialization failure.
                this.directInputBuffer = ByteBuffer.allocateDirect(this.codecMaxValues.inputSize);
                videoDirectDecoder.nativeSetOutputSurface(videoDirectDecoder.mNativePtr, this.outputSurface);
                videoDirectDecoder.nativeSetFormat(videoDirectDecoder.mNativePtr, z7, this.secureDecoder, mediaFormat.getString("mime"), mediaFormat.getInteger("max-input-size"), i9, mediaFormat.getInteger("width"), mediaFormat.getInteger("height"), mediaFormat.getInteger("max-width"), mediaFormat.getInteger("max-height"), bArr);
                // Each codec-specific data buffer set by MediaFormatHelper.setInitData is passed
                // to the decoder by key; array() needs these to be heap buffers.
                for (String str3 : new String[]{"csd-0", "csd-1", "csd-2"}) {
                    if (mediaFormat.containsKey(str3)) {
                        ByteBuffer byteBuffer = mediaFormat.getByteBuffer(str3);
                        Preconditions.checkNotNull(byteBuffer);
                        byte[] bArr2 = byteBuffer.array();
                        videoDirectDecoder.nativeWriteCsdBuffer(videoDirectDecoder.mNativePtr, str3, bArr2);
                    }
                }
                // inputVideoParams receives the texture-size callbacks from now on, and isActive
                // becomes true under the decoder's state lock together with nativeStart.
                videoDirectDecoder.listener = this.inputVideoParams;
                videoDirectDecoder.decoderStateAccessLock.lock();
                try {
                    videoDirectDecoder.isActive = true;
                    videoDirectDecoder.nativeStart(videoDirectDecoder.mNativePtr);
                } finally {
                    videoDirectDecoder.decoderStateAccessLock.unlock();
                }
            } catch (Exception e3) {
                throw RendererException.createFor(null, null, "OculusVideoRenderer", new DecoderInitializationException(this.inputFormat, e3, z2, str2), super.rendererIndex, 4, 4001, false);
            }
            // After a start the deadline lets isReady report true for a while before any frame is
            // out, and pendingRestart makes input begin at a key frame.
            this.decoderReadyDeadlineMs = CommonUtils.computeDeadline(this.state);
            this.inputPending = false;
            this.pendingRestart = true;
            this.decoderCounters.decoderInitCount++;
        }
    }

    /**
     * The MediaCodec argument is not read; the decoder is reused only if canReuseCodec agrees and
     * the new format fits codecMaxValues. A maxInputSize of -1 always fits, and width or height of
     * -1 never exceed the limits.
     */
    public boolean canReconfigureCodec(MediaCodec mediaCodec, boolean z, Format2 format2, Format2 format22) {
        if (!canReuseCodec(format2, format22, z) || (format22.width > this.codecMaxValues.width) || (format22.height > this.codecMaxValues.height) || format22.maxInputSize > this.codecMaxValues.inputSize) {
            return false;
        }
        return true;
    }

    public Rect getCurrentFrameCropRect() {
        VideoSizeParams videoSizeParams = this.outputVideoParams;
        synchronized (videoSizeParams) {
            // A crop of -1 on any side means none is known, and null is returned; the Rect is
            // left, top, right, bottom.
            if (videoSizeParams.leftCrop != -1 && videoSizeParams.rightCrop != -1 && videoSizeParams.topCrop != -1 && videoSizeParams.bottomCrop != -1) {
                return new Rect(videoSizeParams.leftCrop, videoSizeParams.topCrop, videoSizeParams.rightCrop, videoSizeParams.bottomCrop);
            }
            return null;
        }
    }

    /**
     * Takes the selector's first choice, or null when there is none; callers then try a non-secure
     * decoder or fail.
     */
    public DecoderInfo getDecoderInfo(MediaCodecSelector mediaCodecSelector, Format2 format2, boolean z) throws DecoderQueryException {
        List<DecoderInfo> decoderInfos = mediaCodecSelector.getDecoderInfos(format2.sampleMimeType, z, false);
        if (decoderInfos.isEmpty()) {
            return null;
        }
        return decoderInfos.get(0);
    }

    @Override
    public String getName() {
        return "OculusVideoRenderer";
    }

    @Override
    public void handleMessage(int i, Object obj) {
        // Message 1 carries the output Surface. A new surface restarts an active decoder so it
        // draws to the new target, and resets first-frame state so the first frame is reported
        // again.
        if (i == 1) {
            Surface surface = (Surface) obj;
            Surface surface2 = this.outputSurface;
            if (surface2 != surface) {
                this.outputSurface = surface;
                if (this.decoder.isActive) {
                    releaseDecoder();
                    initializeDecoder();
                }
                int i2 = this.state;
                // isReady is read before the surface state changes, so a renderer ready on the old
                // surface still gets a joining deadline.
                boolean z = this.sourceReadyCheckEnabled && isReady();
                // Without a surface, the on-screen size is forgotten and no deadline is set, since
                // nothing can be shown.
                if (this.outputSurface == null) {
                    this.outputVideoParams.reset();
                    this.renderedFirstFrame = false;
                    this.outputReady = false;
                    return;
                }
                maybeNotifyVideoSize();
                this.renderedFirstFrame = false;
                this.outputReady = false;
                if (i2 == 2 || z) {
                    this.renderDeadlineMs = CommonUtils.computeDeadlineAfter(Long.compare(this.allowedJoiningTimeMs, 0L), this.allowedJoiningTimeMs);
                }
            } else if (surface2 != null) {
                maybeNotifyVideoSize();
                if (this.renderedFirstFrame) {
                    this.eventDispatcher.notifyRenderedFirstFrame(this.outputSurface);
                }
            }
        }
    }

    @Override
    public boolean isEnded() {
        return this.outputEnded;
    }

    @Override
    public boolean isReady() {
        // The first frame counts as shown once a frame went out and one 60 Hz frame (16.67 ms) has
        // passed without another release; forceRender then pushes the next frame.
        if (!this.renderedFirstFrame && this.outputReady && System.nanoTime() - this.lastRenderTimeNs > 16666666) {
            this.renderedFirstFrame = true;
            this.forceRender = true;
            this.eventDispatcher.notifyRenderedFirstFrame(this.outputSurface);
        }
        // Ready means a frame was shown or a decoder could be started now, a format is known, no
        // sample waits for keys, and the source has data or the decoder start deadline has not
        // passed.
        if ((this.renderedFirstFrame || (!this.decoder.isActive && this.inputFormat != null && this.outputSurface != null)) && this.inputFormat != null && !this.drmBlocked) {
            if (isSourceReady() || (this.decoderReadyDeadlineMs != C.TIME_UNSET && SystemClock.elapsedRealtime() < this.decoderReadyDeadlineMs)) {
                this.renderDeadlineMs = C.TIME_UNSET;
                return true;
            }
        }
        // Otherwise an armed joining deadline still reports ready until it passes, after which it
        // is cleared so it fires only once.
        long j = this.renderDeadlineMs;
        if (j != C.TIME_UNSET) {
            if (SystemClock.elapsedRealtime() < j) {
                return true;
            }
            this.renderDeadlineMs = C.TIME_UNSET;
        }
        return false;
    }

    @Override
    @SneakyThrows
    public final int supportsFormat(Format2 format2) {
        try {
            // A cached 0 cannot be told apart from a miss, so results of 0, such as non-video MIME
            // types, are computed again each time.
            int i = this.formatSupportCache.get(format2.hashCode());
            if (i != 0) {
                return i;
            }
            MediaCodecSelector mediaCodecSelector = this.mediaCodecSelector;
            String str = format2.sampleMimeType;
            if (ContextUtils.isVideoMime(str)) {
                DrmInitData drmInitData = format2.drmInitData;
                i = 1;
                boolean hasDrmInitData = StringUtils.hasDrmInitData(drmInitData);
                List<DecoderInfo> decoderInfos = mediaCodecSelector.getDecoderInfos(str, hasDrmInitData, false);
                // DRM content without a matching decoder gets 2 when a decoder exists without the
                // DRM requirement, and 1 when none exists at all.
                if (hasDrmInitData && decoderInfos.isEmpty()) {
                    if (!mediaCodecSelector.getDecoderInfos(str, false, false).isEmpty()) {
                        i = 2;
                    }
                } else if (!decoderInfos.isEmpty()) {
                    DecoderInfo decoderInfo = decoderInfos.get(0);
                    if (decoderInfo != null) {
                        boolean isFormatSupported = decoderInfo.isFormatSupported(format2);
                        // The low bits are 3 when the decoder rejects the format or the size is
                        // not positive, and 4 otherwise; bit 16 or 8 follows decoderInfo.secure
                        // and bit 32 follows tunneling. Example: a supported format on a secure,
                        // non-tunneling decoder gives 4 | 16 = 20.
                        if (!isFormatSupported || format2.width <= 0 || format2.height <= 0) {
                            i = 0;
                        }
                        i = (i != 0 ? 4 : 3) | (decoderInfo.secure ? 16 : 8) | (decoderInfo.tunneling ? 32 : 0);
                    }
                }
            }
            this.formatSupportCache.append(format2.hashCode(), i);
            return i;
        } catch (DecoderQueryException e) {
            // On a query failure the cached value, usually 0, is passed as the format support of
            // the error.
            throw RendererException.createFor(null, null, "OculusVideoRenderer", e, super.rendererIndex, this.formatSupportCache.get(format2.hashCode()), 4002, false);
        }
    }

    @Override
    public final int supportsMixedMimeTypeAdaptation() {
        // Always 8, whatever the formats are.
        return 8;
    }

    @Override
    public long getLastPresentationTimeUs() {
        return this.playbackPositionUs;
    }

    /**
     * droppingBuffers stops render's feed loop while the source is skipped. Nothing is flushed
     * when skipSource skipped 0 samples; otherwise the dropped count is the samples still in the
     * decoder plus those skipped, and then the decoder is flushed.
     */
    public boolean maybeDropBuffersToKeyframe(long j) {
        this.droppingBuffers = true;
        int skipSource = skipSource(j);
        if (skipSource == 0) {
            this.droppingBuffers = false;
            return false;
        }
        DecoderCounters decoderCounters = this.decoderCounters;
        decoderCounters.droppedToKeyframeCount++;
        updateDroppedBufferCounters(VideoDirectDecoder.nativeGetBuffersInCodecCount(this.decoder.mNativePtr) + skipSource);
        flushCodec();
        this.droppingBuffers = false;
        return true;
    }

    @SneakyThrows
    public void maybeRequestVideoBufferRelease(long j, long j2) {
        // A failure stored by onRender is raised here, on the thread that called render.
        RendererException rendererException = this.pendingRenderException;
        if (rendererException != null) {
            this.pendingRenderException = null;
            throw rendererException;
        }
        this.lastPositionUs = j;
        this.lastPositionTimeUs = j2;
        VideoDirectDecoder videoDirectDecoder = this.decoder;
        if (videoDirectDecoder.isActive) {
            // A decoder that has output end of stream is restarted if that end was sent for a
            // format change (codecState 2); otherwise playback of the stream has ended.
            if (videoDirectDecoder.nativeIsOutputStreamEnded(videoDirectDecoder.mNativePtr)) {
                if (this.codecState != 2) {
                    this.outputEnded = true;
                    return;
                }
                releaseDecoder();
                initializeDecoder();
            } else {
                long nativeGetNextRenderBufferPresentationTime = videoDirectDecoder.nativeGetNextRenderBufferPresentationTime(videoDirectDecoder.mNativePtr);
                if (nativeGetNextRenderBufferPresentationTime != Long.MAX_VALUE) {
                    // Until a frame is out, the first decoded frame is released at once;
                    // outputReady is checked again under the lock because onRender may have
                    // released a frame meanwhile.
                    if (!this.outputReady && this.renderLock.tryLock()) {
                        try {
                            if (!this.outputReady) {
                                renderOutputBuffer(nativeGetNextRenderBufferPresentationTime, this.timestampsInMicros ? nativeGetNextRenderBufferPresentationTime * 1000 : System.nanoTime());
                            }
                        } finally {
                            this.renderLock.unlock();
                        }
                    }
                    // The first argument is how early the frame is in us, the same sum as in
                    // tryRenderNextBuffer. A drop ends this call because the flush left nothing to
                    // render.
                    if (shouldDropBuffersToKeyframe(nativeGetNextRenderBufferPresentationTime - ((SystemClock.elapsedRealtime() * 1000) - j2 + j), nativeGetNextRenderBufferPresentationTime) && maybeDropBuffersToKeyframe(j)) {
                        return;
                    }
                    // Force a render when onRender has not run recently.
                    long j3 = this.lastRenderCheckMs;
                    // A render is overdue when onRender ran before but more than 100 has passed
                    // since, going by CollectionFactory.elapsedSince; before the first onRender no
                    // force is applied.
                    boolean renderOverdue = j3 != C.TIME_UNSET && CollectionFactory.elapsedSince(j3) > 100;
                    this.forceRender = this.forceRender || renderOverdue;
                    // Only one frame is tried here, and only after the first frame has been
                    // reported, so the first-frame check in isReady is not skipped.
                    if (this.forceRender && this.renderedFirstFrame) {
                        tryRenderNextBuffer();
                    }
                }
            }
        }
    }

    /**
     * Records the frame start time used by the smooth pacing in tryRenderNextBuffer.
     */
    public void onBeforeRender(long j) {
        this.renderStartTimeUs = j;
    }

    public void onInputFormatChanged(Format2 format2) throws RendererException {
        Format2 format22 = this.inputFormat;
        this.inputFormat = format2;
        // The DRM session changes only when the DRM init data changes; null init data drops the
        // pending session.
        if (!ObjectUtils.areEqual(format2.drmInitData, format22 == null ? null : format22.drmInitData)) {
            Format2 format23 = this.inputFormat;
            if (format23.drmInitData != null) {
                DrmSessionManager drmSessionManager = this.drmSessionManager;
                if (drmSessionManager != null) {
                    DrmSession acquireSession = drmSessionManager.acquireSession(format23, null);
                    this.pendingDrmSession = acquireSession;
                    // Getting back the session already in use adds a second reference, so that
                    // extra one is released straight away.
                    if (acquireSession == this.currentDrmSession) {
                        Preconditions.checkNotNull(acquireSession);
                        acquireSession.release(null);
                    }
                } else {
                    throw RendererException.createFor(format23, null, "OculusVideoRenderer", CollectionFactory.illegalState("Media requires a DrmSessionManager"), super.rendererIndex, 4, 6000, false);
                }
            } else {
                this.pendingDrmSession = null;
            }
        }
        // Three outcomes: with the same session and a running decoder that fits the new format,
        // the initialization data is just written again; if samples were already queued, the
        // decoder is drained first (codecState 1); otherwise it is restarted at once.
        if (this.pendingDrmSession == this.currentDrmSession && this.decoder.isActive && canReconfigureCodec(null, this.secureDecoder, format22, this.inputFormat)) {
            this.reconfigurationPending = true;
            this.codecReconfigState = 1;
        } else if (this.inputQueued) {
            this.codecState = 1;
        } else {
            releaseDecoder();
            initializeDecoder();
        }
        VideoRendererEventDispatcher videoRendererEventDispatcher = this.eventDispatcher;
        Handler handler = videoRendererEventDispatcher.handler;
        if (handler != null) {
            handler.post(new InputFormatRunnable(format2, null, videoRendererEventDispatcher));
        }
        int width = format2.width;
        int height = format2.height;
        float pixelWidthHeightRatio = format2.pixelWidthHeightRatio;
        // An unknown pixel ratio counts as 1, and 90 or 270 degrees swap width and height and
        // invert the ratio. Example: 1920x1080 with ratio 1.0 at 90 degrees becomes 1080x1920.
        if (pixelWidthHeightRatio == -1.0f) {
            pixelWidthHeightRatio = 1.0f;
        }
        int rotationDegrees = format2.rotationDegrees;
        if (rotationDegrees != -1 && (rotationDegrees == 90 || rotationDegrees == 270)) {
            pixelWidthHeightRatio = 1.0f / pixelWidthHeightRatio;
            int swap = height;
            height = width;
            width = swap;
        }
        // Rotation is stored as 0 because the swap has already been applied to width and height.
        this.inputVideoParams.set(pixelWidthHeightRatio, width, height, 0);
    }

    @Override
    public void onPositionReset(long j, boolean z) {
        long j2;
        this.inputEnded = false;
        this.outputEnded = false;
        this.consecutiveDroppedFrames = 0;
        flushCodec();
        // A joining deadline is set only when joining is requested and allowedJoiningTimeMs is
        // positive; otherwise any earlier deadline is cleared.
        if (!z || this.allowedJoiningTimeMs <= 0) {
            j2 = C.TIME_UNSET;
        } else {
            j2 = SystemClock.elapsedRealtime() + this.allowedJoiningTimeMs;
        }
        this.renderDeadlineMs = j2;
    }

    public void onQueueInputBuffer(DecoderInputBuffer decoderInputBuffer) {
        VideoSizeParams videoSizeParams = this.inputVideoParams;
        // Only the first sample queued after a size change sets the time; renderOutputBuffer
        // applies the change when a frame at or after it is released.
        if (videoSizeParams.presentationTimeUs == -1) {
            videoSizeParams.presentationTimeUs = decoderInputBuffer.timeUs;
        }
    }

    public void onRender(boolean z) {
        // An earlier force request is kept even if this call passes false.
        this.forceRender = z || this.forceRender;
        try {
            // Releases frames until none is due or renderLock is held elsewhere.
            while (tryRenderNextBuffer()) {
            }
        } catch (RendererException e) {
            // Rethrown on the playback thread by maybeRequestVideoBufferRelease.
            this.pendingRenderException = e;
        }
        // Recorded even after a failure so the overdue check does not also force renders.
        this.lastRenderCheckMs = SystemClock.elapsedRealtime();
    }

    @Override
    @SneakyThrows
    public void render(long j, long j2) {
        // Nothing is done after the output ended; without a format, one read looks for it first,
        // and the pass goes on only if a format was found.
        if (!this.outputEnded && (this.inputFormat != null || readInput(2))) {
            initializeDecoder();
            VideoDirectDecoder videoDirectDecoder = this.decoder;
            if (videoDirectDecoder.isActive) {
                TraceUtil.beginSection("drainAndFeed");
                maybeRequestVideoBufferRelease(j, j2);
                // Feeds while the decoder has room for a sample, not past an end-of-stream drain,
                // not at end of input and not while skipping to a key frame.
                while (videoDirectDecoder.nativeIsExtractedBufferReady(videoDirectDecoder.mNativePtr) && this.codecState != 2 && !this.inputEnded && !this.droppingBuffers) {
                    if (!this.inputPending) {
                        // Sets the shared inputBuffer to write into directInputBuffer; the same
                        // buffer is reused for every sample, so each is written before the next
                        // read.
                        this.inputPending = true;
                        DecoderInputBuffer decoderInputBuffer = this.inputBuffer;
                        decoderInputBuffer.data = this.directInputBuffer;
                        decoderInputBuffer.clear();
                    }
                    if (this.codecState == 1) {
                        // Queue end of stream so that the decoder is re-initialized once drained.
                        DecoderInputBuffer decoderInputBuffer3 = this.inputBuffer;
                        Preconditions.checkNotNull(decoderInputBuffer3);
                        ByteBuffer byteBuffer = decoderInputBuffer3.data;
                        Preconditions.checkNotNull(byteBuffer);
                        // The end-of-stream write passes the current data length as the size and 4
                        // as the flags argument.
                        int position = byteBuffer.position();
                        long j3 = decoderInputBuffer3.timeUs;
                        int mapProjectionType = mapProjectionType(this.inputFormat);
                        boolean isKeyFrame = DecoderInputBufferUtil.isKeyFrame(decoderInputBuffer3);
                        videoDirectDecoder.nativeWriteBuffer(videoDirectDecoder.mNativePtr, byteBuffer, position, 4, j3, mapProjectionType, isKeyFrame);
                        this.inputPending = false;
                        // After this no more input goes in until the output end triggers the
                        // restart in maybeRequestVideoBufferRelease.
                        this.codecState = 2;
                        break;
                    }
                    int position2;
                    if (this.drmBlocked) {
                        // With blocked DRM the held sample is retried without reading a new one
                        // and without prepended data, so position2 is 0.
                        position2 = 0;
                    } else {
                        if (this.codecReconfigState == 1) {
                            // Copies each initialization data entry in order into the front of the
                            // buffer, before the sample is read behind them.
                            for (int i = 0; i < Preconditions.checkNotNull(this.inputFormat).initializationData.size(); i++) {
                                byte[] bArr = AsyncUtils.getBytesAt(Preconditions.checkNotNull(this.inputFormat).initializationData, i);
                                DecoderInputBuffer decoderInputBuffer2 = this.inputBuffer;
                                Preconditions.checkNotNull(decoderInputBuffer2);
                                ByteBuffer byteBuffer2 = decoderInputBuffer2.data;
                                Preconditions.checkNotNull(byteBuffer2);
                                byteBuffer2.put(bArr);
                            }
                            this.codecReconfigState = 2;
                        }
                        DecoderInputBuffer decoderInputBuffer4 = this.inputBuffer;
                        Preconditions.checkNotNull(decoderInputBuffer4);
                        ByteBuffer byteBuffer3 = decoderInputBuffer4.data;
                        Preconditions.checkNotNull(byteBuffer3);
                        // position2 is the byte count of the prepended initialization data; for
                        // encrypted samples it is added to the clear bytes of the first subsample.
                        position2 = byteBuffer3.position();
                        FormatHolder formatHolder = this.formatHolder;
                        int readSource = readSource(formatHolder, decoderInputBuffer4, 0);
                        // -3 means no sample is available yet; the loop ends and the buffer stays
                        // pending for the next call.
                        if (readSource == -3) {
                            break;
                        }
                        if (readSource == -5) {
                            // The prepended data belongs to the old format, so it is discarded and
                            // marked for rewriting with the new one.
                            if (this.codecReconfigState == 2) {
                                decoderInputBuffer4.clear();
                                this.codecReconfigState = 1;
                            }
                            onInputFormatChanged(formatHolder.format);
                            continue;
                        }
                    }
                    DecoderInputBuffer decoderInputBuffer5 = this.inputBuffer;
                    // Flag bit 4 ends the input. If no sample was queued since the start, no
                    // end-of-stream write is needed, and the decoder is restarted or the output
                    // marked ended at once.
                    if (StringUtils.hasFlag(decoderInputBuffer5.flags & 4, 4)) {
                        if (this.codecReconfigState == 2) {
                            decoderInputBuffer5.clear();
                            this.codecReconfigState = 1;
                        }
                        this.inputEnded = true;
                        if (!this.inputQueued) {
                            if (this.codecState == 2) {
                                releaseDecoder();
                                initializeDecoder();
                            } else {
                                this.outputEnded = true;
                            }
                            break;
                        }
                        try {
                            ByteBuffer byteBuffer4 = decoderInputBuffer5.data;
                            Preconditions.checkNotNull(byteBuffer4);
                            int position3 = byteBuffer4.position();
                            long j4 = decoderInputBuffer5.timeUs;
                            int mapProjectionType2 = mapProjectionType(this.inputFormat);
                            boolean isKeyFrame2 = DecoderInputBufferUtil.isKeyFrame(decoderInputBuffer5);
                            videoDirectDecoder.nativeWriteBuffer(videoDirectDecoder.mNativePtr, byteBuffer4, position3, 4, j4, mapProjectionType2, isKeyFrame2);
                            this.inputPending = false;
                            break;
                        } catch (MediaCodec.CryptoException e) {
                            throw RendererException.createFor(this.inputFormat, null, "OculusVideoRenderer", e, super.rendererIndex, 4, Util.getErrorCodeForMediaDrmErrorCode(e.getErrorCode()), false);
                        }
                    }
                    // Samples before a key frame are dropped after a start or flush; the buffer is
                    // cleared and any prepended initialization data is marked to be written again.
                    if (this.pendingRestart && !StringUtils.hasFlag(decoderInputBuffer5.flags & 1, 1)) {
                        decoderInputBuffer5.clear();
                        if (this.codecReconfigState == 2) {
                            this.codecReconfigState = 1;
                        }
                        continue;
                    }
                    this.pendingRestart = false;
                    // Flag bit 1073741824 marks the sample as encrypted and picks the crypto write
                    // path below.
                    boolean hasFlag = StringUtils.hasFlag(decoderInputBuffer5.flags & 1073741824, 1073741824);
                    DrmSession drmSession = this.currentDrmSession;
                    boolean z = false;
                    if (drmSession != null) {
                        int state = drmSession.getState();
                        // Session state 1 ends playback with the session's error; any state other
                        // than 4 holds back encrypted samples, and clear ones too unless
                        // clearSamplesWithoutKeys is set.
                        if (state == 1) {
                            throw RendererException.createFor(this.inputFormat, null, "OculusVideoRenderer", this.currentDrmSession.getError(), super.rendererIndex, 4, 6006, false);
                        } else if (state != 4 && (hasFlag || !this.clearSamplesWithoutKeys)) {
                            z = true;
                        }
                    }
                    this.drmBlocked = z;
                    if (z) {
                        break;
                    }
                    try {
                        onQueueInputBuffer(decoderInputBuffer5);
                        // Samples with the sign bit set count as skipped input, and the same flag
                        // is passed to the native write calls.
                        if (StringUtils.hasFlag(decoderInputBuffer5.flags & Integer.MIN_VALUE, Integer.MIN_VALUE)) {
                            this.decoderCounters.skippedInputBufferCount++;
                        }
                        if (hasFlag) {
                            MediaCodec.CryptoInfo cryptoInfo = decoderInputBuffer5.cryptoInfo.frameworkCryptoInfo;
                            if (position2 != 0) {
                                int[] iArr = cryptoInfo.numBytesOfClearData;
                                // If no clear-byte array exists, a one-element array is made so
                                // the prepended bytes are counted as clear data.
                                if (iArr == null) {
                                    int[] iArr2 = new int[1];
                                    cryptoInfo.numBytesOfClearData = iArr2;
                                    iArr = iArr2;
                                }
                                CollectionFactory.addToElement(iArr, 0, position2);
                            }
                            ByteBuffer byteBuffer5 = decoderInputBuffer5.data;
                            Preconditions.checkNotNull(byteBuffer5);
                            int position4 = byteBuffer5.position();
                            long j5 = decoderInputBuffer5.timeUs;
                            int mapProjectionType3 = mapProjectionType(this.inputFormat);
                            boolean hasFlag2 = StringUtils.hasFlag(decoderInputBuffer5.flags & Integer.MIN_VALUE, Integer.MIN_VALUE);
                            byte[] bArr2 = cryptoInfo.iv;
                            byte[] bArr3 = cryptoInfo.key;
                            int i2 = cryptoInfo.mode;
                            int[] iArr3 = cryptoInfo.numBytesOfClearData;
                            int[] iArr4 = cryptoInfo.numBytesOfEncryptedData;
                            int i3 = cryptoInfo.numSubSamples;
                            videoDirectDecoder.nativeWriteBufferWithCrypto(videoDirectDecoder.mNativePtr, byteBuffer5, position4, 0, j5, mapProjectionType3, hasFlag2, bArr2, bArr3, i2, iArr3, iArr4, i3);
                        } else {
                            ByteBuffer byteBuffer6 = decoderInputBuffer5.data;
                            Preconditions.checkNotNull(byteBuffer6);
                            int position5 = byteBuffer6.position();
                            long j6 = decoderInputBuffer5.timeUs;
                            int mapProjectionType4 = mapProjectionType(this.inputFormat);
                            boolean hasFlag3 = StringUtils.hasFlag(decoderInputBuffer5.flags & Integer.MIN_VALUE, Integer.MIN_VALUE);
                            videoDirectDecoder.nativeWriteBuffer(videoDirectDecoder.mNativePtr, byteBuffer6, position5, 0, j6, mapProjectionType4, hasFlag3);
                        }
                        // Writing clears the pending buffer and the reconfiguration state, and
                        // marks that input was queued, which forces a drain on the next format
                        // change.
                        this.inputPending = false;
                        this.inputQueued = true;
                        this.codecReconfigState = 0;
                        this.decoderCounters.queuedInputBufferCount++;
                    } catch (MediaCodec.CryptoException e2) {
                        throw RendererException.createFor(this.inputFormat, null, "OculusVideoRenderer", e2, super.rendererIndex, 4, Util.getErrorCodeForMediaDrmErrorCode(e2.getErrorCode()), false);
                    }
                }
                TraceUtil.endSection();
            } else {
                // Without a running decoder, such as with no surface, the source is skipped up to
                // the position and one read checks for a format or end of stream, so playback can
                // still advance.
                skipSource(j);
                readInput(1);
            }
            // Publishes the counter updates to other threads.
            synchronized (this.decoderCounters) {
            }
        }
    }

    public void flushCodec() {
        VideoDirectDecoder videoDirectDecoder = this.decoder;
        if (videoDirectDecoder.isActive) {
            // Resets feed state and re-arms the key-frame wait. A decoder that is draining for a
            // format change (codecState not 0) is restarted instead of flushed in place.
            this.decoderReadyDeadlineMs = C.TIME_UNSET;
            this.inputPending = false;
            this.pendingRestart = true;
            this.drmBlocked = false;
            if (this.codecState != 0) {
                releaseDecoder();
                initializeDecoder();
            } else {
                // The native reset returns how many frames it discarded; they are taken off the
                // rendered count just as in releaseDecoder.
                this.decoderCounters.renderedOutputBufferCount -= videoDirectDecoder.nativeOnPositionReset(videoDirectDecoder.mNativePtr);
                this.inputQueued = false;
            }
            // A pending reconfiguration writes the initialization data again, since the flush
            // dropped what had been sent.
            if (this.reconfigurationPending && this.inputFormat != null) {
                this.codecReconfigState = 1;
            }
        }
        // Even without a decoder, first-frame and output state are cleared, so the next frame is
        // treated as the first again.
        this.renderedFirstFrame = false;
        this.outputReady = false;
    }

    /**
     * Sets timestampsInMicros; smoothDisplayEnabled, fixed in the constructor, does not change
     * with it.
     */
    public void reconfigureCameraData(boolean z) {
        this.timestampsInMicros = z;
    }

    public void updateDroppedBufferCounters(int i) {
        DecoderCounters decoderCounters = this.decoderCounters;
        decoderCounters.droppedBufferCount += i;
        // Drops are reported in batches: when the count reaches 50 the total and the time since
        // the last report are sent and the count restarts. Example: 48 pending plus 5 new reports
        // 53.
        int i2 = this.droppedFrameCount + i;
        this.droppedFrameCount = i2;
        int i3 = this.consecutiveDroppedFrames + i;
        this.consecutiveDroppedFrames = i3;
        decoderCounters.maxConsecutiveDroppedBufferCount = Math.max(i3, decoderCounters.maxConsecutiveDroppedBufferCount);
        if (i2 >= 50) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            this.eventDispatcher.droppedFrames(i2, elapsedRealtime - this.lastDropReportTimeMs);
            this.droppedFrameCount = 0;
            this.lastDropReportTimeMs = elapsedRealtime;
        }
    }

    @Override
    public void onDisabled() {
        // Both size records and the first-frame state are reset so a later enable starts without
        // stale sizes.
        this.inputVideoParams.reset();
        this.outputVideoParams.reset();
        this.renderedFirstFrame = false;
        this.outputReady = false;
        try {
            this.inputFormat = null;
            // Nested finally blocks make sure the decoder stop and both session releases are each
            // tried even if an earlier one throws, and both session fields end up null.
            try {
                releaseDecoder();
            } finally {
                try {
                    DrmSession drmSession = this.currentDrmSession;
                    if (drmSession != null) {
                        drmSession.release(null);
                    }
                } finally {
                    try {
                        DrmSession drmSession2 = this.pendingDrmSession;
                        // The pending session is released separately only when it is not the
                        // current one, so a shared session is not released twice.
                        if (drmSession2 != null && drmSession2 != this.currentDrmSession) {
                            drmSession2.release(null);
                        }
                    } finally {
                        this.currentDrmSession = null;
                        this.pendingDrmSession = null;
                    }
                }
            }
            VideoDirectDecoder videoDirectDecoder = this.decoder;
            // A running decoder releases the output surface itself when it stops.
            if (videoDirectDecoder.decoderStateAccessLock.tryLock()) {
                try {
                    if (videoDirectDecoder.isActive) {
                        videoDirectDecoder.needToReleaseOutputSurface = true;
                    } else {
                        videoDirectDecoder.nativeReleaseOutputSurface(videoDirectDecoder.mNativePtr);
                        videoDirectDecoder.needToReleaseOutputSurface = false;
                    }
                } finally {
                    videoDirectDecoder.decoderStateAccessLock.unlock();
                }
            } else if (videoDirectDecoder.isActive) {
                videoDirectDecoder.needToReleaseOutputSurface = true;
            } else {
                videoDirectDecoder.decoderStateAccessLock.lock();
                try {
                    videoDirectDecoder.nativeReleaseOutputSurface(videoDirectDecoder.mNativePtr);
                    videoDirectDecoder.needToReleaseOutputSurface = false;
                } finally {
                    videoDirectDecoder.decoderStateAccessLock.unlock();
                }
            }
        } finally {
            // The empty synchronized block publishes the counters before the disabled event is
            // sent.
            synchronized (this.decoderCounters) {
            }
            this.eventDispatcher.disabled(this.decoderCounters);
        }
    }

    @Override
    public void onEnabled(boolean z, boolean z2) {
        // Every enable starts fresh counters, and listeners get this instance through the handler.
        DecoderCounters decoderCounters2 = new DecoderCounters(0);
        this.decoderCounters = decoderCounters2;
        VideoRendererEventDispatcher videoRendererEventDispatcher = this.eventDispatcher;
        Handler handler = videoRendererEventDispatcher.handler;
        if (handler != null) {
            handler.post(new EnabledCountersRunnable(decoderCounters2, videoRendererEventDispatcher));
        }
    }

    @Override
    public void onStarted() {
        // Starting clears any joining deadline set by an earlier reset or surface change.
        this.renderDeadlineMs = C.TIME_UNSET;
    }

    @Override
    public void onStopped() {
        // Clearing the position stops tryRenderNextBuffer from releasing frames while stopped; a
        // render call sets it again.
        this.lastPositionUs = C.TIME_UNSET;
        this.lastPositionTimeUs = C.TIME_UNSET;
        // Drops not yet reported are sent here so a stop does not lose them.
        int i = this.droppedFrameCount;
        if (i > 0) {
            long elapsedRealtime = SystemClock.elapsedRealtime();
            this.eventDispatcher.droppedFrames(i, elapsedRealtime - this.lastDropReportTimeMs);
            this.droppedFrameCount = 0;
            this.lastDropReportTimeMs = elapsedRealtime;
        }
    }

    @Override
    public void onStreamChanged(Format2[] format2Arr, long j, long j2, UpstreamInfo upstreamInfo) {
        // Only stored; initializeDecoder reads these formats to size the decoder for all of them.
        this.streamFormats = format2Arr;
    }

    public OculusMediaCodecVideoRenderer(Context context, MediaCodecSelector mediaCodecSelector2, long j, boolean z, boolean z2, DrmSessionManager drmSessionManager2, boolean z3, boolean z4, boolean z5, Handler handler, VideoRendererListener videoRendererListener) {
        super(2);
        this.formatSupportCache = new SparseIntArray();
        this.decoder = new VideoDirectDecoder();
        this.inputVideoParams = new VideoSizeParams();
        this.outputVideoParams = new VideoSizeParams();
        // The time fields start as C.TIME_UNSET, meaning no frame, position or onRender pass has
        // happened yet.
        this.forceRender = false;
        this.lastPositionUs = C.TIME_UNSET;
        this.lastPositionTimeUs = C.TIME_UNSET;
        this.lastRenderTimeNs = C.TIME_UNSET;
        this.lastRenderCheckMs = C.TIME_UNSET;
        this.playbackPositionUs = C.TIME_UNSET;
        this.playbackRealtimeUs = C.TIME_UNSET;
        this.renderStartTimeUs = C.TIME_UNSET;
        this.renderLock = new ReentrantLock();
        this.pendingRenderException = null;
        Checks.checkNotNull(mediaCodecSelector2);
        this.mediaCodecSelector = mediaCodecSelector2;
        this.drmSessionManager = drmSessionManager2;
        this.clearSamplesWithoutKeys = z3;
        this.inputBuffer = new DecoderInputBuffer(2, 0);
        this.noDataBuffer = new DecoderInputBuffer(0, 0);
        this.formatHolder = new FormatHolder(0);
        this.codecReconfigState = 0;
        this.codecState = 0;
        this.allowedJoiningTimeMs = j;
        this.timestampsInMicros = z;
        boolean z6 = false;
        // Smooth display pacing is enabled only when asked for and timestampsInMicros is false.
        if (z2 && !z) {
            z6 = true;
        }
        this.smoothDisplayEnabled = z6;
        this.sourceReadyCheckEnabled = z4;
        this.forcePresentationCheck = z5;
        // The projection callback is used only when the listener also implements Callback;
        // otherwise every sample uses UNKNOWN's projection code.
        this.callback = videoRendererListener instanceof Callback ? (Callback) videoRendererListener : null;
        this.eventDispatcher = new VideoRendererEventDispatcher(handler, videoRendererListener);
        this.renderDeadlineMs = C.TIME_UNSET;
        this.droppingBuffers = false;
    }
}
