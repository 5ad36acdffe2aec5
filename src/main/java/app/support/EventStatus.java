/*
 * Enumerates event statuses, each mapped to the lowercase string that getValue returns.
 */
package app.support;

/** Event status values. */
public enum EventStatus implements ValueProvider<String> {
  FAILED("failed"),
  SUCCEEDED("succeeded"),
  TRIGGERED("triggered"),
  UNKNOWN("unknown");

  public final String mValue;

  EventStatus(String value) {
    mValue = value;
  }

  @Override
  public final String getValue() {
    return mValue;
  }
}
