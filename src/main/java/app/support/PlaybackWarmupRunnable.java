package app.support;

/** Runnable that asks the warmup manager to handle one warmup request. */
public final class PlaybackWarmupRunnable implements Runnable {
    public final WarmupManager manager;
    public final WarmupRequest warmupTarget;

    public PlaybackWarmupRunnable(
            WarmupManager manager,
            WarmupRequest warmupTarget) {
        this.manager = manager;
        this.warmupTarget = warmupTarget;
    }

    @Override
    public final void run() {
        // Hands the stored request to the manager when run.
        WarmupManager.warmup(manager, warmupTarget);
    }
}
