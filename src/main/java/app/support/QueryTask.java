package app.support;

import android.os.storage.StorageVolume;

import com.facebook.react.panelapp.LivingRoomRemoteMediaModule;
import com.lorletix.remotemedia.RemoteMediaManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * LivingRoomRemoteMediaModule.query: the media files of a device (a removable volume) that the
 * query JSON asks for, each with its thumbnail and metadata; answers the module with
 * {queryId, device, items} or {queryId, error}.
 */
public final class QueryTask implements Runnable {
    public final LivingRoomRemoteMediaModule module;
    public final String request;
    public final int requestId;

    public QueryTask(LivingRoomRemoteMediaModule module, String request, int requestId) {
        this.module = module;
        this.request = request;
        this.requestId = requestId;
    }

    @Override
    public void run() {
        JSONObject response = new JSONObject();
        try {
            try {
                LocalMediaQuery query = MediaQuery.fromJson(request).toMediaQuery();
                if (query == null) {
                    throw new IllegalArgumentException("Media Query need to contain at least one type");
                }
                response.put("queryId", query.queryId);
                StorageVolume volume = RemoteMediaManager.findVolume(query.device);
                if (volume == null) {
                    throw new IllegalArgumentException("Unknown device " + query.device);
                }
                File root = volume.getDirectory();
                query.path = query.path == null ? root.getPath() : new File(root, query.path).getPath();
                List<LocalMediaItem> found = new ArrayList<>();
                collect(root, query, found);
                JSONArray items = new JSONArray();
                for (LocalMediaItem item : LocalMediaConstants.select(found, query)) {
                    item.prepareThumbnail(false);
                    items.put(item.toJson());
                }
                response.put("device", query.device);
                response.put("items", items);
            } catch (RuntimeException e) {
                response.put("error", String.valueOf(e.getMessage()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        module.onQueryResponse(requestId, response.toString());
    }

    /** The volume's image and video files, below its root. */
    private void collect(File folder, LocalMediaQuery query, List<LocalMediaItem> found) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                collect(file, query, found);
                continue;
            }
            String mimeType = MimeTypes.INSTANCE.getMimeType(file.getName());
            MediaType type = mimeType == null ? MediaType.UNKNOWN
                    : mimeType.startsWith("video/") ? MediaType.VIDEO
                    : mimeType.startsWith("image/") ? MediaType.IMAGE : MediaType.UNKNOWN;
            if ((type.mValue & query.typeMask) == 0) {
                continue;
            }
            LocalMediaItem item = MediaItemBuilder.buildMediaItem(RemoteMediaManager.context, type, null, file.getPath(),
                    mimeType, file.getName(), null, null, null, null, null, 0, 0, 0, 0, 0, 0, 0, 0,
                    file.lastModified(), file.length(), false, false);
            if (item != null) {
                found.add(item);
            }
        }
    }
}
