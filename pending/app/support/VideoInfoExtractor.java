/*
 * Gathers the audio, video and subtitle details of one video and writes them as keys into the
 * request's metadata object. There are two ways in: extractTrackInfo reads a local file with the
 * platform MediaExtractor, and the session listener's track-change handler builds the same
 * ExtractedInfo from the player's formats. Both paths end in finishExtraction. finishExtraction
 * calls populateInfo to merge the info into the request and may store it in the shared
 * MetadataCache under VideoId. It then either releases the player or prepares it, and reports
 * through callback. The callback, player and cacheRef fields are shared between these paths, and
 * callback must be set before either path runs.
 */
package app.support;

import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;

import com.lorletix.video.VideoPlayer_Android;

import java.io.File;
import java.io.IOException;
import java.util.AbstractCollection;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class VideoInfoExtractor {
    /**
     * Channel counts the three audio tracks must have, in key iteration order, for populateInfo to
     * choose TBE_4_4_2; index i is compared with the i-th matching key.
     */
    public static final int[] TBE_CHANNEL_COUNTS = {4, 4, 2};
    /**
     * Called with no null check on both success and failure, so it must be assigned before
     * extraction starts.
     */
    public ExtractionCallback callback;
    /**
     * Its value is cleared each time the player is released, on failure as well as on the release
     * branch of finishExtraction.
     */
    public final ExtractorFactory cacheRef = new ExtractorFactory(0);
    public final LoadErrorHandler2 metadataCallback = new InfoCallbacks(this);
    public final TimelineListener trackCallback = new TrackCallbacks(this);
    public final ExtractionHandler fileHandler = new ExtractionHandler(this);
    /**
     * May be null; released and set to null on failure or on release, and kept and prepared only
     * by finishExtraction's non-fast, eligible branch.
     */
    public VideoPlayerEngine player;
    public final VideoMetadata request;
    public final PlaybackErrorListener session;

    public VideoInfoExtractor(VideoMetadata clientParams, PlaybackErrorListener session2) {
        this.request = clientParams;
        this.session = session2;
    }

    /**
     * Accepts the two shapes an audio-tracks entry can have: an object carrying "channelCount" (as
     * extractTrackInfo builds) or a bare number. A missing key makes get throw JSONException, and
     * any other value type is rejected with one as well.
     */
    public static int getChannelCount(String audioTrackKey, JSONObject audioTracks) throws JSONException {
        Object obj = audioTracks.get(audioTrackKey);
        if (obj instanceof JSONObject) {
            return ((JSONObject) obj).getInt("channelCount");
        }
        if (obj instanceof Number) {
            return IteratorHelper.asInt(obj);
        }
        String appendTwo = DebugLogger.appendTwo("Unexpected audio track value type for key: ", audioTrackKey, CollectionFactory.newStringBuilder());
        throw new JSONException(appendTwo);
    }

    /**
     * Runs synchronously over clientParams.file. A track whose mime classifies as 1 is handled as
     * audio and one classifying as 2 as video; any other class is skipped. Results go to
     * finishExtraction with isFileFastPath true. On an IO, JSON or argument error, the player is
     * released instead and the callback gets false.
     */
    public static void extractTrackInfo(VideoMetadata clientParams, VideoInfoExtractor extractor) {
        JSONObject audioTrackConfigs = ExceptionFactory.newJsonObject();
        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            mediaExtractor.setDataSource(clientParams.file.getPath());
            int trackCount = mediaExtractor.getTrackCount();
            // str holds the video mime and str2 the audio mime; i3/i2/i4 hold width, height and
            // rotation; f holds the aspect ratio; f2 holds the frame rate, where -1 means not
            // known.
            String str = "";
            String str2 = str;
            int i2 = 0;
            int i3 = 0;
            int i4 = 0;
            float f = 0.0f;
            float f2 = -1.0f;
            // Only the first mime of each kind is kept, but each later video track overwrites
            // width, height, rotation, aspect and frame rate.
            for (int i5 = 0; i5 < trackCount; i5++) {
                MediaFormat trackFormat = mediaExtractor.getTrackFormat(i5);
                String string = trackFormat.getString("mime");
                int classify = MimeTypeUtils.classify(string);
                if (classify != 1) {
                    if (classify == 2) {
                        if (TextUtils.isEmpty(str)) {
                            str = string;
                        }
                        if (trackFormat.containsKey("width")) {
                            i3 = trackFormat.getInteger("width");
                        }
                        if (trackFormat.containsKey("height")) {
                            i2 = trackFormat.getInteger("height");
                        }
                        if (trackFormat.containsKey("rotation-degrees")) {
                            i4 = trackFormat.getInteger("rotation-degrees");
                        }
                        // Aspect is set only when both sides are known, e.g. 1920x1080 gives
                        // 1920/1080 ≈ 1.778. Otherwise it stays 0.
                        if (i3 > 0 && i2 > 0) {
                            f = (((float) i3) * 1.0f) / ((float) i2);
                        }
                        if (trackFormat.containsKey("frame-rate")) {
                            f2 = (float) trackFormat.getInteger("frame-rate");
                        }
                    }
                } else {
                    if (TextUtils.isEmpty(str2)) {
                        str2 = string;
                    }
                    // A missing channel count becomes 0, which populateInfo later maps to UNKNOWN.
                    int integer = trackFormat.containsKey("channel-count") ? trackFormat.getInteger("channel-count") : 0;
                    String string2 = trackFormat.containsKey("language") ? trackFormat.getString("language") : null;
                    JSONObject newJsonObject = ExceptionFactory.newJsonObject();
                    try {
                        // trackId is the extractor track index as text, the same string used as
                        // the outer key below.
                        newJsonObject.put("trackId", String.valueOf(i5));
                        newJsonObject.put("channelCount", integer);
                        if (!TextUtils.isEmpty(string2)) {
                            newJsonObject.put("language", string2);
                        }
                    } catch (JSONException e) {
                        // The object is still stored with whatever fields were put before the
                        // failure.
                        Log.e("VideoInfoExtractor", DebugLogger.appendWithInt("Failed to build minimal audio track info for track ", CollectionFactory.newStringBuilder(), i5), e);
                    }
                    // Keyed by track index, e.g. an audio track at extractor index 1 goes under
                    // "1". A JSONException here leaves the try and takes the failure path.
                    audioTrackConfigs.put(Integer.toString(i5), newJsonObject);
                }
            }
            // Starts as UNKNOWN so that populateInfo derives the layout from the channel counts.
            AudioChannelLayout audioChannelLayout = AudioChannelLayout.UNKNOWN;
            JSONObject newJsonObject2 = ExceptionFactory.newJsonObject();
            JSONObject newJsonObject3 = ExceptionFactory.newJsonObject();
            ExtractedInfo extractedInfo = new ExtractedInfo();
            extractedInfo.channelLayout = audioChannelLayout;
            extractedInfo.audioMime = str2;
            extractedInfo.audioTracks = audioTrackConfigs;
            extractedInfo.videoMime = str;
            extractedInfo.videoTracks = newJsonObject2;
            // A file read yields no subtitle mime or format info; video tracks stay an empty
            // object, and subtitle tracks may be filled later by populateInfo's side-load scan.
            extractedInfo.subtitleMime = "";
            extractedInfo.subtitleTracks = newJsonObject3;
            extractedInfo.formatInfo = null;
            extractedInfo.frameRate = f2;
            extractedInfo.initialHeight = i2;
            extractedInfo.initialWidth = i3;
            extractedInfo.frameAspectRatio = f;
            extractedInfo.frameRotation = i4;
            extractedInfo.hasCameraMotion = false;
            extractedInfo.canUseExoPlayer = false;
            // isFileFastPath true means finishExtraction releases the player rather than preparing
            // it.
            finishExtraction(extractor, extractedInfo, true);
        } catch (IOException | JSONException | IllegalArgumentException e2) {
            // Same release sequence as in finishExtraction, followed by a false result.
            extractor.cacheRef.value = null;
            VideoPlayerEngine videoPlayerEngine = extractor.player;
            if (videoPlayerEngine != null) {
                videoPlayerEngine.stop();
                extractor.player.release();
                extractor.player = null;
            }
            extractor.callback.onResult(false);
        } finally {
            // Runs after finishExtraction has already reported, so the extractor is released on
            // every outcome.
            mediaExtractor.release();
        }
    }

    /**
     * Order matters: the request is filled first, then the info is cached, then the player is
     * handled, and only then is success reported. Listeners therefore see the updated metadata by
     * the time onResult(true) fires.
     */
    public static void finishExtraction(VideoInfoExtractor extractor, ExtractedInfo info, boolean isFileFastPath) {
        VideoMetadata videoMetadata = extractor.request;
        populateInfo(videoMetadata, info);
        String str = "";
        try {
            // A missing VideoUrl leaves "", which is then passed to isSideLoaded.
            str = videoMetadata.getString("VideoUrl");
        } catch (JSONException unused) {
        }
        // Caching is attempted only for videos that are not side-loaded, and only when the
        // analytics JSON has useVideoMetadataCache set true. A missing flag or unparsable JSON
        // throws, is caught below, and skips caching.
        if (!VideoPlayer_Android.isSideLoaded(str)) {
            try {
                String analyticsData = CollectionFactory.getClientAnalyticsData(videoMetadata);
                if (analyticsData != null) {
                    if (ExceptionFactory.parseJsonObject(analyticsData).getBoolean("useVideoMetadataCache")) {
                        String str2 = "";
                        try {
                            str2 = videoMetadata.getString("VideoId");
                        } catch (JSONException unused2) {
                        }
                        if (!TextUtils.isEmpty(str2)) {
                            MetadataCache instance;
                            // The singleton is read under the class lock. The instance itself is
                            // then locked so that the lazy load and the put are serialized with
                            // other code locking the same instance.
                            synchronized (MetadataCache.class) {
                                instance = MetadataCache.instance;
                            }
                            synchronized (instance) {
                                if (!instance.loaded) {
                                    MetadataCache.load(instance);
                                }
                                LruCache<String, ExtractedInfo> lruCache = instance.cache;
                                // The cache can still be null after loading, in which case nothing
                                // is stored; an existing entry for the same VideoId is replaced.
                                if (lruCache != null) {
                                    lruCache.put(str2, info);
                                }
                            }
                        }
                    }
                }
            } catch (JSONException e) {
            }
        }
        // Only a non-fast-path call that passes isHeroPlaybackEligible keeps the player and calls
        // prepare. Every other case releases it.
        if (isFileFastPath || !isHeroPlaybackEligible(extractor)) {
            extractor.cacheRef.value = null;
            VideoPlayerEngine videoPlayerEngine = extractor.player;
            if (videoPlayerEngine != null) {
                videoPlayerEngine.stop();
                extractor.player.release();
                extractor.player = null;
            }
        } else {
            extractor.player.prepare();
        }
        // Success is reported on both branches.
        extractor.callback.onResult(true);
    }

    /**
     * Checks run in order, and the first that fails returns false. Both the useHeroPlayer and
     * useHeroExtractorPlayer flags must be enabled in ClientAnalyticsData, VideoId must be
     * non-empty, audioInfo must be non-null, and fromAudioInfo must yield a non-null result.
     */
    public static boolean isHeroPlaybackEligible(VideoInfoExtractor extractor) {
        VideoMetadata clientParams = extractor.request;
        AudioInfo audioInfo = clientParams.audioInfo;
        // Computed before any check and from a possibly null audioInfo; it is only examined after
        // the null check on audioInfo.
        JsonFormatInfo jsonFormatInfo = JsonFormatInfo.fromAudioInfo(audioInfo);
        String string = null;
        try {
            string = clientParams.getString("ClientAnalyticsData");
        } catch (JSONException e) {
        }
        if (string == null || !VideoMetadata.flagEnabled(clientParams, string, "useHeroPlayer")) {
            return false;
        }
        String string2 = null;
        try {
            string2 = clientParams.getString("ClientAnalyticsData");
        } catch (JSONException e2) {
        }
        if (string2 == null || !VideoMetadata.flagEnabled(clientParams, string2, "useHeroExtractorPlayer")) {
            return false;
        }
        String str = "";
        try {
            str = clientParams.getString("VideoId");
        } catch (JSONException unused) {
        }
        if (TextUtils.isEmpty(str)) {
            return false;
        } else if (audioInfo == null) {
            return false;
        } else if (jsonFormatInfo != null) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Merges one ExtractedInfo into the request JSON. It collects subtitle mimes, and for
     * side-loaded videos it scans sibling files for subtitles. It then adds format infos and
     * derives the channel layout when it is unknown. Finally it writes the keys. JSON errors are
     * caught in each step, so a failure skips the rest of that step rather than the whole merge.
     */
    public static void populateInfo(VideoMetadata clientParams, ExtractedInfo info) {
        AbstractCollection newCollection = ExceptionFactory.newCollection();
        String subtitleMimeType = info.subtitleMime;
        if (subtitleMimeType != null && !TextUtils.isEmpty(subtitleMimeType)) {
            newCollection.add(subtitleMimeType);
        }
        String str = "";
        try {
            try {
                str = clientParams.getString("VideoUrl");
            } catch (JSONException unused) {
            }
            if (VideoPlayer_Android.isSideLoaded(str)) {
                String path = clientParams.file.getPath();
                File file = ExceptionFactory.newFile(path);
                File[] listFiles = file.getParentFile().listFiles();
                // Needs more than one entry in the directory, since the video file itself is one
                // of them.
                if (listFiles != null && listFiles.length > 1) {
                    String name = file.getName();
                    // The prefix keeps the dot, e.g. "movie.mp4" gives "movie."; a name with no
                    // dot is used whole.
                    int lastIndexOf = name.lastIndexOf(46);
                    if (lastIndexOf >= 0) {
                        path = name.substring(0, lastIndexOf + 1);
                    } else {
                        path = name;
                    }
                    int i = 0;
                    do {
                        File file2 = listFiles[i];
                        String name2 = file2.getName();
                        // The video file also matches the prefix; subtitleMimeOf returning null is
                        // what excludes it and other non-subtitle files.
                        if (name2.startsWith(path)) {
                            String subtitleMimeOf = VideoMetadata.subtitleMimeOf(name2);
                            if (subtitleMimeOf != null) {
                                newCollection.add(subtitleMimeOf);
                                // the part between the video's base name and the extension names the track
                                String substring = name2.substring(path.length(), Math.max(path.length(), name2.length() - ".srt".length()));
                                // Example: prefix "movie." and "movie.en.srt" give substring(6,
                                // 12-4=8) = "en". "movie.srt" gives substring(6, max(6,5)) = "",
                                // which becomes "Unknown". A prefix without a dot, such as "movie"
                                // with "movie.en.srt", gives ".en", and stripping the dot leaves
                                // "en".
                                if (substring.startsWith(".")) {
                                    substring = substring.substring(1);
                                }
                                if (TextUtils.isEmpty(substring)) {
                                    substring = "Unknown";
                                }
                                // Keyed by absolute path, so two files may carry the same label.
                                info.subtitleTracks.put(file2.getAbsolutePath(), substring);
                            }
                            i++;
                        } else {
                            i++;
                        }
                    } while (i < listFiles.length);
                }
            }
        } catch (JSONException e) {
        }
        try {
            // From the file path formatInfo is null; from the player path it comes from DRM video
            // info, when present.
            clientParams.addTrackInfo(info.formatInfo);
        } catch (JSONException e) {
        }
        AudioInfo audioInfo = clientParams.audioInfo;
        if (audioInfo != null) {
            try {
                clientParams.addTrackInfo(JsonFormatInfo.fromAudioInfo(audioInfo));
            } catch (JSONException e2) {
            }
        }
        AudioChannelLayout audioChannelLayout = info.channelLayout;
        // A layout already known is kept, e.g. one taken from the player's AudioInfo on the
        // track-change path; only null or UNKNOWN is re-derived.
        if (audioChannelLayout == null || audioChannelLayout == AudioChannelLayout.UNKNOWN) {
            JSONObject audioTracks = info.audioTracks;
            String audioMimeType = info.audioMime;
            AudioChannelLayout audioChannelLayout2;
            detect:
            {
                if (audioTracks != null && audioTracks.length() > 0) {
                    int channelCount = 0;
                    // With exactly three tracks, the keys are checked in order against 4, 4, 2. A
                    // key whose count cannot be read is skipped without advancing, and the first
                    // mismatch stops the loop. For example, counts 4,4,2 give matched 3 and
                    // TBE_4_4_2, while 4,2,2 stop at the second key with matched 1 and fall
                    // through.
                    if (audioTracks.length() == 3) {
                        Iterator<String> trackKeys = audioTracks.keys();
                        int matched = 0;
                        while (trackKeys.hasNext()) {
                            try {
                                if (getChannelCount(IteratorHelper.nextKey(trackKeys), audioTracks) == TBE_CHANNEL_COUNTS[matched]) {
                                    matched++;
                                    continue;
                                }
                            } catch (JSONException e3) {
                                continue;
                            }
                            break;
                        }
                        if (matched == 3) {
                            audioChannelLayout2 = AudioChannelLayout.TBE_4_4_2;
                            break detect;
                        }
                    }
                    // Otherwise only the first key's count is used; if it cannot be read,
                    // channelCount stays 0 and maps to UNKNOWN.
                    String str2 = IteratorHelper.nextKey(audioTracks.keys());
                    try {
                        channelCount = getChannelCount(str2, audioTracks);
                    } catch (JSONException e4) {
                    }
                    // Six channels are ambiguous. Opus audio in a side-loaded video is taken as
                    // AMBIX_4_2, and anything else as S5_1.
                    if (channelCount == 6) {
                        if ("audio/opus".equalsIgnoreCase(audioMimeType)) {
                            String str3 = "";
                            try {
                                str3 = clientParams.getString("VideoUrl");
                            } catch (JSONException unused2) {
                            }
                            if (VideoPlayer_Android.isSideLoaded(str3)) {
                                audioChannelLayout2 = AudioChannelLayout.AMBIX_4_2;
                            } else {
                                audioChannelLayout2 = AudioChannelLayout.S5_1;
                            }
                        } else {
                            audioChannelLayout2 = AudioChannelLayout.S5_1;
                        }
                    } else if (channelCount == 1) {
                        audioChannelLayout2 = AudioChannelLayout.MONO;
                    } else if (channelCount == 2) {
                        audioChannelLayout2 = AudioChannelLayout.STEREO;
                    } else if (channelCount == 4) {
                        audioChannelLayout2 = AudioChannelLayout.AMBIX_4;
                    } else if (channelCount == 16) {
                        audioChannelLayout2 = AudioChannelLayout.AMBIX_16;
                    } else if (channelCount == 18) {
                        audioChannelLayout2 = AudioChannelLayout.AMBIX_16_2;
                    } else {
                        // Counts outside 1, 2, 4, 6, 8–12, 16 and 18, including 0, give UNKNOWN.
                        switch (channelCount) {
                            case 8:
                                audioChannelLayout2 = AudioChannelLayout.S7_1;
                                break;
                            case 9:
                                audioChannelLayout2 = AudioChannelLayout.AMBIX_9;
                                break;
                            case 10:
                                audioChannelLayout2 = AudioChannelLayout.TBE_8_2;
                                break;
                            case 11:
                                audioChannelLayout2 = AudioChannelLayout.AMBIX_9_2;
                                break;
                            case 12:
                                audioChannelLayout2 = AudioChannelLayout.S7_1_4;
                                break;
                            default:
                                audioChannelLayout2 = AudioChannelLayout.UNKNOWN;
                                break;
                        }
                    }
                } else {
                    audioChannelLayout2 = AudioChannelLayout.UNKNOWN;
                }
            }
            info.channelLayout = audioChannelLayout2;
            AudioChannelLayout audioChannelLayout4 = AudioChannelLayout.UNKNOWN;
            // Still UNKNOWN falls back to the request's default layout, unless that default is
            // UNKNOWN too.
            if (audioChannelLayout2 == audioChannelLayout4 && clientParams.getDefaultChannelLayout() != audioChannelLayout4) {
                info.channelLayout = clientParams.getDefaultChannelLayout();
            }
        }
        try {
            // Mimes are appended to any existing SubtitleMimeTypes array, and repeats are not
            // removed.
            if (!newCollection.isEmpty()) {
                JSONArray jSONArray;
                try {
                    jSONArray = clientParams.getJSONArray("SubtitleMimeTypes");
                } catch (JSONException unused3) {
                    jSONArray = new JSONArray();
                }
                for (Object mimeType : newCollection) {
                    jSONArray.put(mimeType);
                }
                clientParams.put("SubtitleMimeTypes", jSONArray);
            }
            // Entries are merged into any existing SubtitleTracks object; a key already present is
            // overwritten by the new value.
            JSONObject subtitleTracks = info.subtitleTracks;
            if (subtitleTracks != null) {
                JSONObject jSONObject;
                try {
                    jSONObject = clientParams.getJSONObject("SubtitleTracks");
                } catch (JSONException unused4) {
                    jSONObject = ExceptionFactory.newJsonObject();
                }
                Iterator<String> keys = subtitleTracks.keys();
                while (keys.hasNext()) {
                    try {
                        String key = IteratorHelper.nextKey(keys);
                        jSONObject.put(key, subtitleTracks.get(key));
                    } catch (JSONException e5) {
                    }
                }
                clientParams.put("SubtitleTracks", jSONObject);
            }
            String str4 = info.audioMime;
            if (!TextUtils.isEmpty(str4)) {
                clientParams.put("AudioMimeType", str4);
            }
            String str5 = info.videoMime;
            if (!TextUtils.isEmpty(str5)) {
                clientParams.put("VideoMimeType", str5);
            }
            JSONObject jSONObject2 = info.audioTracks;
            if (jSONObject2 != null) {
                // AudioTracks and VideoTracks replace earlier values whole, unlike the merged
                // subtitle keys.
                clientParams.put("AudioTracks", jSONObject2);
            }
            AudioChannelLayout audioChannelLayout5 = info.channelLayout;
            // Has its own catch, so a failure here does not skip the width, height and other keys
            // below.
            try {
                clientParams.put("AudioChannelLayout", audioChannelLayout5.key);
            } catch (JSONException e6) {
            }
            JSONObject jSONObject3 = info.videoTracks;
            if (jSONObject3 != null) {
                clientParams.put("VideoTracks", jSONObject3);
            }
            clientParams.put("InitialWidth", info.initialWidth);
            clientParams.put("InitialHeight", info.initialHeight);
            clientParams.put("FrameAspectRatio", info.frameAspectRatio);
            float f2 = info.frameRate;
            // The -1 sentinel, or any value up to 0, is left out rather than written as a frame
            // rate.
            if (!(f2 <= 0.0f)) {
                clientParams.put("FrameRate", f2);
            }
            clientParams.put("FrameRotation", info.frameRotation);
            clientParams.put("HasCameraMotionData", info.hasCameraMotion);
            // Any JSONException in this block silently skips the keys after the failing one.
            clientParams.put("CanUseExoPlayer", info.canUseExoPlayer);
        } catch (JSONException e14) {
        }
    }
}
