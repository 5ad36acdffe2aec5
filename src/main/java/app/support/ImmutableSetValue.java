/*
 * Value base class whose equality, hash code and text all come from the set returned by
 * elements().
 */
package app.support;

import com.google.common.collect.ImmutableSet;

public abstract class ImmutableSetValue {
  public ImmutableSetValue() {}

  public abstract ImmutableSet elements();

  /**
   * Instances of different subclasses are equal when their sets are equal.
   */
  @Override
  public final boolean equals(Object obj) {
    if (obj == this) {
      return true;
    }
    if (obj instanceof ImmutableSetValue) {
      return elements().equals(((ImmutableSetValue) obj).elements());
    }
    return false;
  }

  @Override
  public final int hashCode() {
    return elements().hashCode();
  }

  @Override
  public final String toString() {
    return elements().toString();
  }

  public ImmutableSetValue(int ignored) {}
}
