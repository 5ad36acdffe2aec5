/*
 * Media period that fetches one format's data in a single load, keeps the bytes in memory and
 * exposes them through SampleStream objects made in selectTracks. prepare completes at once, so
 * selectTracks and continueLoading can follow it directly. continueLoading hands this object to
 * loader.startLoad as the callback. The onLoadCompleted, onLoadError and onLoadCanceled callbacks
 * record the outcome in loaded, data and dataSize and forward it to eventDispatcher. The loaded
 * flag and loader.currentLoad together decide the buffered and next-load positions.
 */
package app.support;

import java.io.IOException;
import java.util.ArrayList;

public final class SingleSampleMediaPeriod implements TrackContainer, ChunkLoadListener {
  public int dataSize;
  public final DataSpec dataSource;
  public final DataSourceFactory dataSourceFactory;
  public final LoadEventData eventDispatcher;
  public final Format2 format;
  public final long durationUs;
  /**
   * Filled only by onLoadCompleted, which rejects a null array through Checks.checkNotNull.
   */
  public byte[] data;
  public final LoadErrorHandlingPolicy loadErrorHandlingPolicy;
  public final Loader loader;
  /**
   * Set both on success and on a failure that is given up, so a failed load ends loading instead
   * of restarting.
   */
  public boolean loaded;
  public final ArrayList<SampleStream> sampleStreams;
  public final EntryTable trackGroups;
  public final TransferListener2 transferListener;

  public SingleSampleMediaPeriod(Format2 format2, DataSourceFactory dataSourceFactory, DataSpec dataSpec, TransferListener2 transferListener2, LoadEventData loadEventData, LoadErrorHandlingPolicy loadErrorHandlingPolicy, ChunkExtractorFactory chunkExtractorFactory) {
    this.dataSource = dataSpec;
    this.dataSourceFactory = dataSourceFactory;
    this.transferListener = transferListener2;
    this.format = format2;
    this.durationUs = -9223372036854775807L;
    this.loadErrorHandlingPolicy = loadErrorHandlingPolicy;
    this.eventDispatcher = loadEventData;
    // A single group with an empty id, holding only the one format.
    this.trackGroups = new EntryTable(new TableItem[]{new TableItem("", new Format2[]{format2})});
    this.sampleStreams = SharedHelpers.newArrayList();
    // A non-null extractor factory selects the factory constructor; otherwise the loader is
    // created with a name.
    this.loader = chunkExtractorFactory != null ? new Loader(chunkExtractorFactory) : new Loader("SingleSampleMediaPeriod");
  }

  @Override
  public final boolean continueLoading(LoadContext loadContext) {
    // Starts at most one load. It refuses while a load is running, after a fatal loader error, or
    // once loaded is set.
    if (this.loaded || this.loader.currentLoad != null || this.loader.fatalError != null) {
      return false;
    }
    DataSource dataSource = this.dataSourceFactory.createDataSource();
    if (this.transferListener != null) {
      dataSource.addTransferListener(this.transferListener);
    }
    DataLoadable dataLoadable = new DataLoadable(dataSource, this.dataSource);
    // A retry count of -1 becomes 3. For example, with -1 the load may fail up to 3 times before
    // onLoadError gives up.
    int i = ((DefaultLoadPolicy) this.loadErrorHandlingPolicy).minLoadableRetryCount;
    if (i == -1) {
      i = 3;
    }
    this.loader.startLoad(this, dataLoadable, i);
    LoadEventData loadEventData = this.eventDispatcher;
    LoadMediaInfo loadMediaInfo = new LoadMediaInfo(this.dataSource);
    Format2 format2 = this.format;
    loadEventData.post(new LoadEventTask(loadMediaInfo, new LoadEventInfo(format2, null, 1, -1, 0, 0L, -9223372036854775807L), loadEventData, 0));
    return true;
  }

  @Override
  public final void discardBuffer(long j, boolean z) {
  }

  @Override
  public final long adjustTrackSelectionSeek(SeekParameters seekParameters, long j) {
    return j;
  }

  @Override
  public final long getAdjustedSeekPositionUs(long j) {
    // Before loading finishes this returns 0; afterwards it returns Long.MIN_VALUE.
    return this.loaded ? Long.MIN_VALUE : 0L;
  }

  @Override
  public final long getBufferedPositionUs() {
    return this.loaded ? Long.MIN_VALUE : 0L;
  }

  @Override
  public final long getNextLoadPositionUs() {
    // This is 0 only while nothing has loaded and no load is running; otherwise it is
    // Long.MIN_VALUE.
    return !this.loaded && this.loader.currentLoad == null ? 0L : Long.MIN_VALUE;
  }

  @Override
  public final EntryTable getTrackGroups() {
    return this.trackGroups;
  }

  @Override
  public final boolean isLoading() {
    return StringUtils.isNotNull(this.loader.currentLoad);
  }

  @Override
  public final void onLoadCanceled(LoadableHolder loadableHolder, boolean z) {
    DataLoadable dataLoadable = (DataLoadable) loadableHolder;
    LoadDataInfo loadDataInfo = dataLoadable.stats;
    LoadMediaInfo mediaInfo = LoadDataInfo.toMediaInfo(dataLoadable.dataSpec, loadDataInfo);
    LoadEventData loadEventData = this.eventDispatcher;
    long elapsedSince = BinderUtils.elapsedSince(0L);
    loadEventData.loadCanceled(mediaInfo, new LoadEventInfo(null, null, 1, -1, 0, elapsedSince, -9223372036854775807L));
  }

