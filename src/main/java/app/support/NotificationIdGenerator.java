/*
 * The counter starts at 0, and atomic updates give distinct values across threads.
 */
package app.support;

import java.util.concurrent.atomic.AtomicInteger;

/** Source of notification ids for toasts posted without one. */
public final class NotificationIdGenerator {
    public static final AtomicInteger idCounter = new AtomicInteger();

    private NotificationIdGenerator() {}
}
