/*
 * Declares the callback surface through which playback, ad, track, metadata and raw data events
 * reach a listener. It holds no state and gives no default bodies, so each implementer must supply
 * every one of its methods. Which events fire, and in what order, is decided by the code that
 * calls them, not here.
 */
package app.support;

import java.util.List;
import java.util.Map;

/**
 * Every method returns void, so a listener cannot hand a result back through this interface; any
 * response has to travel through other code.
 */
public interface PlaybackEventListener {

    void onAdDetailsReceived(String adId, String type, String duration, String title, String uri);

    void onAudioDataSummaryUpdated(int count);

    /**
     * Unlike onBytesWritten, no offset comes with this array.
     */
    void onBytesReceived(byte[] data);

    void onBytesWritten(byte[] data, long offset);

    void onChunkReceived(byte[] data, String type, long startTimeMs, long endTimeMs);

    void onDataReceived(byte[] data, String format, long startPositionUs);

    void onDurationRecorded(String format, long durationMs);

    void onEnabledChanged(boolean enabled);

    void onErrorReported(PlaybackError error);

    void onExtendedDetailsReceived(String adId, String type, String duration, String title, String uri, String description, String error);

    void onFlagChanged(String key, boolean value);

    void onFormatChanged(ProviderRef drmSession);

    /**
     * The map is a raw type, so implementers see untyped keys and values and must cast them.
     */
    void onHeadersReceived(String url, Map headers);

    void onItemsListed(List<ListItem> adaptationSetIndices);

    void onKeyValueSet(String key, String value);

    void onListReceived(List<ListGroup> groups);

    /**
     * Seven of these parameters are Strings in fixed positions, so the compiler cannot catch two
     * swapped arguments; callers and implementers must agree on the order.
     */
    void onLongDetailsReceived(PlayerStats playerStats, String adId, String type, String duration, String title, String uri, String description, String command, long count, boolean isSkippable, boolean startTimeCurrent);

    void onMediaLoaded(PlayerStats value, String key, String value2, String text, String description, long duration, boolean published);

    /**
     * The trailing list is raw as well, like the map in onHeadersReceived.
     */
    void onMetadataChanged(MediaItem mediaItem, MediaItem current, String title, String type, String url, String artist, String songwriter, String producer, List formats);

    void onModeChanged(boolean enabled, boolean flag);

    void onObjectReceived(Object object);

    void onOutputChanged(OutputFormat outputFormat);

    void onPairReceived(String key, String value);

    void onPlayerStarted(MediaItem mediaItem, String searchQuery, List<String> adBlocks, boolean publisherId);

    void onProgressUpdated(long bufferedPositionUs, long contentDurationUs);

    void onRequestCompleted(PlayerStats playerStats, String url, String stringValue, String requestId, boolean urlValue);

    void onSeekCompleted(long fragmentEndTimeUs, String errorMessage, boolean finalFrames);

    void onSegmentLoaded(PlayerStats playerStats, String key, String value, String text, String description, String uri, long second, boolean duration);

    void onSizeChanged(int width, int height, float frameRate);

    void onSourceChanged(MediaItem mediaItem);

    void onStarted();

    void onStopped();

    void onStreamOpened(String key, long value);

    void onTextReceived(String key, String value, String text);

    void onTimeoutSet(long minimumBufferMs);

    void onTrackEnabled(PlayerStats uri, boolean canSelect);

    void onTrackNamed(PlayerStats name, String expectedValue);

    void onTrackProgress(PlayerStats text, String key, long value);

    void onTrackRemoved(PlayerStats size);

    void onTrackSelected(PlayerStats bounds, ProviderRef transform3D, boolean usage);

    void onTripleReceived(String key, String value, String text);

    void onUpdateAvailable(UpdateInfo updateInfo);

    void onVolumeChanged(float newVolume);
}
