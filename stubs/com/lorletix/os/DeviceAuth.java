// Stand-in for the headset's device authentication service (com.lorletix.os): this process holds
// no device credential, so it has no device access token to give.
package com.lorletix.os;

import android.content.Context;

public class DeviceAuth {
    private final Context mContext;

    public DeviceAuth(Context context) {
        mContext = context;
    }

    /** The device's access token; null while the device is not provisioned. */
    public String getDeviceAccessToken() {
        return null;
    }
}
