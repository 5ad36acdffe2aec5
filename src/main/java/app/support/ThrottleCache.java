/*
 * Throttles repeated keys by remembering when each key was last accepted, in an LruMap of at most
 * about 100 entries. throttleKey ignores a key seen within the timeout and otherwise stamps it
 * with the current time.
 */
package app.support;

import android.content.UriMatcher;

import com.lorletix.mediadownloader.OmdProvider;

import java.util.Map;

public final class ThrottleCache {
    public final OmdProvider provider;
    public final Map<String, Long> recentKeys;

    public ThrottleCache(OmdProvider omdProvider) {
        this.provider = omdProvider;
        this.recentKeys = new LruMap(this);
    }

    /**
     * Example: timeout 1000 with the key stamped at 5000. A call at 5800 returns with no change,
     * since 800 <= 1000, and a gap exactly equal to the timeout is also ignored. A call at 6200
     * removes the key and stores 6200; removing the key first makes the entry count as newest in
     * the map's insertion order.
     */
    public final void throttleKey(String key, long timeoutMillis) {
        long currentTime = System.currentTimeMillis();
        Number lastInvocation = (Number) MapUtils.getFromMap(key, this.recentKeys);
        if (lastInvocation == null) {
            UriMatcher uriMatcher = OmdProvider.uriMatcher;
        } else {
            if (currentTime - lastInvocation.longValue() <= timeoutMillis) {
                return;
            }
            UriMatcher uriMatcher = OmdProvider.uriMatcher;
            this.recentKeys.remove(key);
        }
        CommonUtils.putLongValue(key, this.recentKeys, currentTime);
    }
}
