package app.support;

import java.io.File;
import java.io.FileFilter;

/**
 * FileFilter for batch file operations.
 *
 * <p>Type 0: batch-*.json files. Types 1 and 2: directories. Any other type accepts nothing.
 */
public final class BatchFileFilter implements FileFilter {
  public final int type;

  public BatchFileFilter(int type) {
    this.type = type;
  }

  @Override
  public final boolean accept(File file) {
    switch (type) {
      case 0:
        if (file.isFile()) {
          String name = file.getName();
          // The name match is case-sensitive; e.g. batch-1.json is accepted and Batch-1.json is
          // not.
          return name.startsWith("batch-") && name.endsWith(".json");
        }
        return false;
      case 1:
      // Both types accept exactly the directories.
      case 2:
        return file.isDirectory();
      default:
        return false;
    }
  }
}
