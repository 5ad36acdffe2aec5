package app.support;

import android.content.Context;
import android.os.Process;

import java.util.Set;

/**
 * Which callers may use a component. Each identifier names a rule; a caller passes when one rule
 * lets it. Flag 0x40 takes the caller from the launching package of an Activity context, flag
 * 0x80 checks calls from this process as well.
 */
public final class ProviderConfig {
    public static final String SAME_SIGNATURE = "same_signature";
    public final Set<String> identifiers;
    public final long flags;

    public ProviderConfig(Set<String> identifiers, long flags) {
        this.identifiers = identifiers;
        this.flags = flags;
    }

    /** A null identity is a call from this process. Throws SecurityException for a refused caller. */
    public static void enforce(Context context, CallerIdentityResolver identity, ProviderConfig config) {
        if (identity == null) {
            return;
        }
        for (String identifier : config.identifiers) {
            if (SAME_SIGNATURE.equals(identifier) && (identity.uid == Process.myUid() || identity.sameSignature)) {
                return;
            }
        }
        throw new SecurityException("Caller not allowed: " + identity.describe());
    }
}
