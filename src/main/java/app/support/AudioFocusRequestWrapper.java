/*
 * Builds an AudioFocusRequest once, at construction, from a focus gain, change listener, handler
 * and usage config, reusing the attributes cached on the config. Equality and hashing look at
 * gain, listener, handler and config but never at the built request, so two wrappers made from
 * equal inputs compare equal; config equality depends on usage alone.
 */
package app.support;

import android.media.AudioFocusRequest;
import android.media.AudioManager;
import android.os.Handler;

import java.util.Objects;

/** Wrapper for an audio focus request, compared by gain, listener, handler and usage config. */
public final class AudioFocusRequestWrapper {
  public final int focusGain;
  public final Object focusRequest;
  public final Handler handler;
  public final AudioUsageConfig config;
  public final AudioManager.OnAudioFocusChangeListener focusListener;

  public AudioFocusRequestWrapper(
      AudioManager.OnAudioFocusChangeListener listener,
      Handler handler,
      AudioUsageConfig config,
      int focusGain) {
    this.focusGain = focusGain;
    this.handler = handler;
    this.config = config;
    this.focusListener = listener;
    AudioFocusRequest.Builder builder = new AudioFocusRequest.Builder(focusGain);
    // Build the config's attributes on first use and cache them on the config
    AudioAttributesHolder attributesHolder = config.cachedAttributes;
    if (attributesHolder == null) {
      attributesHolder = new AudioAttributesHolder(config);
      config.cachedAttributes = attributesHolder;
    }
    // Pause-when-ducked is false, and focus changes reach the listener on the given handler.
    this.focusRequest =
        builder
            .setAudioAttributes(attributesHolder.attributes)
            .setWillPauseWhenDucked(false)
            .setOnAudioFocusChangeListener(listener, handler)
            .build();
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof AudioFocusRequestWrapper)) {
      return false;
    }
    AudioFocusRequestWrapper other = (AudioFocusRequestWrapper) obj;
    return this.focusGain == other.focusGain
        && Objects.equals(this.focusListener, other.focusListener)
        && Objects.equals(this.handler, other.handler)
        && Objects.equals(this.config, other.config);
  }

  @Override
  public final int hashCode() {
    // The trailing constant false is the same for every instance, so wrappers that are equal still
    // hash alike.
    return Objects.hash(
        focusGain,
        focusListener,
        handler,
        config,
        false);
  }
}
