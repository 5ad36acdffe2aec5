/*
 * Runnable that wakes all threads waiting on the sink's lock by calling notifyAll while holding
 * that lock.
 */
package app.support;

import java.util.concurrent.atomic.AtomicInteger;

public final class WakeupTask implements Runnable {

    public final LogSink player;

    public WakeupTask(final LogSink player) {
        this.player = player;
    }

    @Override
    public final void run() {
        final LogSink player = this.player;
        AtomicInteger counter = LogSink.instanceCounter;
        final Object lock = player.lock;
        // notifyAll needs the monitor held, otherwise it throws IllegalMonitorStateException.
        synchronized (lock) {
            lock.notifyAll();
            return;
        }
    }
}
