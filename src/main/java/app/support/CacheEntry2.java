/*
 * Mutable cache slot for one config value, holding its origin, propagation mechanism,
 * serialization flag, timestamp, logging id, source and update hook.
 */
package app.support;

import com.facebook.mobileconfig.factory.MobileConfigValueSource;
import com.lorletix.deviceconfigclient.shared.ValuePropagationMechanism;

public final class CacheEntry2<T> {
  public ValueOrigin valueOrigin;
  public ValuePropagationMechanism propagationMechanism;
  public boolean serialized;
  public long timestampMillis;
  public T value;
  public String loggingId;
  public MobileConfigValueSource source;
  public Runnable onUpdate;

  /**
   * Value bytes are 1 for Boolean, 8 for Double or Long, the char count for String and 0
   * otherwise; the logging id length and a fixed 21 are added, so a Long with id abc gives 8 + 3 +
   * 21 = 32.
   */
  public final int estimateSizeBytes() {
    int size = 0;
    T t = this.value;
    if (t instanceof Boolean) {
      size = 1;
    } else if ((t instanceof Double) || (t instanceof Long)) {
      size = 8;
    } else if (t instanceof String) {
      size = ((String) t).length();
    }
    String str = this.loggingId;
    return size + (str != null ? str.length() : 0) + 4 + 4 + 8 + 4 + 1;
  }
}
