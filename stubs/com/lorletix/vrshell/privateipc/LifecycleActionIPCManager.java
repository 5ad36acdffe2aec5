// Stand-in for the VR shell's lifecycle-action IPC client (com.lorletix.vrshell.privateipc): the
// shell side runs in-process and keeps what it was asked.
package com.lorletix.vrshell.privateipc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LifecycleActionIPCManager {
    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mInBackground;

    public LifecycleActionIPCManager(Context context) {
        mContext = context;
    }

    /** Commands run one after another on the manager's thread. */
    public boolean post(Runnable command) {
        return mHandler.post(command);
    }

    /** The shell takes the caller's panel out of view. */
    public void moveToBackground() {
        mInBackground = true;
    }

    public boolean isInBackground() {
        return mInBackground;
    }
}
