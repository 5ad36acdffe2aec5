/*
 * A concrete token cache for the React package; all of its behavior comes from TokenCacheImpl,
 * which receives the context unchanged.
 */
package X;

import android.content.Context;
import app.support.TokenCacheImpl;

/** The access token cache of the app's React package. */
public final class AccessTokenCache extends TokenCacheImpl {
    public AccessTokenCache(Context context) {
        super(context);
    }
}
