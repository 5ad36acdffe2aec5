/*
 * Enumerates scroll directions; the type has no fields or methods.
 */
package app.support;

public enum ScrollDirection {
  UNSPECIFIED,
  FORWARD,
  BACKWARD,
  SEE_MORE,
  REACTIVE,
}
