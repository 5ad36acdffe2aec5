/*
 * Mutable holder for a single Format2 value, initially null.
 */
package app.support;

public final class FormatHolder {
  public Format2 value;
}
