// Stand-in for React Native's ReactPackage (com.facebook.react): a set of native modules and view
// managers that the runtime registers.
package com.facebook.react;

public interface ReactPackage {
}
