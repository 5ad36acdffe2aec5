/*
 * Versions of the serialized cache format, each giving its code, its field count and the positions
 * of the value and propagation mechanism fields.
 */
package app.support;

import java.util.Map;

public enum SerializationVersion {
  V1(5, false, "v1"),
  V2(6, true, "v2");

  public static final Map<String, SerializationVersion> BY_CODE;

  public final String mCode;
  public final int mExpectedNumFields;
  public final Integer mValuePropagationMechanismIndex;
  public final int mValueIndex;

  static {
    Map newHashMap = SharedHelpers.newHashMap();
    BY_CODE = newHashMap;
    SerializationVersion[] values = values();
    int length = values.length;
    // Enum constants exist before this static block runs, so BY_CODE holds v1 and v2, and an
    // unknown code looks up to null.
    for (int i = 0; i < length; i = i + 1) {
      SerializationVersion serializationVersion = values[i];
      BY_CODE.put(serializationVersion.mCode, serializationVersion);
    }
  }

  private SerializationVersion(int i, boolean z, String str) {
    this.mCode = str;
    this.mExpectedNumFields = i;
    // The value is the last field: V1 has 5 fields, so the value is at index 4 and there is no
    // propagation field; V2 has 6, so the value is at index 5 and the mechanism at 4.
    this.mValueIndex = i - 1;
    this.mValuePropagationMechanismIndex = z ? Integer.valueOf(4) : null;
  }
}
