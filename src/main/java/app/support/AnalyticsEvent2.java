/*
 * Declares a typed key-value event: callers add fields by key with the put methods, can ask
 * isSampled, and call flush to finish. The double and float setters take the value before the key.
 */
package app.support;

import java.util.List;
import java.util.Map;
import java.util.Set;

/** Interface for individual analytics events. */
public interface AnalyticsEvent2<T> {
  void putBoolean(String key, Boolean value);

  void putDouble(Double value, String key);

  void putFloat(Float value, String key);

  void putInteger(String key, Integer value);

  void putLong(String key, Long value);

  void putMap(String key, Map map);

  void putSet(String key, Set set);

  void putString(String key, String message);

  void putKey(EventKey key, String value);

  void putList(String key, List list);

  void flush();

  boolean isSampled();
}
