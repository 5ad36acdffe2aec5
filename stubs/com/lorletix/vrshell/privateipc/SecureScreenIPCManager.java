// Stand-in for the VR shell's secure-screen IPC client (com.lorletix.vrshell.privateipc): the shell
// side runs in-process and keeps whether screen capture of the caller's panel is inhibited.
package com.lorletix.vrshell.privateipc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SecureScreenIPCManager {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mCaptureInhibited;

    public SecureScreenIPCManager(Context context) {
        mContext = context;
    }

    public boolean post(Runnable command) {
        return mHandler.post(command);
    }

    public void inhibitScreenCapture() {
        mCaptureInhibited = true;
    }

    public void allowScreenCapture() {
        mCaptureInhibited = false;
    }

    public boolean isScreenCaptureInhibited() {
        return mCaptureInhibited;
    }
}
