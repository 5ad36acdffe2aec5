/*
 * Enumerates acquisition sources, each exposing a fixed lowercase string through getValue.
 */
package app.support;

/** Acquisition source values. */
public enum AcquisitionSource implements ValueProvider<String> {
  NONE("none"),
  ORGANIC("organic"),
  PAID("paid");

  public final String mValue;

  AcquisitionSource(String value) {
    mValue = value;
  }

  @Override
  public final String getValue() {
    return mValue;
  }
}
