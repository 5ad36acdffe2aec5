/*
 * Name-keyed map of config values read under a lock supplied by the creator, so writers must hold
 * that same lock; a missing name gives null.
 */
package app.support;

import java.util.Map;

public final class ConfigValueMap<T> {
  public final Map<String, ConfigValue<T>> valuesByName;
  public final Object lock;

  public ConfigValueMap(Object value, Map map) {
    this.valuesByName = map;
    this.lock = value;
  }

  public final ConfigValue<T> getValue(String str) {
    ConfigValue<T> configValue;
    synchronized (this.lock) {
      configValue = this.valuesByName.get(str);
    }
    return configValue;
  }
}
