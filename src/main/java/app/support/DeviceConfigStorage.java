/*
 * Persists pushed device config values as one Java-serialized StorageInternalRepresentation in the
 * app's files directory, and reads them back. Writes go to a sibling .tmp file that is then
 * renamed onto the target, so this method never leaves the target half-written. After a successful
 * write, the values are handed to the running DeviceConfigClient if DeviceConfigProvider holds
 * one.
 */
package app.support;

import android.content.Context;
import com.lorletix.deviceconfigclient.shared.StorageInternalRepresentation;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * The device config values the service pushed to this app, kept in the app's files for the client's
 * next start. A client running in the process gets them as its pending values, or at once.
 */
public final class DeviceConfigStorage {
    public static final String FILE_NAME = "device_config/storage.bin";

    private DeviceConfigStorage() {}

    public static File file(Context context) {
        return new File(context.getFilesDir(), FILE_NAME);
    }

    /** The stored values; null when nothing is stored or the file cannot be read. */
    public static StorageInternalRepresentation readFromStorage(Context context) {
        File file = file(context);
        if (!file.exists()) {
            return null;
        }
        // A stream that cannot be deserialized, or that holds an object of another type, ends up
        // in the catch. It is logged and reported as nothing stored.
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
            return (StorageInternalRepresentation) in.readObject();
        } catch (IOException | ClassNotFoundException | ClassCastException e) {
            DeviceConfigLogs.logError(context, e);
            return null;
        }
    }

    /**
     * Replaces the stored values (a failed write is tried again up to retries times). A running
     * client takes them as the values of its next start, and also as its current values when
     * immediately is set.
     */
    public static void writeToStorage(Context context, StorageInternalRepresentation values, int retries,
            boolean immediately) throws IOException {
        File file = file(context);
        File parent = file.getParentFile();
        parent.mkdirs();
        // retries counts extra attempts. With retries 2, a write that keeps failing is tried three
        // times (attempts 0, 1 and 2) before the last IOException is thrown, and a negative value
        // behaves like 0.
        for (int attempt = 0; ; attempt++) {
            File temp = new File(parent, file.getName() + ".tmp");
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(temp))) {
                out.writeObject(values);
            } catch (IOException e) {
                if (attempt >= retries) {
                    throw e;
                }
                continue;
            }
            // A failed rename is thrown at once, without using the remaining retries.
            if (!temp.renameTo(file)) {
                throw new IOException("Could not replace " + file);
            }
            break;
        }
        // Reached only after the file is in place. When no client is running, the file alone
        // carries the values.
        DeviceConfigClient client = DeviceConfigProvider.instance;
        if (client != null) {
            client.applyStorage(values, immediately);
        }
    }
}
