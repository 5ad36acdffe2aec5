// Stand-in for React Native's TurboModule marker (com.facebook.react.turbomodule.core.interfaces).
package com.facebook.react.turbomodule.core.interfaces;

public interface TurboModule {
}
