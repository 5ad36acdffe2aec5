/*
 * Both constructors pass 0 to the base; the int argument is ignored.
 */
package app.support;

public final class MutableLiveValue<V> extends BaseLiveValue<V> {

  public MutableLiveValue() {
    super(0);
  }

  public MutableLiveValue(int ignored) {
    super(0);
  }
}
