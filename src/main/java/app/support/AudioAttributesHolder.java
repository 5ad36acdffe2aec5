/*
 * Builds one AudioAttributes from a usage config. Only the usage comes from the config, while
 * content type, flags, capture policy and spatialization settings are fixed, and the built result
 * is kept for reuse.
 */
package app.support;

import android.media.AudioAttributes;

/** Audio attributes built from a usage config. */
public final class AudioAttributesHolder {
  public final AudioAttributes attributes;

  public AudioAttributesHolder(AudioUsageConfig usageConfig) {
    AudioAttributes.Builder builder =
        new AudioAttributes.Builder()
            .setContentType(AudioAttributes.CONTENT_TYPE_UNKNOWN)
            .setFlags(0)
            .setUsage(usageConfig.usage);
    builder.setAllowedCapturePolicy(AudioAttributes.ALLOW_CAPTURE_BY_ALL);
    builder.setSpatializationBehavior(AudioAttributes.SPATIALIZATION_BEHAVIOR_AUTO);
    builder.setIsContentSpatialized(false);
    this.attributes = builder.build();
  }
}
