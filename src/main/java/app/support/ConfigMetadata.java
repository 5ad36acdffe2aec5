/*
 * Immutable pair of a value source and a timestamp in milliseconds.
 */
package app.support;

import com.facebook.mobileconfig.factory.MobileConfigValueSource;

public final class ConfigMetadata {
  public static final ConfigMetadata UNKNOWN;
  public final MobileConfigValueSource source;
  public final long timestampMillis;

  static {
    MobileConfigValueSource mobileConfigValueSource;
    mobileConfigValueSource = MobileConfigValueSource.UNKNOWN;
    // UNKNOWN has the unknown source and a timestamp of -1; new ConfigOptions start from it, and
    // setSource also stores -1.
    UNKNOWN = new ConfigMetadata(mobileConfigValueSource, -1);
  }

  public ConfigMetadata(MobileConfigValueSource mobileConfigValueSource, long j) {
    this.source = mobileConfigValueSource;
    this.timestampMillis = j;
  }
}
