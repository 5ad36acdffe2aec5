/*
 * ContentObserver with the same flow as ExternalMediaObserver, but it marks the manager's
 * changeState instead of its changeFlag. Each change resolves the URI to a file path, builds a
 * JSON object with the present fields, round-trips it through a writable map into a
 * MediaChangeEvent, and emits LocalMediaModule_onLocalMediaChanged to the module. With no module
 * holder, it logs a warning instead of emitting.
 */
package app.support;

import android.database.ContentObserver;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.facebook.react.panelapp.LocalMediaModule;

import org.json.JSONException;
import org.json.JSONObject;

public final class MediaStoreObserver extends ContentObserver {
    public final LocalMediaConstants manager;

    @Override
    public final void onChange(boolean selfChange, Uri uri) {
        LocalMediaConstants manager = this.manager;
        // resolvePath is called even when the URI is null.
        String filepath = LocalMediaConstants.resolvePath(uri, manager);
        ModuleHolder moduleHolder = manager.moduleHolder;
        if (moduleHolder != null) {
            LocalMediaModule module = moduleHolder.module;
            JSONObject data = CollectionUtils.newJsonObject();
            try {
                if (uri != null) {
                    CommonUtils.putStringField(uri, "contentUri", data);
                }
                if (filepath != null) {
                    data.put("filepath", filepath);
                }
            } catch (JSONException e) {
                Log.e("LocalMediaManager", "Could not media change response : ", e);
            }
            MediaChangeEvent parsed;
            try {
                parsed = MediaChangeEvent.fromMap(JsonConverter.toWritableMap(data));
            } catch (JSONException e2) {
                Log.e("LocalMediaModule", "Error parsing JSON from MediaChangeResponse", e2);
                // On a conversion error, an empty event is emitted so the change is still
                // reported.
                parsed = new MediaChangeEvent(0);
            }
            ContextHolder.getContext(module).emitEvent("LocalMediaModule_onLocalMediaChanged", parsed.toWritableMap());
        } else {
            Log.w("LocalMediaManager", "No listener for media change event");
        }
        // The state is marked changed whether or not a listener received the event.
        ChangeState changeState = manager.changeState;
        if (changeState != null) {
            changeState.changed = true;
        }
    }

    public MediaStoreObserver(final Handler handler, LocalMediaConstants manager) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public final void onChange(boolean selfChange) {
        // The callback without a URI delegates with null, so no contentUri key is set.
        onChange(selfChange, null);
    }
}
