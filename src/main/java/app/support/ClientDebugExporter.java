/*
 * Writes debug export text to a named file in the "device_config_debug" folder under the app's
 * files directory, then logs the file's canonical path. An optional context string is written
 * ahead of the content. An IOException from any step is reported through DeviceConfigLogs and
 * logged, not rethrown.
 */
package app.support;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.Writer;
import support.ConfigMemoryState;

/** Writes debug export content to a file under the app's files directory. */
public final class ClientDebugExporter {
  public final Context context;
  public final ConfigMemoryState memoryState;

  public ClientDebugExporter(Context context, ConfigMemoryState memoryState) {
    this.context = context;
    this.memoryState = memoryState;
  }

  public final void writeExport(String content, String filename, String loggingContext) {
    try {
      File exportDir = CollectionUtils.resolveFile(context.getFilesDir(), "device_config_debug");
      exportDir.mkdirs();
      File file = CollectionUtils.resolveFile(exportDir, filename);
      // Opening with FileOutputStream replaces any existing file with this name.
      FileOutputStream out = new FileOutputStream(file);
      Writer writer = new OutputStreamWriter(out);
      if (loggingContext != null) {
        // The context text goes through StringUtils.appendLines with a "\n" separator before the
        // content is written.
        writer.write(StringUtils.appendLines(loggingContext, "\n", SharedHelpers.newStringBuilder()));
      }
      writer.write(content);
      // Closing flushes the writer's buffer; without it the content might not reach the file.
      writer.close();
      file.getCanonicalPath();
      Logger2.logFormatted("DeviceConfigClientDebugHelper", "##Maui##: Wrote export content to %s", file.getCanonicalPath());
    } catch (IOException ex) {
      Object[] logArgs = new Object[1];
      logArgs[0] = ex;
      DeviceConfigLogs.logException(context, ex);
      Logger2.logFormatted("DeviceConfigClientDebugHelper", "##Maui##: Exception while writing export content.", logArgs);
    }
  }
}
