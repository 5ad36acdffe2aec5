/*
 * Turns a JSON query string into public fields through fromJson, then toMediaQuery checks and
 * normalises them and copies them into a LocalMediaQuery. Keys missing from the JSON take the
 * defaults given in fromJson, which can differ from the field initialisers. toMediaQuery writes
 * the corrected size and depthLimit back onto this object. It returns null when no type is set.
 */
package app.support;

import android.util.Log;

import org.json.JSONObject;

public final class MediaQuery {
    public String queryId = "";

    public int type;

    /**
     * fromJson replaces this default with 0 when "size" is absent, and toMediaQuery then turns 0
     * into 1000.
     */
    public int size = Integer.MAX_VALUE;

    public String index = null;
    public Integer sortOrder = ConfigDefaults.DEFAULT_SORT;
    public boolean ascending = false;
    public String filters = "";

    public String path = null;
    public int depth = 0;
    /**
     * No JSON key sets this field, so after fromJson it stays 0 unless a caller sets it, and
     * toMediaQuery then fills it from depth.
     */
    public int depthLimit = 0;
    public int depthSize = 0;
    public int device = 0;

    // mediaId Query
    public String mediaId = "";

    /**
     * An exception thrown while parsing or reading keys is replaced by the one built from the raw
     * json, so callers never get a half-filled query.
     */
    public static MediaQuery fromJson(String json) {
        MediaQuery query = new MediaQuery();
        try {
            JSONObject jsonObject = CollectionUtils.parseJsonObject(json);
            query.queryId = jsonObject.optString("queryId", "");
            query.type = MediaTypeParser.parse(jsonObject.optString("type", ""));
            query.device = jsonObject.optInt("device", 0);
            query.path = jsonObject.optString("path", null);
            query.depth = jsonObject.optInt("depth", 0);
            query.depthSize = jsonObject.optInt("depthsize", 0);
            query.size = jsonObject.optInt("size", 0);
            query.index = jsonObject.optString("index", null);
            // parsing sort
            String sort = jsonObject.optString("sort", "");
            // Matching ignores case, so "DATE" also selects SORT_DATE, and a missing or unknown
            // sort falls back to DEFAULT_SORT, just like "name".
            if (sort.equalsIgnoreCase("name")) {
                query.sortOrder = ConfigDefaults.DEFAULT_SORT;
            } else if (sort.equalsIgnoreCase("date")) {
                query.sortOrder = ConfigDefaults.SORT_DATE;
            } else if (sort.equalsIgnoreCase("size")) {
                query.sortOrder = ConfigDefaults.SORT_SIZE;
            } else if (sort.equalsIgnoreCase("duration")) {
                query.sortOrder = ConfigDefaults.SORT_DURATION;
            } else {
                // default sort
                query.sortOrder = ConfigDefaults.DEFAULT_SORT;
            }
            // parsing order asc/dsc
            query.ascending = jsonObject.optBoolean("order",
                    jsonObject.optBoolean("asc", true));

            query.filters = jsonObject.optString("filters", "");
            query.mediaId =  jsonObject.optString("mediaId", "");

        } catch (Exception e) {
            throw ExceptionFactory.invalidArgument("Invalid query json : ", json);
        }
        return query;
    }

    /**
     * Calling this twice gives the same result, because the second call sees the size and
     * depthLimit values already corrected by the first.
     */
    public final LocalMediaQuery toMediaQuery() {
        if (type == 0) {
            Log.e("LocalMediaManager", "Media Query need to contain at least one type");
            return null;
        }
        // Example: a size of 0 or -5 becomes 1000.
        if (size <= 0) {
            size = 1000;
        }
        // Example: depth 3 with depthLimit 0 gives depthLimit 3, while a depthLimit the caller
        // already set is kept.
        if (depth > 0 && depthLimit == 0) {
            depthLimit = depth;
        }
        LocalMediaQuery localMediaQuery = new LocalMediaQuery();
        localMediaQuery.queryId = queryId;
        localMediaQuery.typeMask = type;
        localMediaQuery.size = size;
        localMediaQuery.index = index;
        localMediaQuery.sortMode = sortOrder;
        localMediaQuery.order = ascending;
        localMediaQuery.filters = filters;
        localMediaQuery.depth = depth;
        localMediaQuery.depthLimit = depthLimit;
        localMediaQuery.depthSize = depthSize;
        localMediaQuery.device = device;
        localMediaQuery.mediaId = mediaId;

        // adding file://mnt/sdcard support
        if (device == 0 && path != null) {
            String localPath = path;

            if (localPath.toLowerCase().startsWith("file://")) {
                localPath = localPath.substring(7, localPath.length());
            }

            if(!localPath.startsWith("*") && !localPath.startsWith("/")) {
                localPath = ConcatHelper.joinWith("/", localPath, TextHelper.newStringBuilder());
            }
            localMediaQuery.path = localPath;
        } else {
            // The path for a non-zero device, or a null path, is passed through unchanged.
            localMediaQuery.path = path;
        }

        return localMediaQuery;
    }
}
