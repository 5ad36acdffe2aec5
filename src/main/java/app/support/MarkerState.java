/*
 * Holder with no fields; both constructors, including the int one, do nothing.
 */
package app.support;

public final class MarkerState {
  public MarkerState() {}

  public MarkerState(int ignored) {}
}
