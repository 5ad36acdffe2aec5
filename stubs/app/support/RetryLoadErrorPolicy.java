// Stand-in for the video player library's retrying load error policy (renamed into app.support).
package app.support;

public final class RetryLoadErrorPolicy implements LoadErrorHandlingPolicy {
    public final int retries;

    public RetryLoadErrorPolicy(int retries) {
        this.retries = retries;
    }

    @Override
    public int getMinimumLoadableRetryCount() {
        return retries;
    }
}
