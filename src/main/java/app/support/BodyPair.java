/*
 * Holds okhttp3 Headers in names and the RequestBody they go with in values.
 */
package app.support;

import okhttp3.Headers;
import okhttp3.RequestBody;

public final class BodyPair {
    public final Headers names;
    public final RequestBody values;

    public BodyPair(Headers names, RequestBody values) {
        this.names = names;
        this.values = values;
    }
}
