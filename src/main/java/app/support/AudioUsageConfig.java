package app.support;

import android.media.AudioAttributes;

/**
 * An {@link AudioAttributes} usage constant together with its lazily built attributes holder.
 * Equality and hash code depend on the usage only.
 */
public final class AudioUsageConfig {
  public static final AudioUsageConfig DEFAULT = new AudioUsageConfig(AudioAttributes.USAGE_MEDIA);

  /**
   * Filled lazily by AudioFocusRequestWrapper and ignored by equals and hashCode.
   */
  public AudioAttributesHolder cachedAttributes;

  public final int usage;

  public AudioUsageConfig(int usage) {
    this.usage = usage;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) return true;
    if (obj == null || getClass() != obj.getClass()) return false;
    AudioUsageConfig other = (AudioUsageConfig) obj;
    return usage == other.usage;
  }

  @Override
  public final int hashCode() {
    // Depends on usage only, matching equals.
    return ((506447 + usage) * 31 + 1) * 31 * 31;
  }

}
