// Stand-in for React Native's LifecycleEventListener (com.facebook.react.bridge).
package com.facebook.react.bridge;

public interface LifecycleEventListener {
    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