  @Override
  public final void onLoadCompleted(LoadableHolder loadableHolder, long j, long j2) {
    DataLoadable dataLoadable = (DataLoadable) loadableHolder;
    LoadDataInfo loadDataInfo = dataLoadable.stats;
    // The loaded byte count is narrowed to int, so a count beyond Integer.MAX_VALUE would wrap.
    this.dataSize = (int) loadDataInfo.bytesLoaded;
    byte[] bArr = dataLoadable.data;
    Checks.checkNotNull(bArr);
    this.data = bArr;
    this.loaded = true;
    LoadMediaInfo mediaInfo = LoadDataInfo.toMediaInfo(dataLoadable.dataSpec, loadDataInfo);
    this.eventDispatcher.loadCompleted(this.format, mediaInfo, null, 1, -1, 0, 0L, -9223372036854775807L);
  }

  @Override
  public final LoadErrorAction onLoadError(LoadableHolder loadableHolder, IOException iOException, int i) {
    boolean z;
    DataLoadable dataLoadable = (DataLoadable) loadableHolder;
    LoadDataInfo loadDataInfo = dataLoadable.stats;
    LoadMediaInfo mediaInfo = LoadDataInfo.toMediaInfo(dataLoadable.dataSpec, loadDataInfo);
    Format2 format2 = this.format;
    Format2 format3 = format2;
    LoadEventInfo loadEventInfo = new LoadEventInfo(format2, null, 1, -1, 0, 0L, -9223372036854775807L);
    LoadErrorInfo loadErrorInfo = new LoadErrorInfo(mediaInfo, loadEventInfo, iOException, i);
    long j = -9223372036854775807L;
    // If the policy returns the same value as j, loadErrorAction stays null and the load is
    // treated as finished.
    long retryDelayMs = this.loadErrorHandlingPolicy.getRetryDelayMs(loadErrorInfo);
    LoadErrorAction loadErrorAction = null;
    if (retryDelayMs != j) {
      // -1 stands for the default of 3 retries
      int minRetryCount = ((DefaultLoadPolicy) this.loadErrorHandlingPolicy).minLoadableRetryCount;
      // The error count i is checked against the retry limit. With the default of 3, counts 1 and
      // 2 retry and a count of 3 gives up.
      if (i < (minRetryCount == -1 ? 3 : minRetryCount)) {
        loadErrorAction = new LoadErrorAction(0, retryDelayMs);
      }
    }
    if (loadErrorAction == null) {
      Logger.warn("SingleSampleMediaPeriod", "Loading failed, treating as end-of-stream.", iOException);
      this.loaded = true;
      loadErrorAction = Loader.DONT_RETRY;
    }
    // z is true only for a type-0 action, such as the retry action built above. loadError receives
    // !z.
    if (loadErrorAction.type != 0) {
      z = false;
    } else {
      z = true;
    }
    this.eventDispatcher.loadError(format3, mediaInfo, iOException, null, 1, -1, 0, 0L, -9223372036854775807L, !z);
    return loadErrorAction;
  }

  @Override
  public final void onLoadStarted(LoadableHolder loadableHolder, int i) {
  }

  @Override
  public final void prepare(PrepareCallback prepareCallback, long j) {
    // Preparation finishes synchronously, since there is nothing to read before tracks are chosen.
    prepareCallback.onPrepared(this);
  }

  @Override
  public final long readDiscontinuity() {
    return -9223372036854775807L;
  }

  @Override
  public final void reevaluateBuffer() {
  }

  @Override
  public final void reevaluateBufferAt(long seekPositionUs) {
  }

  @Override
  public final long seekToUs(long timeUs) {
    // Streams in state 2 go back to state 1. The loaded data is kept, so a seek never starts a new
    // load.
    for (int i = 0; i < this.sampleStreams.size(); i++) {
      SampleStream sampleStream = this.sampleStreams.get(i);
      if (sampleStream.state == 2) {
        sampleStream.state = 1;
      }
    }
    return timeUs;
  }

  @Override
  public final long selectTracks(SequenceableLoader[] sequenceableLoaderArr, TrackSelection[] trackSelectionArr, boolean[] zArr, boolean[] zArr2, long j) {
    // A stream is first released if its selection is gone or its zArr flag is false. A new stream
    // is then made for any empty slot that has a selection, and zArr2 is flagged for it. For
    // example, a slot with a stream, a selection and zArr[i] false gets its stream replaced.
    for (int i = 0; i < trackSelectionArr.length; i++) {
      if (sequenceableLoaderArr[i] != null && (trackSelectionArr[i] == null || !zArr[i])) {
        this.sampleStreams.remove(sequenceableLoaderArr[i]);
        sequenceableLoaderArr[i] = null;
      }
      if (sequenceableLoaderArr[i] == null && trackSelectionArr[i] != null) {
        SampleStream sampleStream = new SampleStream(this);
        this.sampleStreams.add(sampleStream);
        sequenceableLoaderArr[i] = sampleStream;
        zArr2[i] = true;
      }
    }
    return j;
  }
}
