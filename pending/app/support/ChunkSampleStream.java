/*
 * Loads media chunk by chunk from a chunk source through a Loader and serves the samples from a
 * primary sample queue plus one queue per embedded track. continueLoading asks the chunk source
 * for the next chunk, records where each media chunk starts in every queue, appends it to
 * mediaChunks and starts the load. The loader callbacks report events and call loadCallback.
 * onLoadError casts the source to DashChunkSource and uses response codes, manifest refresh, base
 * URL exclusion and track exclusion to choose between retrying and cancelling.
 * pendingResetPositionUs and pendingSeekTimeUs decide where loading resumes. discardBuffer trims
 * upstream chunks, and readData and skipData advance readIndex over the chunks so that format
 * changes are reported.
 */
package app.support;

import android.os.SystemClock;
import android.util.Log;

import androidx.media3.common.C;
import androidx.media3.common.util.Util;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A {@link SampleStream} that loads media in {@link Chunk}s. */
public final class ChunkSampleStream<T extends ChunkSource> implements SampleStream,
    SequenceableLoader, LoaderCallback, LoaderReleaseCallback {

  /**
   * Index into mediaChunks of the next chunk whose format has not yet been reported downstream;
   * notifyDownstreamFormat moves it forward one chunk at a time.
   */
  public int readIndex;
  /**
   * Format last passed to notifyDownstreamFormat's comparison; null until the first chunk is read,
   * which forces the first report.
   */
  public Format2 lastFormat;
  /**
   * Set by onLoadError when a load fails with a ParserException, and cleared by onLoadCompleted.
   */
  public ParserException playlistError;
  /**
   * Set by onLoadError when a load fails with an InvalidResponseCodeException, and cleared by
   * onLoadCompleted.
   */
  public InvalidResponseCodeException responseError;
  /**
   * Chunk handed to the loader by continueLoading. It is cleared on cancel, on completion and on
   * an error that is not retried, and it is given to shouldCancelChunkLoad in discardBuffer.
   */
  public Chunk loadingChunk;
  /**
   * When non-null, onLoaderReleased casts it to StreamReleaseHandler and removes this stream's
   * controller from it.
   */
  public ChunkSourceReleaser<T> releaser;
  /**
   * Set once the chunk source reports end of stream outside a pending seek; discardBuffer clears
   * it again after dropping upstream chunks.
   */
  public boolean loadingFinished;
  public boolean lastLoadErrorRetried = false;
  /**
   * Seek time still to be loaded into the dual queues; -1 means no seek is pending.
   */
  public long pendingSeekTimeUs = -1L;
  /**
   * Sticky flag: once any loaded chunk's SegmentInfo reports endOfStream, it stays true.
   */
  public boolean hasDiscontinuity = false;
  public final int primaryTrackType;
  public final int[] embeddedTrackTypes;
  public final Format2[] embeddedFormats;
  public final T chunkSource;
  public final ReleaseCallback<ChunkSampleStream<T>> loadCallback;
  public final LoadEventData eventDispatcher;
  public final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  public final ChunkSourceOptions options;
  /**
   * Counted by getBufferedDurationUs only when it spans the queried position.
   */
  public BaseMediaChunk nextChunk;
  public final Loader loader;
  public final ChunkHolder chunkHolder;
  /**
   * Media chunks in load order. Whenever no reset is pending, the list is non-empty, because every
   * path that empties it sets pendingResetPositionUs; lastElement calls depend on this.
   */
  public final ArrayList<BaseMediaChunk> mediaChunks;
  /**
   * Unmodifiable view of mediaChunks, passed to the chunk source and the track selection so they
   * can read the queue but not change it.
   */
  public final List<BaseMediaChunk> readOnlyMediaChunks;
  public final SampleQueue[] embeddedSampleQueues;
  public final boolean[] embeddedTracksEnabled;
  public final SampleQueue primarySampleQueue;
  /**
   * Track types and queues with the primary at index 0 and the embedded tracks after it; its order
   * must match sampleQueueWriteIndices.
   */
  public final SampleQueueMapping sampleQueueMapping;
  /**
   * C.TIME_UNSET means no reset is pending. Any other value makes the next load start from this
   * position with an empty chunk queue, and blocks reads.
   */
  public long pendingResetPositionUs;
  /**
   * Lower bound for the buffered position, and the reset target when an error or a discard empties
   * mediaChunks.
   */
  public long lastSeekPositionUs;
  /**
   * Built only when options.dualSampleQueues is set and null otherwise; it is used for chunks
   * loaded at a pending seek time.
   */
  public SampleQueueMapping dualSampleQueueMapping;
  /**
   * Feature flags are read once here, so later changes to the flags do not affect this stream.
   */
  public final boolean useStrictResume;
  public final boolean skipDiscontinuity;

  /**
   * @param eventDispatcher A dispatcher to notify of events.
   * @param loadCallback A {@link ReleaseCallback} to be notified of stream events.
   * @param loadErrorHandlingPolicy The {@link LoadErrorHandlingPolicy}.
   * @param chunkSource A {@link ChunkSource} from which chunks to load are obtained.
   * @param embeddedTrackTypes The types of any embedded tracks.
   * @param primaryTrackType The type of the primary track.
   * @param positionUs The position from which to start loading media.
   */
  public ChunkSampleStream(
      Allocator allocator,
      DrmSessionManager drmSessionManager,
      LoadEventData eventDispatcher,
      ReleaseCallback loadCallback,
      Bandwidth bandwidthMeter,
      LoadErrorHandlingPolicy loadErrorHandlingPolicy,
      ChunkExtractorFactory chunkExtractorFactory,
      ChunkSourceOptions chunkSourceOptions,
      ChunkSource chunkSource,
      int[] embeddedTrackTypes,
      Format2[] embeddedFormats,
      int primaryTrackType,
      long positionUs) {
    this.primaryTrackType = primaryTrackType;
    this.embeddedTrackTypes = embeddedTrackTypes;
    this.embeddedFormats = embeddedFormats;
    this.chunkSource = (T) chunkSource;
    this.loadCallback = loadCallback;
    this.eventDispatcher = eventDispatcher;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.options = chunkSourceOptions;
    nextChunk = null;
    // A single loader runs at most one chunk load at a time; continueLoading and isLoading check
    // its currentLoadable.
    loader = new Loader(chunkExtractorFactory);
    chunkHolder = new ChunkHolder(0);
    mediaChunks = CollectionFactory.newArrayList();
    // A live view, so the chunk source sees chunks appended later without needing a new list.
    readOnlyMediaChunks = Collections.unmodifiableList(mediaChunks);

    int embeddedTrackCount = embeddedTrackTypes.length;
    embeddedSampleQueues = new SampleQueue[embeddedTrackCount];
    embeddedTracksEnabled = new boolean[embeddedTrackCount];
    // One slot per embedded track plus the primary at index 0; for example, two embedded tracks
    // give three queues, with the embedded ones at indices 1 and 2.
    int trackCount = embeddedTrackCount + 1;
    int[] trackTypes = new int[trackCount];
    SampleQueue[] sampleQueues = new SampleQueue[trackCount];

    Checks.checkNotNull(drmSessionManager);
    Checks.checkNotNull(allocator);
    // Only the primary queue gets the allocator and the DRM session manager; the embedded queues
    // below are built with null for both.
    primarySampleQueue = new SampleQueue(allocator, drmSessionManager, bandwidthMeter);
    trackTypes[0] = primaryTrackType;
    sampleQueues[0] = primarySampleQueue;
    for (int i = 0; i < embeddedTrackCount; i++) {
      SampleQueue sampleQueue = new SampleQueue(null, null, bandwidthMeter);
      embeddedSampleQueues[i] = sampleQueue;
      sampleQueues[i + 1] = sampleQueue;
      trackTypes[i + 1] = this.embeddedTrackTypes[i];
    }

    // The same arrays define the order of every chunk's sampleQueueWriteIndices: the primary
    // first, then the embedded tracks in the order of embeddedTrackTypes.
    sampleQueueMapping = new SampleQueueMapping(trackTypes, sampleQueues);

    // Starting with a pending reset at the start position makes the first continueLoading request
    // a chunk with an empty queue at positionUs.
    pendingResetPositionUs = positionUs;
    lastSeekPositionUs = positionUs;

    // In the dual mapping every slot except index 0 stays null.
    if (chunkSourceOptions.dualSampleQueues) {
      // Only the primary track gets a queue in the dual mapping.
      SampleQueue[] dualSampleQueues = new SampleQueue[trackCount];
      Checks.checkNotNull(drmSessionManager);
      Checks.checkNotNull(allocator);
      dualSampleQueues[0] = new SampleQueue(allocator, drmSessionManager, bandwidthMeter);
      this.dualSampleQueueMapping = new SampleQueueMapping(trackTypes, dualSampleQueues);
    }
    // STRICT_RESUME turns off the skipRetry shortcut in onLoadError; SKIP_DISCONTINUITY is read by
    // notifyDownstreamFormat.
    useStrictResume = FeatureFlags.isEnabled(FeatureFlag.STRICT_RESUME);
    skipDiscontinuity = FeatureFlags.isEnabled(FeatureFlag.SKIP_DISCONTINUITY);
  }

  /**
   * Returns the index of the last media chunk whose first primary sample index is not greater than
   * {@code primarySampleIndex}, searching from {@code minChunkIndex + 1}.
   */
  public static int findMediaChunkIndex(ChunkSampleStream stream, int primarySampleIndex, int minChunkIndex) {
    // Compares each chunk's recorded primary start index. Example: chunks starting at write
    // indices 0, 10 and 25, with primarySampleIndex 12 and minChunkIndex -1, give 10 > 12 false
    // and then 25 > 12 true, so the result is 1. With no larger start the result is the last
    // index, or -1 for an empty list.
    for (int i = minChunkIndex + 1; i < stream.mediaChunks.size(); i++) {
      int[] writeIndices = ((BaseMediaChunk) stream.mediaChunks.get(i)).sampleQueueWriteIndices;
      Checks.checkArrayNotNull(writeIndices);
      if (writeIndices[0] > primarySampleIndex) {
        return i - 1;
      }
    }
    return stream.mediaChunks.size() - 1;
  }

  private BaseMediaChunk discardUpstreamChunk(int chunkIndex) {
    // The chunk is fetched before the list is trimmed so it can be returned; discardBuffer uses
    // its start time in the upstreamDiscarded event.
    BaseMediaChunk chunk = mediaChunks.get(chunkIndex);
    Util.A0P(chunkIndex, mediaChunks.size(), mediaChunks);
    readIndex = Math.max(readIndex, mediaChunks.size());
    // Write indices exist only on chunks appended by continueLoading's normal path, so only those
    // chunks can be discarded here.
    int[] writeIndices = chunk.sampleQueueWriteIndices;
    Checks.checkArrayNotNull(writeIndices);
    // Each queue is cut back to the write position recorded when this chunk started, which drops
    // the samples of this chunk and of every later chunk; index i + 1 pairs with embedded queue i,
    // matching the mapping order.
    primarySampleQueue.discardUpstreamFrom(writeIndices[0]);
    for (int i = 0; i < embeddedSampleQueues.length; i++) {
      embeddedSampleQueues[i].discardUpstreamFrom(writeIndices[i + 1]);
    }
    return chunk;
  }

  /**
   * Notifies the downstream format, if it has changed.
   */
  private void notifyDownstreamFormat() {
    // Treats the primary queue's absoluteStartIndex plus length as the sample position, and
    // searches only chunks from readIndex onward for the last chunk that starts at or before it.
    int lastReadChunkIndex = findMediaChunkIndex(
        this, primarySampleQueue.absoluteStartIndex + primarySampleQueue.length, readIndex - 1);
    // Each chunk up to that one is visited exactly once, because readIndex moves past it before
    // the format check.
    while (readIndex <= lastReadChunkIndex) {
      int chunkIndex = readIndex;
      readIndex = chunkIndex + 1;
      if (skipDiscontinuity && mediaChunks.isEmpty()) {
        continue;
      }
      Chunk currentChunk = mediaChunks.get(chunkIndex);
      Format2 trackFormat = currentChunk.trackFormat;
      // With shared sample queues only the format ids are compared, so formats with the same id
      // and different fields are not reported; otherwise full equality is used, and a null
      // lastFormat counts as changed.
      boolean formatChanged = options.sharedSampleQueues
          ? lastFormat == null || !trackFormat.id.equals(lastFormat.id)
          : !trackFormat.equals(lastFormat);
      if (formatChanged) {
        eventDispatcher.downstreamFormatChanged(
            trackFormat,
            currentChunk.trackSelectionData,
            primaryTrackType,
            currentChunk.trackSelectionReason,
            currentChunk.startTimeUs);
      }
      // Updated even when nothing was reported, so the next chunk is compared against this one.
      lastFormat = trackFormat;
    }
  }

  /**
   * Returns whether samples of the chunk at {@code discardStartIndex} have already been read.
   */
  private boolean canDiscardChunk(int discardStartIndex) {
    BaseMediaChunk discardChunk = mediaChunks.get(discardStartIndex);
    SampleQueue primarySampleQueue = this.primarySampleQueue;
    // Primary sample position in the same absolute numbering as sampleQueueWriteIndices.
    int end = primarySampleQueue.absoluteStartIndex + primarySampleQueue.length;
    int[] iArr = discardChunk.sampleQueueWriteIndices;
    Checks.checkArrayNotNull(iArr);
    // Returns true as soon as any queue reaches past the chunk's recorded start. Example: a start
    // index of 120 in the primary queue with absoluteStartIndex 100 and length 25 gives 125 > 120,
    // so the result is true.
    if (end > iArr[0]) {
      return true;
    }
    int i2 = 0;
    while (true) {
      SampleQueue[] sampleQueueArr = embeddedSampleQueues;
      if (i2 >= sampleQueueArr.length) {
        return false;
      }
      SampleQueue sampleQueue = sampleQueueArr[i2];
      // Embedded queue i2 is compared with slot i2 + 1, because slot 0 belongs to the primary
      // queue.
      if (sampleQueue.absoluteStartIndex + sampleQueue.length > iArr[i2 + 1]) {
        return true;
      }
      i2++;
    }
  }

  public final boolean isPendingReset() {
    return pendingResetPositionUs != C.TIME_UNSET;
  }

  @Override
  public boolean continueLoading(LoadContext loadingInfo) {
    long playbackPositionUs = loadingInfo.playbackPositionUs;
    try {
      TraceHelper.beginSection("continueLoading");
      // Only one load runs at a time, and nothing more is requested once the end of the stream has
      // been reached.
      if (loadingFinished || loader.currentLoadable != null) {
        return false;
      }
      boolean pendingReset = isPendingReset();
      List<BaseMediaChunk> chunkQueue;
      long loadPositionUs;
      // After a reset the chunk source gets no previous chunks, so it picks the next chunk from
      // the reset position alone.
      if (pendingReset) {
        chunkQueue = Collections.emptyList();
        loadPositionUs = pendingResetPositionUs;
      } else {
        chunkQueue = readOnlyMediaChunks;
        // Safe only because mediaChunks is non-empty whenever no reset is pending.
        loadPositionUs = ((BaseMediaChunk) DebugLogger.lastElement(mediaChunks)).endTimeUs;
      }
      long bufferedDurationUs = getBufferedDurationUs(playbackPositionUs);
      long seekTimeUs = pendingSeekTimeUs;
      boolean usePendingSeek = seekTimeUs != -1L;
      // A pending seek is dropped once it is resolved; otherwise it is used only when enough media
      // is already buffered.
      if (seekTimeUs != -1L) {
        boolean pendingSeekResolved = true;
        // Without dual queues the seek counts as resolved at once. With dual queues it is resolved
        // only by a queued chunk that covers seekTimeUs and has an unset durationUs; the scan
        // stops at the first chunk starting after the seek time.
        if (options.dualSampleQueues) {
          pendingSeekResolved = false;
          for (int i = 0; i < mediaChunks.size(); i++) {
            BaseMediaChunk mediaChunk = mediaChunks.get(i);
            if (mediaChunk.startTimeUs <= seekTimeUs && mediaChunk.endTimeUs >= seekTimeUs
                && mediaChunk.durationUs == C.TIME_UNSET) {
              pendingSeekResolved = true;
              break;
            }
            if (mediaChunk.startTimeUs > seekTimeUs) {
              break;
            }
          }
        }
        if (pendingSeekResolved) {
          pendingSeekTimeUs = -1L;
          usePendingSeek = false;
        } else if (getBufferedDurationUs(playbackPositionUs) >= options.minBufferDurationUs) {
          // Load from the pending seek position into the dual sample queues.
          loadPositionUs = pendingSeekTimeUs;
          chunkQueue = Collections.emptyList();
          // Zero buffered duration and an empty queue make the chunk source pick a chunk for the
          // seek time as if nothing were loaded.
          bufferedDurationUs = 0L;
        } else {
          usePendingSeek = false;
        }
      }
      chunkSource.getNextChunk(
          chunkHolder, chunkQueue, playbackPositionUs, loadPositionUs, bufferedDurationUs);
      boolean endOfStream = chunkHolder.endOfStream;
      // An end of stream seen while loading for a pending seek does not finish the stream; only
      // the normal path sets loadingFinished.
      boolean pendingSeekEndOfStream = endOfStream && usePendingSeek;
      boolean streamFinished = endOfStream && !usePendingSeek;
      Chunk loadable = chunkHolder.chunk;
      boolean discontinuity = loadable != null ? SegmentInfo.of(loadable.dataSpec).endOfStream : false;
      hasDiscontinuity = hasDiscontinuity || discontinuity;
      // The holder is reused on every call, so it is cleared before the next getNextChunk.
      chunkHolder.chunk = null;
      chunkHolder.endOfStream = false;
      if (streamFinished) {
        pendingResetPositionUs = C.TIME_UNSET;
        loadingFinished = true;
        return true;
      }
      // The source may return no chunk without ending the stream, for example while it waits;
      // false tells the caller nothing was started.
      if (loadable == null) {
        return false;
      }
      loadingChunk = loadable;
      boolean isMediaChunk = loadable instanceof BaseMediaChunk;
      if (isMediaChunk) {
        BaseMediaChunk mediaChunk = (BaseMediaChunk) loadable;
        if (pendingReset) {
          long resetPositionUs = pendingResetPositionUs;
          // When the first chunk after a reset does not start exactly at the reset position, every
          // queue is given the reset position as its start time.
          if (mediaChunk.startTimeUs != resetPositionUs) {
            primarySampleQueue.startTimeUs = resetPositionUs;
            for (SampleQueue sampleQueue : embeddedSampleQueues) {
              sampleQueue.startTimeUs = resetPositionUs;
            }
          }
          // Cleared only after a media chunk arrives; a non-media chunk such as an initialization
          // chunk leaves the reset pending, so the next call still starts from the reset position.
          pendingResetPositionUs = C.TIME_UNSET;
        }
        if (!usePendingSeek) {
          mediaChunk.queueMapping = sampleQueueMapping;
          SampleQueue[] sampleQueues = sampleQueueMapping.sampleQueues;
          int[] writeIndices = new int[sampleQueues.length];
          for (int i = 0; i < sampleQueues.length; i++) {
            SampleQueue sampleQueue = sampleQueues[i];
            // Absolute write position, so the index stays valid after samples are discarded from
            // the front. Example: absoluteStartIndex 100 with writeIndex 20 records 120.
            writeIndices[i] = sampleQueue.absoluteStartIndex + sampleQueue.writeIndex;
          }
          mediaChunk.sampleQueueWriteIndices = writeIndices;
          mediaChunks.add(mediaChunk);
        } else {
          // Seek chunks write into the dual queues and are not appended to mediaChunks, so
          // buffering, discarding and format reporting never see them.
          mediaChunk.queueMapping = dualSampleQueueMapping;
          SampleQueue[] sampleQueues = dualSampleQueueMapping.sampleQueues;
          int[] writeIndices = new int[sampleQueues.length];
          for (int i = 0; i < sampleQueues.length; i++) {
            SampleQueue sampleQueue = sampleQueues[i];
            writeIndices[i] = sampleQueue.absoluteStartIndex + sampleQueue.writeIndex;
          }
          mediaChunk.sampleQueueWriteIndices = writeIndices;
        }
      } else if (loadable instanceof ChunkExtractable) {
        ((ChunkExtractable) loadable).queueMapping = sampleQueueMapping;
      }
      if (options.discardEnabled && isMediaChunk && usePendingSeek && !pendingSeekEndOfStream) {
        pendingSeekTimeUs = ((MediaChunk) loadable).chunkIndex;
      } else if (pendingSeekTimeUs == -1L || usePendingSeek) {
        pendingSeekTimeUs = -1L;
      }
      // The retry count comes from the policy for the chunk type, unless the options set a
      // non-negative override.
      int minRetryCount = loadErrorHandlingPolicy.getMinimumLoadableRetryCount(loadable.type);
      if (options.useOverrideIndex) {
        int overrideIndex = options.overrideIndex;
        if (overrideIndex >= 0) {
          minRetryCount = overrideIndex;
        }
      }
      // The loader reports back through onLoadStarted, onLoadCompleted, onLoadCanceled or
      // onLoadError on this object.
      loader.startLoad(this, loadable, minRetryCount);
      return true;
    } finally {
      TraceHelper.endSection();
    }
  }

  /**
   * Returns the buffered duration of the queued media chunks from {@code positionUs}, including the
   * next chunk if it spans that position.
   * @param positionUs The current playback position in microseconds.
   * @return The buffered duration in microseconds, or 0 if no buffered data.
   */
  @Override
  public long getBufferedDurationUs(long positionUs) {
    // Sums, for each chunk, its overlap with the span from positionUs to the buffered position.
    long result = 0L;
    for (Chunk chunk : mediaChunks) {
      long bufferedPositionUs;
      if (isPendingReset()) {
        bufferedPositionUs = pendingResetPositionUs;
      } else {
        // Same rule as getBufferedPositionUs: an unfinished last chunk contributes nothing, and
        // the one before it contributes its end time.
        bufferedPositionUs = lastSeekPositionUs;
        MediaChunk last = (MediaChunk) DebugLogger.lastElement(mediaChunks);
        if (!last.isLoadCompleted()) {
          if (mediaChunks.size() > 1) {
            last = mediaChunks.get(mediaChunks.size() - 2);
            if (last != null) {
              bufferedPositionUs = Math.max(bufferedPositionUs, last.endTimeUs);
            }
          }
        } else {
          bufferedPositionUs = Math.max(bufferedPositionUs, last.endTimeUs);
        }
        bufferedPositionUs = Math.max(bufferedPositionUs, primarySampleQueue.getLargestQueuedTimestampUs());
      }
      // Example: a chunk from 0 to 2,000,000 µs, a buffered position of 1,500,000 and positionUs
      // 500,000 give min(1.5 s, 2 s) - max(0, 0.5 s) = 1,000,000 µs; a negative or zero overlap
      // adds nothing.
      long overlappingDuration = Math.min(bufferedPositionUs, chunk.endTimeUs) - Math.max(chunk.startTimeUs, positionUs);
      if (overlappingDuration > 0L) {
        result += overlappingDuration;
      }
    }
    Chunk nextChunk = this.nextChunk;
    // The next chunk counts only when positionUs falls inside it, and it adds its full remainder
    // from that position.
    if (nextChunk != null && nextChunk.startTimeUs <= positionUs && positionUs <= nextChunk.endTimeUs) {
      result += nextChunk.endTimeUs - Math.max(nextChunk.startTimeUs, positionUs);
    }
    return result;
  }

  @Override
  public long getBufferedPositionUs() {
    // A finished load wins over a pending reset; getNextLoadPositionUs checks these two in the
    // opposite order.
    if (loadingFinished) {
      return C.TIME_END_OF_SOURCE;
    } else if (isPendingReset()) {
      return pendingResetPositionUs;
    } else {
      long bufferedPositionUs = lastSeekPositionUs;
      MediaChunk lastMediaChunk = (MediaChunk) DebugLogger.lastElement(mediaChunks);
      // An unfinished last chunk may be only partly written, so the end of the chunk before it is
      // used instead; with a single unfinished chunk the value falls back to lastSeekPositionUs
      // and the largest queued timestamp.
      if (!lastMediaChunk.isLoadCompleted()) {
        if (mediaChunks.size() > 1) {
          lastMediaChunk = mediaChunks.get(mediaChunks.size() - 2);
          if (lastMediaChunk != null) {
            bufferedPositionUs = Math.max(bufferedPositionUs, lastMediaChunk.endTimeUs);
          }
        }
      } else {
        bufferedPositionUs = Math.max(bufferedPositionUs, lastMediaChunk.endTimeUs);
      }
      // The largest queued timestamp can run ahead of the chunk ends.
      return Math.max(bufferedPositionUs, primarySampleQueue.getLargestQueuedTimestampUs());
    }
  }

  /**
   * Returns the next load time, or {@link C#TIME_END_OF_SOURCE} if loading has finished.
   * @return The next load time, or {@link C#TIME_END_OF_SOURCE} if loading has finished.
   */
  @Override
  public long getNextLoadPositionUs() {
    // A pending reset is checked first, so a reset after the stream finished still reports the
    // reset position.
    if (isPendingReset()) {
      return pendingResetPositionUs;
    } else if (loadingFinished) {
      return C.TIME_END_OF_SOURCE;
    } else {
      // The end of the last queued chunk, which is also where continueLoading asks the source to
      // continue.
      return ((Chunk) DebugLogger.lastElement(mediaChunks)).endTimeUs;
    }
  }

  @Override
  public boolean isLoading() {
    return loader.currentLoadable != null;
  }

  @Override
  public void maybeThrowError() {
    try {
      Loader loader = this.loader;
      // Loader errors are rethrown first, then sample queue errors, then source errors.
      loader.maybeThrowError();
      primarySampleQueue.throwError();
      // The source's fatal error and the manifest loader's error are rethrown only while no load
      // is running.
      if (loader.currentLoadable == null) {
        DashChunkSource dashChunkSource = (DashChunkSource) chunkSource;
        IOException fatalError = dashChunkSource.fatalError;
        if (fatalError != null) {
          throw fatalError;
        }
        dashChunkSource.manifestLoader.maybeThrowError();
      }
    } catch (Throwable e) {
      // Rethrows checked IOExceptions from an override that declares none.
      throw sneakyThrow(e);
    }
  }

  // Loader callback implementation.
  @Override
  public void onLoadCanceled(Loadable loadable, boolean released) {
    Chunk chunk = (Chunk) loadable;
    // Cleared first so discardBuffer and onLoadError no longer treat this chunk as the active
    // load.
    loadingChunk = null;
    LoadEventInfo loadEventInfo = StatsDataSource.toLoadMediaInfo(chunk.dataSpec, chunk.dataSource);
    eventDispatcher.loadCanceled(
        loadEventInfo,
        new MediaLoadData(
            chunk.trackFormat,
            chunk.trackSelectionData,
            chunk.type,
            primaryTrackType,
            chunk.trackSelectionReason,
            Util.A0F(chunk.startTimeUs),
            Util.A0F(chunk.endTimeUs)));
    // When the loader itself is being released, the queues are left alone because onLoaderReleased
    // frees them.
    if (!released) {
      // During a pending reset all queued samples are dropped, since loading restarts from the
      // reset position.
      if (isPendingReset()) {
        primarySampleQueue.reset(false);
        for (SampleQueue sampleQueue : embeddedSampleQueues) {
          sampleQueue.reset(false);
        }
      } else if (chunk instanceof BaseMediaChunk && mediaChunks.contains(chunk)) {
        // Drops the canceled chunk with every later chunk and their samples; emptying the list
        // makes the next load start at the canceled chunk's start time.
        discardUpstreamChunk(mediaChunks.indexOf(chunk));
        if (mediaChunks.isEmpty()) {
          pendingResetPositionUs = chunk.startTimeUs;
        }
      }
      // Called on every cancel that is not a release, so the owner can schedule more loading.
      loadCallback.onStreamReleased(this);
    }
  }

  @Override
  public void onLoadCompleted(Loadable loadable, long elapsedRealtimeMs, long loadDurationMs) {
    Chunk chunk = (Chunk) loadable;
    loadingChunk = null;
    // A successful load clears both stored errors.
    playlistError = null;
    responseError = null;
    // The chunk source hears about the completion before the completion event is dispatched.
    chunkSource.onChunkLoadCompleted(chunk);
    LoadEventInfo loadEventInfo = StatsDataSource.toLoadMediaInfo(chunk.dataSpec, chunk.dataSource);
    eventDispatcher.loadCompleted(
        chunk.trackFormat,
        loadEventInfo,
        chunk.trackSelectionData,
        chunk.type,
        primaryTrackType,
        chunk.trackSelectionReason,
        chunk.startTimeUs,
        chunk.endTimeUs);
    loadCallback.onStreamReleased(this);
  }

  @Override
  public LoadErrorAction onLoadError(Loadable loadable, IOException error, int errorCount) {
    Chunk chunk = (Chunk) loadable;
    if (error instanceof InvalidResponseCodeException) {
      responseError = (InvalidResponseCodeException) error;
    } else if (error instanceof ParserException) {
      playlistError = (ParserException) error;
    }
    StatsDataSource dataSource = chunk.dataSource;
    long bytesLoaded = dataSource.bytesLoaded;
    boolean isMediaChunk = chunk instanceof BaseMediaChunk;
    // skipRetry is taken from chunks that carry it, unless strict resume is on.
    boolean skipRetry =
        !useStrictResume && chunk instanceof ChunkInitializable ? ((ChunkInitializable) chunk).skipRetry : false;
    // Captured before any change; the cancel path discards from this index.
    int lastChunkIndex = mediaChunks.size() - 1;
    boolean cancelable = true;
    // A media chunk in the queue that has loaded bytes or asks to skip retry cannot be cancelled
    // once the last chunk's samples are already past its recorded start, because its data is
    // already in use.
    if ((bytesLoaded != 0L || skipRetry) && isMediaChunk && mediaChunks.contains(chunk)
        && canDiscardChunk(lastChunkIndex)) {
      cancelable = false;
    }
    DataSpec dataSpec = chunk.dataSpec;
    LoadEventInfo loadEventInfo = StatsDataSource.toLoadMediaInfo(dataSpec, dataSource);
    int type = chunk.type;
    int trackType = primaryTrackType;
    Format2 trackFormat = chunk.trackFormat;
    int trackSelectionReason = chunk.trackSelectionReason;
    Object trackSelectionData = chunk.trackSelectionData;
    long startTimeUs = chunk.startTimeUs;
    long startTimeMs = Util.A0F(startTimeUs);
    long endTimeUs = chunk.endTimeUs;
    long endTimeMs = Util.A0F(endTimeUs);
    MediaLoadData mediaLoadData = new MediaLoadData(
        trackFormat, trackSelectionData, type, trackType, trackSelectionReason, startTimeMs, endTimeMs);
    LoadErrorInfo loadErrorInfo = new LoadErrorInfo(loadEventInfo, mediaLoadData, error, errorCount);
    DashChunkSource dashChunkSource = (DashChunkSource) chunkSource;
    // Diagnostic map filled throughout; its "cancel" and "reason" entries record the decision
    // taken.
    HashMap map = DashChunkSource.createLogMap(dashChunkSource);
    DashChunkSource.addLogFields(dashChunkSource, map);
    map.put("is_predicted", SegmentInfo.of(dataSpec).isPredicted);
    map.put("segment_predicted_number", SegmentInfo.of(dataSpec).predictedSegmentNumber);
    IOException loadError = loadErrorInfo.exception;
    if (loadError != null) {
      map.put("exception", loadError.getLocalizedMessage());
      StringWriter writer = new StringWriter();
      loadError.printStackTrace(new PrintWriter(writer));
      map.put("stack_trace", writer.toString());
    }
    boolean cancelLoad = false;
    // Breaking out of decision skips the final putBoolean because that branch already wrote
    // "cancel"; breaking out of putCancel falls through to it.
    decision:
    {
      putCancel:
      {
        if (cancelable) {
          ChunkSourceOptions sourceOptions = dashChunkSource.options;
          dashChunkSource.errorCount += 1L;
          // Failures are grouped by chunk end time; a different end time counts as a new failed
          // chunk for the 504 refresh check.
          boolean newFailedChunk = dashChunkSource.lastFailedChunkEndTimeUs != endTimeUs;
          dashChunkSource.lastFailedChunkEndTimeUs = endTimeUs;
          boolean isResponseCodeError = loadError instanceof InvalidResponseCodeException;
          if (isResponseCodeError) {
            InvalidResponseCodeException responseCodeError = (InvalidResponseCodeException) loadError;
            boolean retryable = ResponseHeaders.isRetryable(responseCodeError.headerFields);
            map.put("response_code", responseCodeError.responseCode);
            int responseCode = responseCodeError.responseCode;
            // For a 404 on a predicted media segment, the named response header is looked up and
            // parsed.
            if (responseCode == 404 && isMediaChunk && SegmentInfo.of(dataSpec).predictedSegmentNumber > 0L) {
              Map<String, List<String>> headerFields = responseCodeError.headerFields;
              try {
                List nextSegmentIds = HeaderLookup.getList("x-fb-next-valid-segment-id", headerFields);
                if (nextSegmentIds != null && nextSegmentIds.size() > 0) {
                  // The parsed value is not used.
                  Long.parseLong(HeaderLookup.getString(nextSegmentIds, 0));
                }
              } catch (NumberFormatException ignored) {
              }
            }
            if (responseCode == 404) {
              // Below five errors a 404 first tries a manifest refresh. A controller that is
              // present but declines leaves cancelLoad true, and the dynamic check follows.
              if (dashChunkSource.errorCount < 5L) {
                ManifestRefreshController controller = dashChunkSource.manifestRefreshController;
                if (controller != null) {
                  cancelLoad = true;
                  if (controller.onChunkLoadError(chunk, true)) {
                    dashChunkSource.manifestRefreshRequested = true;
                    map.put("cancel", "true");
                    map.put("reason", "requested_manifest_refresh");
                    break decision;
                  }
                }
                if (dashChunkSource.manifest.dynamic) {
                  map.put("cancel", "true");
                  map.put("reason", "dynamic_manifest");
                  cancelLoad = true;
                  break decision;
                }
              }
              // A 404 that is not handled above is fatal: it is stored as fatalError, and
              // maybeThrowError rethrows it once no load is running.
              if (!dashChunkSource.manifest.dynamic) {
                SegmentInfo.of(dataSpec);
              }
              dashChunkSource.fatalError = responseCodeError;
              map.put("reason", "fatal");
              cancelLoad = true;
              break putCancel;
            }
            // These codes are treated as fatal at once, without retries.
            if (responseCode == 410 || responseCode == 417 || responseCode == 403) {
              dashChunkSource.fatalError = responseCodeError;
              map.put("reason", "fatal");
              cancelLoad = true;
              break putCancel;
            }
            if (responseCode == 504) {
              ManifestRefreshController controller = dashChunkSource.manifestRefreshController;
              // A 504 cancels only when the controller accepts a manifest refresh; otherwise it
              // falls through to the generic handling below.
              if (controller != null && controller.onChunkLoadError(chunk, newFailedChunk)) {
                cancelLoad = true;
                dashChunkSource.manifestRefreshRequested = true;
                map.put("reason", "504");
                break putCancel;
              }
            }
            cancelLoad = true;
            // Five or more errors on the source make any other response code fatal.
            if (dashChunkSource.errorCount >= 5L) {
              dashChunkSource.fatalError = responseCodeError;
              map.put("reason", "too_many_retries");
              MapWriter.putBoolean("cancel", map, true);
              map.put("exception", responseCodeError);
              break decision;
            }
            // A 503 that the headers mark retryable is retried rather than cancelled, and the
            // source keeps count of these retries.
            if (responseCode == 503) {
              if (retryable) {
                dashChunkSource.retryable503Count++;
                map.put("reason", "one_503");
                cancelLoad = false;
                break putCancel;
              }
            } else if (responseCode == 416 && retryable) {
              map.put("reason", "416");
              break putCancel;
            }
          }
          // Errors without a response code, and response codes not handled above, reach here. A
          // controller that accepts a refresh leads to cancelling, and everything else goes
          // through the fallback logic.
          ManifestRefreshController controller = dashChunkSource.manifestRefreshController;
          if (controller == null || !controller.onChunkLoadError(chunk, false)) {
            // On a static manifest a 404 past the last segment cancels the load. Example: first
            // segment 1, shift 0 and 10 segments give a last number of 10, so a next chunk index
            // of 11 cancels.
            if (!dashChunkSource.manifest.dynamic && chunk instanceof MediaChunk && isResponseCodeError
                && ((InvalidResponseCodeException) loadError).responseCode == 404) {
              PeriodTrack periodTrack =
                  dashChunkSource.periodTracks[dashChunkSource.trackSelection.indexOf(trackFormat)];
              long segmentCount = periodTrack.segmentIndex.getSegmentCount(periodTrack.periodDurationUs);
              if (segmentCount != -1L && segmentCount != 0L) {
                long lastSegmentNum = periodTrack.segmentIndex.getFirstSegmentNum()
                    + periodTrack.segmentNumShift + segmentCount - 1L;
                if (((MediaChunk) chunk).getNextChunkIndex() > lastSegmentNum) {
                  cancelLoad = true;
                  dashChunkSource.missingSegmentDetected = true;
                  map.put("reason", "missing_segment_workaround");
                  break putCancel;
                }
              }
            }
            int trackIndex = dashChunkSource.trackSelection.indexOf(trackFormat);
            PeriodTrack[] periodTracks = dashChunkSource.periodTracks;
            PeriodTrack periodTrack = periodTracks[trackIndex];
            BaseUrlExclusionList exclusionList = dashChunkSource.baseUrlExclusionList;
            BaseUrl selectedBaseUrl =
                exclusionList.selectBaseUrl(((Representation) periodTrack.representation).baseUrls);
            // If the exclusion list now picks a different base URL for this track, the load is
            // cancelled so the next request can use it.
            if (selectedBaseUrl != null && !periodTrack.selectedBaseUrl.equals(selectedBaseUrl)) {
              map.put("reason", "base_url_has_changed");
              cancelLoad = true;
              map.put("cancel", true);
              break decision;
            }
            TrackSelection trackSelection = dashChunkSource.trackSelection;
            List<BaseUrl> baseUrls = ((Representation) periodTrack.representation).baseUrls;
            long nowMs = SystemClock.elapsedRealtime();
            int trackCount = trackSelection.length();
            int excludedTrackCount = 0;
            // Counts the tracks in the selection that are excluded at this moment.
            for (int i = 0; i < trackCount; i++) {
              if (trackSelection.isTrackExcluded(i, nowMs)) {
                excludedTrackCount++;
              }
            }
            AbstractCollection priorities = SetFactory.newHashSet();
            // The options are the distinct base URL priorities; base URLs that share a priority
            // count once.
            for (int i = 0; i < baseUrls.size(); i++) {
              DebugLogger.addInteger(priorities, baseUrls.get(i).priority);
            }
            int optionCount = priorities.size();
            AbstractCollection availablePriorities = SetFactory.newHashSet();
            ArrayList availableBaseUrls = BaseUrlExclusionList.getAvailableBaseUrls(exclusionList, baseUrls);
            for (int i = 0; i < availableBaseUrls.size(); i++) {
              DebugLogger.addInteger(availablePriorities, ((BaseUrl) availableBaseUrls.get(i)).priority);
            }
            // Priorities with no available base URL count as excluded.
            int excludedOptionCount = optionCount - availablePriorities.size();
            int availableTrackCount = trackCount - excludedTrackCount;
            String reason;
            // With at most one usable track and at most one usable priority there is nothing to
            // fall back to, so the error is retried.
            if (availableTrackCount <= 1 && optionCount - excludedOptionCount <= 1) {
              reason = "no_fallback_options_are_available";
            } else {
              fallback:
              {
                if (FallbackPolicy.isEligibleForFallback(loadError)) {
                  // 1 excludes the base URL, 2 excludes the track.
                  int fallbackType = 1;
                  long exclusionDurationMs;
                  // Prefers excluding the base URL for 300,000 ms when more than one priority is
                  // usable; otherwise it excludes the track for 60,000 ms, provided more than one
                  // track is usable. Example: three tracks with one excluded and a single priority
                  // give track exclusion with 3 - 1 = 2 options.
                  if (optionCount - excludedOptionCount > 1) {
                    exclusionDurationMs = 300000L;
                  } else {
                    fallbackType = 2;
                    if (availableTrackCount <= 1) {
                      break fallback;
                    }
                    exclusionDurationMs = 60000L;
                    optionCount = trackCount;
                    excludedOptionCount = excludedTrackCount;
                  }
                  if (optionCount - excludedOptionCount > 1) {
                    if (fallbackType == 2) {
                      TrackSelection selection = dashChunkSource.trackSelection;
                      // The load is cancelled only if the track selection accepts the exclusion.
                      cancelLoad = selection.excludeTrack(selection.indexOf(trackFormat), exclusionDurationMs);
                    } else {
                      BaseUrl baseUrl = periodTrack.selectedBaseUrl;
                      long excludeUntilMs = SystemClock.elapsedRealtime() + exclusionDurationMs;
                      String serviceLocation = baseUrl.serviceLocation;
                      Map<String, Long> excludedServiceLocations = exclusionList.excludedServiceLocations;
                      // Keeps the later of the existing and the new exclusion deadline, so a
                      // shorter exclusion never shortens an earlier one.
                      TimestampMaps.putLong(serviceLocation, excludedServiceLocations,
                          excludedServiceLocations.containsKey(serviceLocation)
                              ? Math.max(excludeUntilMs,
                                  Unboxer.toLong(excludedServiceLocations.get(serviceLocation)))
                              : excludeUntilMs);
                      int priority = baseUrl.priority;
                      // A priority of Integer.MIN_VALUE is not added to the priority exclusions.
                      if (priority != Integer.MIN_VALUE) {
                        Integer priorityKey = priority;
                        Map<Integer, Long> excludedPriorities = exclusionList.excludedPriorities;
                        TimestampMaps.putLong(priorityKey, excludedPriorities,
                            excludedPriorities.containsKey(priorityKey)
                                ? Math.max(excludeUntilMs, Unboxer.toLong(excludedPriorities.get(priorityKey)))
                                : excludeUntilMs);
                      }
                      cancelLoad = true;
                    }
                    Boolean blockListed = cancelLoad;
                    LogHelper.logFormatted("Track: blockListed=%s, chunk.trackFormat=%s, responseCode=%s",
                        "DefaultDashChunkSource",
                        new Object[] {blockListed, trackFormat,
                            isResponseCodeError
                                ? Integer.valueOf(((InvalidResponseCodeException) loadError).responseCode)
                                : "N/A"});
                    // Records which track was blocked, or -1 when the exclusion failed.
                    dashChunkSource.blockedTrackIndex = cancelLoad ? trackIndex : -1;
                    dashChunkSource.lastLoadError = loadError;
                    String url = periodTracks[trackIndex].selectedBaseUrl.url;
                    Object[] formatArgs = new Object[4];
                    formatArgs[0] = blockListed;
                    Integer trackIndexValue = trackIndex;
                    formatArgs[1] = trackIndexValue;
                    formatArgs[2] = dashChunkSource.trackSelection.length();
                    formatArgs[3] = trackFormat.toString();
                    String description = String.format("Track:[%b, %d of %d, %s]", formatArgs);
                    TrackBlocklistEvent blocklistEvent = new TrackBlocklistEvent(loadError, url, description);
                    LoadEventData sourceEventDispatcher = dashChunkSource.eventDispatcher;
                    if (sourceEventDispatcher != null) {
                      // The blocklist event goes to the source's dispatcher only when the source
                      // has one.
                      sourceEventDispatcher.dispatchEvent(new EventTask(blocklistEvent, 1));
                    }
                    if (sourceOptions.logBlocklistDetails) {
                      map.put("track_index", trackIndexValue);
                      map.put("track_format", trackFormat.toString());
                      map.put("track_selection", dashChunkSource.trackSelection.hashCode());
                      map.put("block_succeeded", blockListed);
                      map.put("status_code", ((InvalidResponseCodeException) loadError).responseCode);
                    }
                    map.put("cancel", blockListed);
                    break decision;
                  }
                }
              }
              // Reached when fallback is not eligible for this error or has too few options; the
              // error is retried.
              reason = "no_fallback_resources_are_available";
            }
            map.put("reason", reason);
            cancelLoad = false;
          } else {
            // A controller that accepted a refresh cancels the load.
            map.put("reason", "fall_through_manifest_refrsh");
            cancelLoad = true;
          }
        } else {
          // When the chunk's data is already in use, the code keeps cancelLoad false and only
          // records the reason.
          map.put("reason", "non_cancelable");
        }
      }
      MapWriter.putBoolean("cancel", map, cancelLoad);
    }
    LoadErrorAction retry;
    // Cancelling needs both a cancel decision and a cancelable chunk.
    if (cancelLoad && cancelable) {
      // Marks the action fatal only when the options ask for it and the source has stored a fatal
      // error.
      if (options.fatalOnSourceError && dashChunkSource.fatalError != null) {
        retry = Loader.DONT_RETRY_FATAL;
      } else {
        retry = Loader.DONT_RETRY;
      }
      if (isMediaChunk && mediaChunks.contains(chunk)) {
        // Drops the last chunk and its samples; if that empties the queue, loading resets to the
        // last seek position.
        discardUpstreamChunk(lastChunkIndex);
        if (mediaChunks.isEmpty()) {
          pendingResetPositionUs = lastSeekPositionUs;
        }
      }
    } else {
      if (cancelLoad) {
        Log.w("ChunkSampleStream", "Ignoring attempt to cancel non-cancelable load.");
      }
      // Retries use the policy's delay, and an unset delay ends in a fatal no-retry action.
      long retryDelayMs = loadErrorHandlingPolicy.getRetryDelayMsFor(loadErrorInfo);
      if (retryDelayMs != C.TIME_UNSET) {
        retry = new LoadErrorAction(0, retryDelayMs);
      } else {
        retry = Loader.DONT_RETRY_FATAL;
      }
    }
    int actionType = retry.type;
    // Action types 0 and 1 are treated as retries; the event reports canceled for every other
    // type.
    boolean isRetry = actionType == 0 || actionType == 1;
    boolean canceled = !isRetry;
    eventDispatcher.loadError(
        trackFormat,
        loadEventInfo,
        error,
        trackSelectionData,
        type,
        trackType,
        trackSelectionReason,
        startTimeUs,
        endTimeUs,
        canceled);
    // Like cancel and completion, a final error clears loadingChunk and notifies loadCallback; a
    // retry leaves both in place.
    if (!isRetry) {
      loadingChunk = null;
      loadCallback.onStreamReleased(this);
    }
    // Records whether the most recent error led to a retry.
    lastLoadErrorRetried = isRetry;
    return retry;
  }

  @Override
  public void onLoadStarted(Loadable loadable, int retryCount) {
    Chunk chunk = (Chunk) loadable;
    // Forwards the start, including the retry count, to the event dispatcher without changing any
    // state.
    LoadEventInfo loadEventInfo = StatsDataSource.toLoadMediaInfo(chunk.dataSpec, chunk.dataSource);
    eventDispatcher.loadStarted(
        chunk.trackFormat,
        loadEventInfo,
        chunk.trackSelectionData,
        chunk.type,
        primaryTrackType,
        chunk.trackSelectionReason,
        retryCount,
        chunk.startTimeUs,
        chunk.endTimeUs);
  }

  // ReleaseCallback implementation.
  @Override
  public void onLoaderReleased() {
    // Frees every sample queue after the loader is released.
    primarySampleQueue.release();
    for (SampleQueue sampleQueue : embeddedSampleQueues) {
      sampleQueue.release();
    }
    PeriodTrack[] periodTracks = ((DashChunkSource) chunkSource).periodTracks;
    // Releases the extractor of each period track that has a sample holder.
    for (PeriodTrack periodTrack : periodTracks) {
      SampleHolder sampleHolder = periodTrack.releaser;
      if (sampleHolder != null) {
        ((SampleHolderImpl) sampleHolder).extractor.release();
      }
    }
    ChunkSourceReleaser<T> releaser = this.releaser;
    if (releaser != null) {
      StreamReleaseHandler releaseHandler = (StreamReleaseHandler) releaser;
      // The handler's map is shared, so the removal happens under its lock, and the prefetch
      // player of the removed controller is stopped.
      synchronized (releaseHandler) {
        ManifestRefreshController releasedController = releaseHandler.controllersByStream.remove(this);
        if (releasedController != null) {
          releasedController.prefetchPlayer.stop();
        }
      }
    }
  }

  // SampleStream implementation.
  @Override
  public int readData(FormatHolder formatHolder, DecoderInputBuffer buffer, int readFlags) {
    if (isPendingReset()) {
      // -3 is Media3's nothing-read result; reads wait until the reset's first chunk arrives.
      return -3;
    }
    FeatureFlags.isEnabled(FeatureFlag.TRACE_READS);
    int result = primarySampleQueue.readData(buffer, formatHolder, readFlags, loadingFinished);
    // -4, a sample read into the buffer, advances readIndex so that a format change can be
    // reported.
    if (result == -4) {
      notifyDownstreamFormat();
    }
    return result;
  }

  @Override
  public void discardBuffer(long positionUs) {
    Loader loader = this.loader;
    // Nothing is trimmed while the loader has a pending loadable or a reset is pending.
    if (loader.pendingLoadable != null || isPendingReset()) {
      return;
    }
    Chunk loadingChunk = this.loadingChunk;
    List<BaseMediaChunk> queue = readOnlyMediaChunks;
    DashChunkSource source = (DashChunkSource) chunkSource;
    ChunkSourceOptions sourceOptions = source.options;
    if (sourceOptions.refreshTrackSelection || sourceOptions.limitQualityOnRefresh) {
      TrackSelection trackSelection = source.trackSelection;
      if (trackSelection instanceof RefreshableTrackSelection) {
        AdaptiveTrackSelection adaptiveTrackSelection = (AdaptiveTrackSelection) trackSelection;
        // The refresh flag is consumed once. If the selection has not played yet and
        // limitQualityOnRefresh is set, the source's quality index limit is capped at 2.
        if (adaptiveTrackSelection.needsRefresh) {
          adaptiveTrackSelection.needsRefresh = false;
          if (!adaptiveTrackSelection.hasPlayed && sourceOptions.limitQualityOnRefresh) {
            source.qualityIndexLimit = Math.min(source.qualityIndexLimit, 2);
          }
        }
      }
    }
    // Cancelling the active load needs no fatal error, the option enabled and the track
    // selection's agreement.
    if (source.fatalError == null && sourceOptions.cancelLoadEnabled
        && source.trackSelection.shouldCancelChunkLoad(loadingChunk, queue, positionUs)) {
      int lastIndex = CollectionFactory.lastIndex(mediaChunks);
      // At least 4,000,000 µs (4 s) must be buffered ahead before the running load may be
      // cancelled.
      if (lastIndex >= 0 && getBufferedDurationUs(positionUs) >= 4000000L) {
        MediaChunk lastChunk = mediaChunks.get(lastIndex);
        // Cancels only an unfinished last chunk whose samples are not yet past its recorded start.
        if (!lastChunk.isLoadCompleted() && loader.currentLoadable != null && !canDiscardChunk(lastIndex)) {
          // onLoadCanceled drops the chunk with its samples once the loader has stopped writing.
          loader.cancelLoading();
        }
      }
    }
    if (loader.currentLoadable == null) {
      int preferredQueueSize;
      TrackSelection trackSelection;
      // With a fatal error or fewer than two tracks the whole queue is kept; otherwise the track
      // selection chooses how many chunks to keep.
      if (source.fatalError == null && (trackSelection = source.trackSelection).length() >= 2) {
        preferredQueueSize = trackSelection.evaluateQueueSize(queue, positionUs);
      } else {
        preferredQueueSize = queue.size();
      }
      if (preferredQueueSize < mediaChunks.size()) {
        int size = mediaChunks.size();
        // Scans from the preferred size for the first chunk where canDiscardChunk is false, and
        // discards that chunk and everything after it.
        for (int i = preferredQueueSize; i < size; i++) {
          if (!canDiscardChunk(i)) {
            if (i != -1) {
              // The old end time is read before the discard, so the event covers the whole removed
              // range.
              long endTimeUs = ((Chunk) DebugLogger.lastElement(mediaChunks)).endTimeUs;
              Chunk firstRemovedChunk = discardUpstreamChunk(i);
              if (mediaChunks.isEmpty()) {
                pendingResetPositionUs = lastSeekPositionUs;
              }
              // Removing chunks means there is media left to load, so loadingFinished is cleared.
              loadingFinished = false;
              eventDispatcher.upstreamDiscarded(primaryTrackType, firstRemovedChunk.startTimeUs, endTimeUs);
            }
            return;
          }
        }
      }
    }
  }

  @Override
  public int skipData(long positionUs) {
    if (isPendingReset()) {
      return 0;
    }
    // The count comes first and the read index moves after it; if nothing is skipped, readIndex is
    // left alone.
    int skipCount = primarySampleQueue.skipCount(positionUs, loadingFinished);
    FeatureFlags.isEnabled(FeatureFlag.TRACE_READS);
    primarySampleQueue.advanceReadIndex(skipCount);
    if (skipCount > 0) {
      notifyDownstreamFormat();
    }
    return skipCount;
  }

  @Override
  public boolean isReady() {
    if (isPendingReset()) {
      return false;
    }
    // The primary queue alone decides readiness; the embedded queues are not consulted.
    return primarySampleQueue.hasNextSample(loadingFinished);
  }

  /** Rethrows {@code thrown} without declaring its checked type. */
  private static <E extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws E {
    // Type erasure removes the cast, and at the call site E is inferred as an unchecked type, so
    // any Throwable, including a checked one, propagates unchanged.
    throw (E) thrown;
  }
}
