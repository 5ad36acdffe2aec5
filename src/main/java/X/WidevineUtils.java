/*
 * Holds constants only and has a private constructor. The id set is immutable and empty, so
 * contains always returns false and any add throws UnsupportedOperationException.
 */
package X;

import java.util.Collections;
import java.util.Set;
import java.util.UUID;

/** Widevine DRM identifiers. */
public final class WidevineUtils {
    /** The Widevine crypto scheme. */
    public static final UUID WIDEVINE_UUID = UUID.fromString("edef8ba9-79d6-4ace-a3c8-27dcd51d21ed");

    /**
     * System ids of devices provisioned with a factory keybox. The tree holds no such id, so no
     * device is reported as keybox-provisioned.
     */
    public static final Set<String> KEYBOX_SYSTEM_IDS = Collections.emptySet();

    private WidevineUtils() {}
}
