// Stand-in for React Native's WindowFocusChangeListener (com.facebook.react.bridge).
package com.facebook.react.bridge;

public interface WindowFocusChangeListener {
    void onWindowFocusChange(boolean hasFocus);
}
