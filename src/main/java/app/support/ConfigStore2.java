/*
 * Loads the params map text from the app's assets and returns null instead of throwing when it
 * cannot be read.
 */
package app.support;

import android.content.Context;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/** Where the client reads its params map: the app's assets. */
public final class ConfigStore2 {
    public static final String PARAMS_MAP_FILE = "params_map.txt";
    public final Context context;
    public final String packageName;

    public ConfigStore2(Context context) {
        this.context = context;
        this.packageName = context.getPackageName();
    }

    /** The params map under the asset folder dir; null when there is none (logged unless optional). */
    public String readParamsMap(String dir, boolean optional) {
        // dir is joined without a separator, so it must end with one: config/ gives
        // config/params_map.txt. Try-with-resources closes the stream on every path.
        try (InputStream in = context.getAssets().open(dir + PARAMS_MAP_FILE)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the stream, which ends the loop; every positive count
            // is copied as is.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // Decoding happens once, after all bytes are read, so a UTF-8 character split across
            // two 8192-byte reads still decodes whole.
            return out.toString(StandardCharsets.UTF_8.name());
        } catch (IOException e) {
            if (!optional) {
                Logger2.warn("ConfigStore", "No params map at " + dir + PARAMS_MAP_FILE, e);
            }
            return null;
        }
    }
}
