/*
 * Receives player events and turns them into calls on the host's PlaybackErrorListener, with most
 * events ignored. State changes drive the buffering, ready and finish callbacks. A discontinuity
 * with reason 1 completes a pending seek. Timeline changes record a DashManifest2 on the host's
 * SourceState and may start playback. Track changes, when an extractor holder exists, build an
 * ExtractedInfo from the player's formats and pass it to VideoInfoExtractor.finishExtraction with
 * isFileFastPath false. They then index the selector's formats into PlaybackMetrics and store the
 * tracks on the source state.
 */
package app.support;

import android.text.TextUtils;
import android.util.Log;

import androidx.media3.common.Timeline;

import com.google.common.base.Preconditions;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class VideoSessionListener implements PlaybackListener {
    public final VideoHost host;

    public VideoSessionListener(VideoHost host) {
        this.host = host;
    }

    @Override
    public final void onAudioAttributesChanged() {
    }

    @Override
    public final void onAvailableCommandsChanged(CommandGroup commands) {
    }

    @Override
    public final void onCues(SubtitleCueGroup cueGroup) {
    }

    @Override
    public final void onCues(List cues) {
    }

    @Override
    public final void onDeviceInfoChanged() {
    }

    @Override
    public final void onIsLoadingChanged(boolean isLoading) {
    }

    @Override
    public final void onMediaItemTransition(PlaylistItem mediaItem) {
    }

    @Override
    public final void onMediaMetadataChanged(ItemMetadata mediaMetadata) {
    }

    @Override
    public final void onMetadata(TimedMetadata metadata) {
    }

    @Override
    public final void onPlayWhenReadyChanged() {
    }

    @Override
    public final void onPlaybackParametersChanged(PlaybackSettings playbackParameters) {
    }

    @Override
    public final void onPlaybackSuppressionReasonChanged() {
    }

    @Override
    public final void onPlaylistMetadataChanged() {
    }

    /**
     * Clears the dropped-frame count and reports the error at once. The reset task is posted to
     * the host's handler, so it runs later on that handler's thread.
     */
    @Override
    public final void onPlayerError(PlaybackError error) {
        VideoHost videoHost = this.host;
        videoHost.droppedFrameCounter.onDroppedFrames(0, 0L);
        CallbackAdapter.listenerOf(videoHost).reportError(error);
        videoHost.handler.post(new VrResetTask(videoHost));
    }

    @Override
    public final void onPlayerErrorChanged(PlaybackError error) {
    }

    /**
     * State 2 reports buffering. State 3 marks the listener ready, calls onReady, then
     * onStopBuffering. State 4 completes any pending seek, calls onFinish, posts a reset, then
     * onStopBuffering. Any other state only calls onStopBuffering.
     */
    @Override
    public final void onPlaybackStateChanged(int state, boolean ready) {
        if (state != 2) {
            if (state != 3) {
                if (state == 4) {
                    VideoHost videoHost = this.host;
                    videoHost.droppedFrameCounter.onDroppedFrames(0, 0L);
                    PlaybackErrorListener listenerOf = CallbackAdapter.listenerOf(videoHost);
                    // A pending seek is completed before onFinish, so the listener sees the seek
                    // finish first, and only once.
                    if (listenerOf.seekPending) {
                        listenerOf.seekPending = false;
                        listenerOf.listener.onSeekComplete(listenerOf);
                    }
                    listenerOf.listener.onFinish(listenerOf);
                    videoHost.handler.post(new VrResetTask(videoHost));
                }
            } else {
                PlaybackErrorListener listenerOf2 = CallbackAdapter.listenerOf(this.host);
                listenerOf2.ready = true;
                listenerOf2.listener.onReady(listenerOf2);
            }
            PlaybackErrorListener listenerOf3 = CallbackAdapter.listenerOf(this.host);
            listenerOf3.listener.onStopBuffering(listenerOf3);
            return;
        }
        // The buffering branch reaches the listener through host.playerHolder.holder instead of
        // CallbackAdapter.listenerOf.
        PlaybackErrorListener listener = host.playerHolder.holder.listener;
        listener.listener.onBuffering(listener);
    }

    @Override
    public final void onPositionDiscontinuity(int reason) {
        // Only reason 1 is handled. The flag is cleared before notifying, so each pending seek is
        // completed at most once; a reason-1 event with no pending seek is only logged.
        if (reason != 1) {
            return;
        }
        PlaybackErrorListener listenerOf = CallbackAdapter.listenerOf(this.host);
        if (!listenerOf.seekPending) {
            Log.e("VideoSession", "Unidentified Seek Processed!");
            return;
        }
        listenerOf.seekPending = false;
        listenerOf.listener.onSeekComplete(listenerOf);
    }

    @Override
    public final void onPositionDiscontinuity(PlayerPosition oldPosition, PlayerPosition newPosition, int reason) {
    }

    @Override
    public final void onRenderedFirstFrame() {
    }

    @Override
    public final void onRepeatModeChanged() {
    }

    @Override
    public final void onShuffleModeEnabledChanged() {
    }

    @Override
    public final void onTimelineChanged(Timeline timeline, int reason) {
        // A manifest is looked up only when timeline.A03() returns 1, and it is taken from window
        // 0; otherwise obj is null and the DASH branch is skipped.
        Object obj = (timeline.A03() == 1 ? DebugLogger.getNextWindow(new PeriodWindow(), timeline, 0).manifest : null);
        if (obj instanceof DashManifest2) {
            // SourceState is created once, and fastSeekEnabled is fixed at that moment. It is true
            // only if the experiment is on and the initial load has not finished; later manifests
            // only replace the manifest field.
            if (host.sourceState == null) {
                host.sourceState = new SourceState(host);
                host.sourceState.fastSeekEnabled = ExperimentConfig.isEnabled(ExperimentKey.ENABLE_FAST_SEEK_ON_DASH_LOAD, host.experimentConfig) && !host.initialLoadDone;
            }
            host.sourceState.manifest = (DashManifest2) obj;
        }
        // Playback is started unless a source state exists with fast seek enabled, so without one,
        // startPlayback runs on every timeline change.
        if (!(host.sourceState == null || !host.sourceState.fastSeekEnabled)) {
            return;
        }
        VideoHost.startPlayback(host);
    }

    @Override
    public final void onTracksChanged(AdaptationTracks tracks) {
        VideoHost videoHost = this.host;
        // The extraction step runs only when an extractor holder exists; the metrics indexing
        // below runs either way.
        if (videoHost.extractorHolder != null) {
            JSONObject newJsonObject = ExceptionFactory.newJsonObject();
            JSONObject newJsonObject2 = ExceptionFactory.newJsonObject();
            JSONObject newJsonObject3 = ExceptionFactory.newJsonObject();
            // video formats keyed and ordered by bitrate
            TreeMap treeMap = new TreeMap();
            List list = tracks.groups;
            String audioMimeType = "";
            String videoMimeType = "";
            String subtitleMimeType = "";
            float frameRate = -1.0f;
            int width = 0;
            int height = 0;
            float aspectRatio = 0.0f;
            int frameRotation = 0;
            boolean hasCameraMotion = false;
            VideoInfo videoInfo = null;
            // Class 1 formats are treated as audio, 3 as subtitle, 2 as video, and 5 is checked
            // for camera-motion data; other classes are ignored. A JSON failure drops only that
            // one format.
            for (int i15 = 0; i15 < list.size(); i15++) {
                TableItem tableItem = ((TrackGroupSelection) list.get(i15)).trackGroup;
                for (int i16 = 0; i16 < tableItem.length; i16++) {
                    Format2 format2 = tableItem.formats[i16];
                    int classify = MimeTypeClassifier.classify(format2.sampleMime);
                    try {
                        if (classify == 1) {
                            if (TextUtils.isEmpty(audioMimeType)) {
                                audioMimeType = format2.sampleMime;
                            }
                            // Keyed by group index, so several audio formats in one group leave
                            // only the last one's metadata.
                            newJsonObject.put(Integer.toString(i15), format2.metadata);
                        } else if (classify == 3) {
                            if (TextUtils.isEmpty(subtitleMimeType)) {
                                subtitleMimeType = format2.sampleMime;
                            }
                            String str = format2.label;
                            if (TextUtils.isEmpty(str)) {
                                // The number counts all subtitles stored so far, labelled ones
                                // included. For example, one labelled track followed by an
                                // unlabelled one gives "subtitle_2".
                                int length = newJsonObject2.length() + 1;
                                str = DebugLogger.appendWithInt("subtitle_", CollectionFactory.newStringBuilder(), length);
                            }
                            newJsonObject2.put(format2.id, str);
                        } else if (classify == 2) {
                            if (TextUtils.isEmpty(videoMimeType)) {
                                videoMimeType = format2.sampleMime;
                            }
                            if (format2.drmInitData != null) {
                                // The last video format carrying DRM init data wins, and it
                                // becomes the format info passed on.
                                videoInfo = VideoInfo.fromFormat(format2);
                            }
                            // Each later video format overwrites frame rate, size and rotation;
                            // negative sizes are clamped to 0.
                            frameRate = format2.frameRate;
                            width = Math.max(format2.width, 0);
                            height = Math.max(format2.height, 0);
                            if (width > 0 && height > 0) {
                                // Uses the pixel aspect, e.g. 1280x720 with pixelAspect 1.0 gives
                                // 1.778, while 1440x1080 with 1.333 gives about 1.778 as well.
                                aspectRatio = width * format2.pixelAspect / height;
                            }
                            // roleFlags is copied into frameRotation when it is non-negative.
                            if (format2.roleFlags >= 0) {
                                frameRotation = format2.roleFlags;
                            }
                            Integers.putByInt(format2, treeMap, format2.bitrate);
                        } else if (classify == 5) {
                            hasCameraMotion = hasCameraMotion || CollectionFactory.matchesNamedKey(format2, "application/x-camera-motion");
                        }
                    } catch (JSONException unused) {
                    }
                }
            }
            try {
                // Entries are numbered "0", "1", … in the map's key order, and each becomes a
                // small object holding id, size, frame rate and bitrate.
                Iterator entryIterator = DebugLogger.entryIterator(treeMap);
                int i17 = 0;
                while (entryIterator.hasNext()) {
                    Map.Entry nextEntry = PairHelper.nextEntry(entryIterator);
                    int i18 = i17 + 1;
                    String num = Integer.toString(i17);
                    Format2 format22 = (Format2) nextEntry.getValue();
                    JSONObject newJsonObject4 = ExceptionFactory.newJsonObject();
                    try {
                        newJsonObject4.put("Id", format22.id);
                        newJsonObject4.put("width", format22.width);
                        newJsonObject4.put("height", format22.height);
                        newJsonObject4.put("framerate", format22.frameRate);
                        newJsonObject4.put("bitrate", format22.bitrate);
                    } catch (JSONException unused2) {
                    }
                    PairHelper.putStringField(newJsonObject4, num, newJsonObject3);
                    i17 = i18;
                }
            } catch (JSONException unused3) {
            }
            JSONObject jSONObject;
            if (videoInfo == null) {
                jSONObject = null;
            } else {
                jSONObject = videoInfo.toJson();
            }
            // The layout comes from the extractor's player when it reports an AudioInfo; otherwise
            // it is UNKNOWN, and populateInfo derives it from channel counts.
            VideoInfoExtractor videoInfoExtractor = videoHost.extractorHolder.holder.extractor;
            VideoPlayerEngine videoPlayerEngine = videoInfoExtractor.player;
            Object obj;
            if (videoPlayerEngine != null) {
                obj = videoPlayerEngine.getCurrentInfo();
            } else {
                obj = null;
            }
            AudioChannelLayout channelLayout = (obj instanceof AudioInfo ? ((AudioInfo) obj).channelLayout : AudioChannelLayout.UNKNOWN);
            JsonFormatInfo formatInfo;
            // DRM video info that fails to parse into JsonFormatInfo yields null rather than an
            // error.
            if (jSONObject != null) {
                try {
                    formatInfo = new JsonFormatInfo(jSONObject);
                } catch (JSONException unused4) {
                    formatInfo = null;
                }
            } else {
                formatInfo = null;
            }
            ExtractedInfo extractedInfo = new ExtractedInfo();
            extractedInfo.channelLayout = channelLayout;
            extractedInfo.audioMime = audioMimeType;
            extractedInfo.audioTracks = newJsonObject;
            extractedInfo.videoMime = videoMimeType;
            extractedInfo.videoTracks = newJsonObject3;
            extractedInfo.subtitleMime = subtitleMimeType;
            extractedInfo.subtitleTracks = newJsonObject2;
            extractedInfo.formatInfo = formatInfo;
            extractedInfo.frameRate = frameRate;
            extractedInfo.initialHeight = height;
            extractedInfo.initialWidth = width;
            extractedInfo.frameAspectRatio = aspectRatio;
            extractedInfo.frameRotation = frameRotation;
            extractedInfo.hasCameraMotion = hasCameraMotion;
            // True here, while the file path sets it false.
            extractedInfo.canUseExoPlayer = true;
            // false lets finishExtraction prepare the player when isHeroPlaybackEligible passes,
            // instead of always releasing it.
            VideoInfoExtractor.finishExtraction(videoInfoExtractor, extractedInfo, false);
        }
        PlaybackMetrics playbackMetrics = videoHost.playbackMetrics;
        // Throws NullPointerException if the host has no metrics object, before any indexing is
        // done.
        Preconditions.checkNotNull(playbackMetrics);
        PlaybackMetrics.prepare(playbackMetrics);
        TrackSelectorHolder result = playbackMetrics.selector;
        if (result != null) {
            TrackGroupTable trackGroups = result.trackGroups;
            if (trackGroups != null) {
                // Walks every group, entry and format. For subtitle and video formats it records
                // the group index, so the last such group wins, and it maps each format id to an
                // (entry, format) index pair; bitrates are tracked for video ids.
                for (int i23 = 0; i23 < trackGroups.length; i23++) {
                    EntryTable entryTable = trackGroups.tables[i23];
                    for (int i24 = 0; i24 < entryTable.size; i24++) {
                        TableItem tableItem2 = PairHelper.getEntryAt(entryTable, i24);
                        for (int i25 = 0; i25 < tableItem2.length; i25++) {
                            Format2 format23 = tableItem2.formats[i25];
                            if (MimeTypeClassifier.classify(format23.sampleMime) == 3) {
                                playbackMetrics.textGroup = i23;
                                if (format23.id != null) {
                                    playbackMetrics.subtitleMap.put(format23.id, Integers.pairOf(i24, i25));
                                }
                            } else {
                                String str3 = format23.sampleMime;
                                if (MimeTypeClassifier.classify(str3) == 1) {
                                    if (format23.id != null) {
                                        playbackMetrics.audioMap.put(format23.id, Integers.pairOf(i24, i25));
                                    }
                                } else if (MimeTypeClassifier.classify(str3) == 2) {
                                    playbackMetrics.videoGroup = i23;
                                    if (format23.id != null) {
                                        playbackMetrics.videoPairs.put(format23.id, Integers.pairOf(i24, i25));
                                        Integers.putIntCount(format23.id, playbackMetrics.bitrates, format23.bitrate);
                                    }
                                } else {
                                    // any other track type ends the scan of this group
                                    i24 = entryTable.size;
                                    // The break leaves the format loop, and the entry index was
                                    // already set to the table size, so the scan moves on to the
                                    // next group.
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        SourceState result2 = videoHost.sourceState;
        if (result2 != null) {
            // The tracks are stored only when a source state already exists, e.g. one created by
            // onTimelineChanged for a DASH manifest.
            result2.tracks = tracks;
        }
    }

    @Override
    public final void onVideoSizeChanged(VideoDimensions videoSize) {
    }
}
