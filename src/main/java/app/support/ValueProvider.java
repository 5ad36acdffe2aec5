package app.support;

/**
 * Shared interface for enums that provide a value. Used by AcquisitionSource, UrlFailureReason,
 * and EventStatus enums.
 */
public interface ValueProvider<T> {
  /** Returns the value of this constant. */
  T getValue();
}
