// Stand-in for React Native's BridgelessReactContext (com.facebook.react.runtime): the application
// context of a runtime host, which knows its host.
package com.facebook.react.runtime;

import android.content.Context;
import com.facebook.react.bridge.ReactApplicationContext;

public class BridgelessReactContext extends ReactApplicationContext {
    private final ReactHostImpl mReactHost;

    public BridgelessReactContext(Context context, ReactHostImpl host) {
        super(context);
        mReactHost = host;
    }

    public ReactHostImpl getHost() {
        return mReactHost;
    }
}
