// Stand-in for React Native's JavaScriptModule (com.facebook.react.bridge): an interface of the JS
// side that native code calls.
package com.facebook.react.bridge;

public interface JavaScriptModule {
}
