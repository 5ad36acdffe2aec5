/*
 * Holds a label, a list of ConfigParam entries and a string-to-string override map.
 */
package app.support;

import java.util.List;
import java.util.Map;

public final class ConfigState {
  public Map<String, String> overrides;

  public String label;

  public List<ConfigParam> entries;

  /**
   * Starts with an empty label and new, empty collections.
   */
  public ConfigState() {
    label = "";
    entries = SharedHelpers.newArrayList();
    overrides = SharedHelpers.newHashMap();
    label = "";
  }

  /** Leaves every field unset. */
  public ConfigState(int unused) {}

}
