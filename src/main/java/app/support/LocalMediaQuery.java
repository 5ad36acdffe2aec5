/*
 * Serializes the query's public fields into a JSON text in toString. The media type bitmask
 * becomes a comma-separated list of type names, and the numeric sort mode becomes a lowercase
 * word. The query ID, index, path, filters and media ID are written only when non-null, and
 * depthsize is written only when positive.
 */
package app.support;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters of a local media query
 */
public final class LocalMediaQuery
{
    //region Fields

    public int depsize;
    public int flags;
    /**
     * Serialized as "depthsize" when positive
     */
    public int depthSize;
    public int depth;
    public int depthLimit;
    public int device;
    public int size;
    /**
     * Bitmask of the media types
     */
    public int typeMask;
    /**
     * Sorting mode for the results (1 date, 2 duration, 3 size, otherwise name)
     */
    public Integer sortMode;
    public String index;
    public String filters;
    public String mediaId;
    /**
     * Path filter
     */
    public String path;
    /**
     * Free-form query ID
     */
    public String queryId;
    public boolean order;

    //endregion

    //region Methods

    /**
     * Override to provide a JSON representation of the query
     * @return       Return the JSON String representation of the query
     */
    @Override
    public final String toString()
    {
        JSONObject jsonObject = ExceptionFactory.newJsonObject();

        String sortMode;
        String path;
        try
        {
            if (this.queryId != null)
            {
                jsonObject.put("queryId", this.queryId);
            }

            int typeMask = this.typeMask;
            // isFirstType lets the loop put a comma before every name except the first, so the
            // list has no leading or trailing comma.
            boolean isFirstType = true;
            StringBuilder typesBuilder = CollectionFactory.newStringBuilder();

            // Add the values separated by the commas
            MediaType[] allValues = MediaType.values();
            int valuesCount = allValues.length;
            for (int i = 0; i < valuesCount; i++)
            {
                MediaType type = allValues[i];
                // A type is included when any of its mValue bits overlap the mask; UNKNOWN is
                // always skipped even if its bits match. For example, a mask of 5 selects types
                // whose mValue is 1 or 4.
                if ((type != MediaType.UNKNOWN) && ((type.mValue & typeMask) != 0))
                {
                    if (!isFirstType)
                    {
                        typesBuilder.append(",");
                    }
                    DebugLogger.appendTypeName(typesBuilder, type);
                    isFirstType = false;
                }
            }
            PairHelper.putBuilderField(typesBuilder, "type", jsonObject);

            // Device, depth and size are written on every call, even when they are zero.
            jsonObject.put("device", this.device);
            jsonObject.put("depth", this.depth);
            jsonObject.put("size", this.size);
            String index = this.index;
            if (index != null)
            {
                jsonObject.put("index", index);
            }
            // For example, sortMode 2 maps to "DURATION", which is sent as "duration"; any value
            // other than 1, 2 or 3, including 0, falls back to name sorting.
            switch (this.sortMode.intValue())
            {
                case 1:
                    sortMode = "DATE";
                    break;

                case 2:
                    sortMode = "DURATION";
                    break;

                case 3:
                    sortMode = "SIZE";
                    break;

                default:
                    sortMode = "NAME";
                    break;
            }
            // Lowercasing means the key only ever holds "date", "duration", "size" or "name".
            jsonObject.put("sort", sortMode.toLowerCase());
            jsonObject.put("order", this.order);
            path = this.path;
            if (path != null)
            {
                jsonObject.put("path", path);
            }
            int depthSize = this.depthSize;
            // A depthSize of zero or below leaves the depthsize key out entirely.
            if (depthSize > 0)
            {
                jsonObject.put("depthsize", depthSize);
            }
            // The local path variable is reused for filters and mediaId, and each value is added
            // only when it is non-null.
            path = this.filters;
            if (null != path)
            {
                jsonObject.put("filters", path);
            }
            path = this.mediaId;
            if (path != null)
            {
                jsonObject.put("mediaId", path);
            }
        }
        catch (JSONException e)
        {
            String tag = LocalMediaConstants.TAG;
            // A JSONException is logged under a fixed tag string.
            Log.e("LocalMediaManager", "Could not serialize to JSON query");

            jsonObject = null;
        }

        return jsonObject.toString();
    }

    //endregion
}
