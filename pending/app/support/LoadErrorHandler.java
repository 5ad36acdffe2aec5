/*
 * Holds two strings. toString passes them, with ", " as separator, to Preconditions2.joinPair.
 */
package app.support;

public final class LoadErrorHandler {
  public final String first;
  public final String second;

  public LoadErrorHandler(String str, String str2) {
    this.first = str;
    this.second = str2;
  }

  @Override
  public final String toString() {
    return Preconditions2.joinPair(this.first, ", ", this.second).toString();
  }
}
