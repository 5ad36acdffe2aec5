// Stand-in for React Native's PromiseImpl (com.facebook.react.bridge): settles once, through the
// resolve or the reject callback; a rejection is a map {code, message, userInfo}.
package com.facebook.react.bridge;

public class PromiseImpl implements Promise {
    private Callback mResolve;
    private Callback mReject;

    public PromiseImpl(Callback resolve, Callback reject) {
        mResolve = resolve;
        mReject = reject;
    }

    @Override
    public void resolve(Object value) {
        if (mResolve != null) {
            mResolve.invoke(value);
        }
        mResolve = null;
        mReject = null;
    }

    @Override
    public void reject(String code, String message) {
        reject(code, message, null, null);
    }

    @Override
    public void reject(String code, Throwable throwable) {
        reject(code, null, throwable, null);
    }

    @Override
    public void reject(String code, String message, Throwable throwable) {
        reject(code, message, throwable, null);
    }

    @Override
    public void reject(Throwable throwable) {
        reject(null, null, throwable, null);
    }

    @Override
    public void reject(Throwable throwable, WritableMap userInfo) {
        reject(null, null, throwable, userInfo);
    }

    @Override
    public void reject(String code, WritableMap userInfo) {
        reject(code, null, null, userInfo);
    }

    @Override
    public void reject(String code, Throwable throwable, WritableMap userInfo) {
        reject(code, null, throwable, userInfo);
    }

    @Override
    public void reject(String code, String message, WritableMap userInfo) {
        reject(code, message, null, userInfo);
    }

    @Override
    public void reject(String code, String message, Throwable throwable, WritableMap userInfo) {
        if (mReject != null) {
            WritableMap error = Arguments.createMap();
            error.putString("code", code == null ? "EUNSPECIFIED" : code);
            String text = message != null ? message
                    : throwable != null ? throwable.getMessage() : "Error not specified.";
            // This stub adds no nativeStackAndroid entry; React Native's PromiseImpl also puts the
            // throwable's stack frames under that key.
            error.putString("message", text);
            if (userInfo != null) {
                error.putMap("userInfo", userInfo);
            } else {
                error.putNull("userInfo");
            }
            mReject.invoke(error);
        }
        mResolve = null;
        mReject = null;
    }

    @Override
    public void reject(String message) {
        reject(null, message, null, null);
    }
}
