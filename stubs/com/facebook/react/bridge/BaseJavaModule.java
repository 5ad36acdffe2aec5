// Stand-in for React Native's BaseJavaModule (com.facebook.react.bridge): a native module of the
// runtime's application context.
package com.facebook.react.bridge;

public abstract class BaseJavaModule implements NativeModule {
    protected final ReactApplicationContext reactContext;

    public BaseJavaModule() {
        this(null);
    }

    /** The runtime creates modules with its ReactApplicationContext. */
    public BaseJavaModule(ReactContext reactContext) {
        this.reactContext = (ReactApplicationContext) reactContext;
    }

    public final ReactApplicationContext getReactApplicationContext() {
        return reactContext;
    }

    @Override
    public void initialize() {}

    @Override
    public void invalidate() {}
}
