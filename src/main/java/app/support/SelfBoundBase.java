/*
 * Base class whose type parameter is bound to its own subclasses; both constructors do nothing.
 */
package app.support;

public abstract class SelfBoundBase<T extends SelfBoundBase<? extends T>> {
  public SelfBoundBase() {}

  public SelfBoundBase(int ignored) {}
}
