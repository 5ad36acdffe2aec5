/*
 * Enumerates URL failure reasons, each exposing a fixed lowercase string through getValue.
 */
package app.support;

/** Reason why a URL failed. */
public enum UrlFailureReason implements ValueProvider<String> {
  CDN_URL_EXPIRED("cdn_url_expired"),
  UNKNOWN("unknown");

  public final String mValue;

  UrlFailureReason(String value) {
    mValue = value;
  }

  @Override
  public final String getValue() {
    return mValue;
  }
}
