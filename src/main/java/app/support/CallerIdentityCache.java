/*
 * Pairs a one-minute expiring cache with the loader that builds an identity for each caller key.
 */
package app.support;

import android.content.ContentProvider;

import java.util.concurrent.TimeUnit;

import kotlin.jvm.functions.Function1;

/** Identities of a provider's callers, each kept for a minute. */
public final class CallerIdentityCache {
    public final ExpiringIdentityCache expiringCache = new ExpiringIdentityCache(TimeUnit.MINUTES.toNanos(1));
    public final Function1<CallerKey, CallerIdentityResolver> loader;

    public CallerIdentityCache(ContentProvider provider) {
        // The provider's context is read at each load, not at construction, and the signature
        // check is always made.
        this.loader = key -> CallerIdentityResolver.fromCallingUid(provider.getContext(), key.uid);
    }
}
