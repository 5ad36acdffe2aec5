// Stand-in for React Native's framework module AsyncStorageModule (com.facebook.catalyst.modules.storage), JS name "AsyncSQLiteDBStorage": the app's
// package creates it; no method of it is called from this tree.
package com.facebook.catalyst.modules.storage;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.module.annotations.ReactModule;

/**
 * No JS methods in this stub, unlike React Native's, whose methods read and write an SQLite store.
 */
@ReactModule(name = "AsyncSQLiteDBStorage")
public class AsyncStorageModule extends ReactContextBaseJavaModule {
    public AsyncStorageModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return "AsyncSQLiteDBStorage";
    }
}
