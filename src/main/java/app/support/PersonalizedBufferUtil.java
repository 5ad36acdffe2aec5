/*
 * A helper that cannot be instantiated; its single static method returns the same constant level
 * on every call.
 */
package app.support;

import com.facebook.exoplayer.formatevaluator.configuration.AbrContextAwareConfiguration;

/**
 * The personalized ABR level of this viewer. The app keeps no per-viewer playback history, so it
 * is always ProviderMethod.LEVEL_DEFAULT.
 */
public final class PersonalizedBufferUtil {
    private PersonalizedBufferUtil() {}

    public static Integer personalizedLevel(AbrContextAwareConfiguration config) {
        return ProviderMethod.LEVEL_DEFAULT;
    }
}
