/*
 * Predicate that settles pending value futures from one cache entry: it returns true for a future
 * that is already done or that this call resolves and completes, and false otherwise.
 */
package app.support;

import java.util.function.Predicate;

public final class PendingUpdateFilter implements Predicate {
  public final DeviceConfigClient store;
  public final CacheEntry2 entry;
  public final boolean serialize;

  public PendingUpdateFilter(final DeviceConfigClient store, final CacheEntry2 entry, final boolean serialize) {
    this.store = store;
    this.entry = entry;
    this.serialize = serialize;
  }

  @Override
  public final boolean test(Object obj) {
    PendingValueFuture pendingValueFuture = (PendingValueFuture) obj;
    if (pendingValueFuture.future.isDone()) {
      return true;
    }
    CacheEntry2 cacheEntry2 = this.entry;
    boolean z = this.serialize;
    // Resolution is decided from the entry's source and the enum name of its origin; the future is
    // completed only on success, with the serialize flag passed through.
    boolean tryResolve = PendingValueFuture.tryResolve(cacheEntry2.source, pendingValueFuture, cacheEntry2.valueOrigin.name());
    if (tryResolve) {
      PendingValueFuture.complete(pendingValueFuture, cacheEntry2, z);
    }
    return tryResolve;
  }
}
