/*
 * A serializable record of one config value: six final fields set once by the constructor, and one
 * flag that stays mutable.
 */
package com.lorletix.deviceconfigclient.shared;

import com.facebook.mobileconfig.factory.MobileConfigValueSource;
import java.io.Serializable;

/** One stored config value: the param's name ("config:param"), its value as text and its origin. */
public final class StorageParam implements Serializable {
    /**
     * A fixed id keeps stored params readable across compatible changes to the class.
     */
    private static final long serialVersionUID = 1L;

    public final String mName;
    public final String mValue;
    public final String mLoggingId;
    public final long mServerEvalTimestamp;
    public final MobileConfigValueSource mMobileConfigValueSource;
    /** How the value reached the client; null for the client's local defaults. */
    public final ValuePropagationMechanism mValuePropagationMechanism;
    /**
     * Not a constructor argument; it starts false and can be set after construction.
     */
    public boolean mIsSessionless;

    public StorageParam(String name, String value, String loggingId, long serverEvalTimestamp,
            MobileConfigValueSource source, ValuePropagationMechanism propagationMechanism) {
        mName = name;
        mValue = value;
        mLoggingId = loggingId;
        mServerEvalTimestamp = serverEvalTimestamp;
        mMobileConfigValueSource = source;
        mValuePropagationMechanism = propagationMechanism;
    }
}
