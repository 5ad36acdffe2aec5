/*
 * Immutable pair of strings. toString passes them, with ", " between, to Preconditions2.joinPair.
 */
package app.support;

public final class NamedPair {
  public final String first;
  public final String second;

  public NamedPair(String str, String str2) {
    this.first = str;
    this.second = str2;
  }

  @Override
  public final String toString() {
    return Preconditions2.joinPair(this.first, ", ", this.second).toString();
  }
}
