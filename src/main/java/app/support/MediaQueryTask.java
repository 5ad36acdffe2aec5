/*
 * Runs one query from the JS side. The query JSON becomes a media query, the shared local media
 * manager is initialised with the module's context and asked for matching items, and each item
 * gets a thumbnail and is converted to a map. The promise is settled once: resolved with the query
 * id and items, or rejected on the first failure.
 */
package app.support;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableNativeArray;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.panelapp.LocalMediaModule;

import org.json.JSONObject;

/**
 * LocalMediaModule.query: the media store items the query JSON asks for, each with its thumbnail
 * and metadata, resolved as {queryId, items}.
 */
public final class MediaQueryTask implements Runnable {
    public final Promise promise;
    public final LocalMediaModule module;
    public final String query;

    public MediaQueryTask(Promise promise, LocalMediaModule module, String query) {
        this.promise = promise;
        this.module = module;
        this.query = query;
    }

    @Override
    public void run() {
        try {
            LocalMediaQuery localMediaQuery = MediaQuery.fromJson(query).toMediaQuery();
            // A query that names no media type yields null and is rejected before the manager is
            // touched.
            if (localMediaQuery == null) {
                promise.reject(new IllegalArgumentException("Media Query need to contain at least one type"));
                return;
            }
            LocalMediaConstants.init(ContextHolder.getContext(module));
            WritableNativeArray items = new WritableNativeArray();
            for (LocalMediaItem item : LocalMediaConstants.instance.query(localMediaQuery)) {
                item.prepareThumbnail(false);
                JSONObject json = item.toJson();
                // Items without JSON are left out, so the list can be shorter than the query's
                // result.
                if (json != null) {
                    items.pushMap(JsonConverter.toWritableMap(json));
                }
            }
            WritableNativeMap result = new WritableNativeMap();
            result.putString("queryId", localMediaQuery.queryId);
            result.putArray("items", items);
            promise.resolve(result);
        } catch (Exception e) {
            promise.reject(e);
        }
    }
}
