/*
 * Parses the blob list text into ordered (URI, name) pairs that callers can edit in place, and
 * serialises the current pairs back into the same JSON shape. Parsing is all or nothing: one bad
 * entry leaves the list empty.
 */
package app.support;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The metadata_blobs column: a JSON array of {"uri", "name"} objects, one per file that a download
 * fetches beside its media. A remote URI is replaced by the provider's URI once it is downloaded.
 */
public final class MetadataBlobList {
    /**
     * Kept exactly as given; toString does not read it, so it goes stale once the entries change.
     */
    public final String source;
    public final List<Pair<Uri, String>> entries = new ArrayList<>();

    /** Null, empty or unreadable text gives an empty list. */
    public MetadataBlobList(String source) {
        this.source = source;
        if (TextUtils.isEmpty(source)) {
            return;
        }
        try {
            JSONArray array = new JSONArray(source);
            for (int i = 0; i < array.length(); i++) {
                JSONObject blob = array.getJSONObject(i);
                this.entries.add(Pair.create(Uri.parse(blob.getString("uri")), blob.getString("name")));
            }
        } catch (JSONException e) {
            // An entry without uri or name, or one that is not an object, throws midway through
            // the loop; clearing drops the pairs already added.
            this.entries.clear();
        }
    }

    @Override
    public String toString() {
        JSONArray array = new JSONArray();
        try {
            for (Pair<Uri, String> entry : this.entries) {
                array.put(new JSONObject().put("uri", entry.first.toString()).put("name", entry.second));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return array.toString();
    }
}
