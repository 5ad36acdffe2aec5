// Stand-in for the media library's load error policy (renamed into app.support): how often a
// failed load is tried again.
package app.support;

public interface LoadErrorHandlingPolicy {
    int getMinimumLoadableRetryCount();
}
