package app.support;

import com.facebook.react.bridge.Promise;

// LocalMediaModule$$ExternalSyntheticLambda8
public final class StripFilePrefixTask implements Runnable {
    public final String uri;
    public final Promise promise;

    public StripFilePrefixTask(String uri, Promise promise) {
        this.uri = uri;
        this.promise = promise;
    }

    @Override
    public final void run() {
        String uri = this.uri;
        ContextUtils.resolve(this.promise, BinderUtils.normalizePath(uri.replaceAll("^file://", "")));
    }
}
