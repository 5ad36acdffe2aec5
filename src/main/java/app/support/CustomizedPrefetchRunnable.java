/*
 * Holds a prefetch state and a session; when run, it passes both to PlaybackSession.prefetchDirect
 * on the running thread.
 */
package app.support;

/** Runs a prefetch on the thread it is posted to. */
public final class CustomizedPrefetchRunnable implements Runnable {
    public final PrefetchState state;
    public final PlaybackSession session;

    public CustomizedPrefetchRunnable(PrefetchState state, PlaybackSession session) {
        this.state = state;
        this.session = session;
    }

    @Override
    public void run() {
        PlaybackSession.prefetchDirect(state, session);
    }
}
