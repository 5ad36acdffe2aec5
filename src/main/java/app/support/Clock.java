/*
 * Supplies the current time as epoch milliseconds; DEFAULT reads System.currentTimeMillis.
 */
package app.support;

/** Wall-clock time in milliseconds. */
public interface Clock {
    Clock DEFAULT = System::currentTimeMillis;

    long now();
}
