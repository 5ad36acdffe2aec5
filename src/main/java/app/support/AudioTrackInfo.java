package app.support;

import com.facebook.react.bridge.WritableMap;

/** Audio track metadata written to a React Native map. */
public final class AudioTrackInfo implements TrackInfoProvider {
  public double channelCount;

  /** Track label, or null if unavailable. */
  public String label;

  /** Track language, or null if unavailable. */
  public String language;

  public String trackId;

  public AudioTrackInfo() {}

  @Override
  public final WritableMap toWritableMap() {
    WritableMap map = CollectionUtils.newWritableMap();
    // channelCount and trackId are always written; label and language only when non-null.
    map.putDouble("channelCount", channelCount);
    if (label != null) {
      map.putString("label", label);
    }
    if (language != null) {
      map.putString("language", language);
    }
    map.putString("trackId", trackId);
    return map;
  }

  /**
   * This constructor leaves all fields at their defaults.
   */
  public AudioTrackInfo(int ignored) {}
}
