/*
 * Immutable triple of strings with value equality. Equality compares all three fields null-safely
 * and requires exactly the same class, and hashCode combines the three field hashes.
 */
package app.support;

public final class StringTriple {
  public final String first;
  public final String second;
  public final String third;

  public StringTriple(String str, String str2, String str3) {
    this.first = str;
    this.second = str2;
    this.third = str3;
  }

  @Override
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (obj == null || getClass() != obj.getClass()) {
      return false;
    }
    StringTriple stringTriple = (StringTriple) obj;
    return UriType.equalsNullSafe(this.first, stringTriple.first) && UriType.equalsNullSafe(this.second, stringTriple.second) && UriType.equalsNullSafe(this.third, stringTriple.third);
  }

  @Override
  public final int hashCode() {
    // The first two hashes are summed, then multiplied by 31 and added to the third. Equal triples
    // therefore hash equally, but swapping the first two fields can give the same hash.
    return (SharedHelpers.scaledHash(this.first) + StringUtils.stringHashOrZero(this.second)) * 31 + AndroidCompatUtil.hashNullable(this.third);
  }
}
