// Stand-in for the VR shell's control-bar IPC client (com.lorletix.vrshell.privateipc): the shell
// side runs in-process and keeps the control bar configuration (JSON) of the caller's panel.
package com.lorletix.vrshell.privateipc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class ControlBarIPCManager {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private String mControlBar;

    public ControlBarIPCManager(Context context) {
        mContext = context;
    }

    public boolean post(Runnable command) {
        return mHandler.post(command);
    }

    public void setControlBar(String config) {
        mControlBar = config;
    }

    public String getControlBar() {
        return mControlBar;
    }
}
