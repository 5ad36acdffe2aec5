package app.support;

/**
 * The field order is the reverse of the argument order, so callers must pass arguments
 * accordingly.
 */
public final class NameTypePair {
  public final java.lang.String first;
  public final java.lang.String second;

  public NameTypePair(java.lang.String str, java.lang.String str2) {
    // arguments are stored in reverse order
    this.first = str2;
    this.second = str;
  }
}
