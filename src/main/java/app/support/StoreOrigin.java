/*
 * Lists the places an app install can come from, each with a numeric origin code and a flag
 * marking the Q4B remote-config group.
 */
package app.support;

@Deprecated
public enum StoreOrigin {
    /**
     * UNKNOWN uses -1, below the 1 to 13 codes held by the other constants.
     */
    UNKNOWN(-1, false),
    OCULUS_STORE(1, false),
    Q4B_REMOTE_CONFIG(2, true),
    Q4B_BUSINESS(3, true),
    Q4B_REMOTE_CONFIG_SELF_HOSTED(4, true),
    Q4B_REMOTE_CONFIG_APP_STORE(5, true),
    Q4B_REMOTE_CONFIG_PRIVATE(6, true),
    Q4B_REMOTE_CONFIG_PRIVATE_INTERNAL(7, true),
    Q4B_REMOTE_CONFIG_APP_LAB(8, true),
    Q4B_REMOTE_CONFIG_RIFT(9, true),
    Q4B_REMOTE_CONFIG_APP_STORE_OPTIONAL(10, true),
    OCULUS_PC_STORE(11, false),
    REMOTE_USER_GENERATED_LINK(12, false),
    Q4B_REMOTE_CONFIG_APP_STORE_DEFAULT(13, true);

    /**
     * True for each Q4B_ constant and false for the other four.
     */
    public final boolean isQ4BRemoteConfig;
    public final int origin;

    StoreOrigin(int value, boolean isQ4BRemoteConfig) {
        this.origin = value;
        this.isQ4BRemoteConfig = isQ4BRemoteConfig;
    }
}
