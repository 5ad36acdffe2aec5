package app.support;

import java.util.ArrayList;
import java.io.File;
import org.json.JSONException;
import org.json.JSONObject;

/** Collection and exception helpers. */
public final class CollectionUtils {
    private CollectionUtils() {}

    public static RuntimeException wrapThrowable(Throwable throwable) {
        return throwable instanceof RuntimeException ? (RuntimeException) throwable : new RuntimeException(throwable);
    }

    public static ArrayList<Object> newArrayList(int capacity) {
        return new ArrayList<>(capacity);
    }

    public static File childFile(File parent, String child) {
        return new File(parent, child);
    }

    public static File resolveChild(File parent, String child) {
        return new File(parent, child);
    }

    public static JSONObject parseJson(String json) throws JSONException {
        return new JSONObject(json);
    }

    public static JSONObject newJsonObject() {
        return new JSONObject();
    }
}
