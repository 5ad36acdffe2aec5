/*
 * Pairs a resolved caller identity with an absolute expiry: the construction time plus the TTL,
 * e.g. a 5_000_000_000 ns TTL expires five seconds later.
 */
package app.support;

/** A cached caller identity and its expiry time (System.nanoTime). */
public final class IdentityCacheEntry {
    public final CallerIdentityResolver value;
    public final long expiresAtNanos;
    /**
     * Volatile so an access time written on one thread is seen on others; updating it never moves
     * the final expiry.
     */
    public volatile long lastAccessNanos;

    public IdentityCacheEntry(CallerIdentityResolver value, long ttlNanos) {
        this.value = value;
        this.lastAccessNanos = System.nanoTime();
        this.expiresAtNanos = this.lastAccessNanos + ttlNanos;
    }
}
