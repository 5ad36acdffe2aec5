/*
 * Carries a dictation's options and flattens them into the Bundle sent with the StartDictation
 * request. Unset fields go in as null strings and zero ints.
 */
package app.support;

import android.os.Bundle;

/** Options of a dictation. */
public final class DictationSession {
    public String mode;
    public String packageName;
    public int timeoutSeconds;
    public int silenceTimeoutMs;

    public Bundle toBundle() {
        Bundle bundle = new Bundle();
        bundle.putString("mode", mode);
        bundle.putString("packageName", packageName);
        bundle.putInt("timeoutSeconds", timeoutSeconds);
        bundle.putInt("silenceTimeoutMs", silenceTimeoutMs);
        return bundle;
    }
}
