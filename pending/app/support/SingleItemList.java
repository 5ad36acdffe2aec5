/*
 * Read-only list that reports one element and returns its item only at the stored position.
 */
package app.support;

import java.util.Iterator;

public final class SingleItemList<T> extends ListBase<T> {
  public final T item;
  public final int position;

  public SingleItemList(T item, int position) {
    super(0);
    this.item = item;
    this.position = position;
  }

  @Override
  public final int size() {
    return 1;
  }

  /**
   * Any other index returns null instead of throwing; for example, with position 5, index 0
   * returns null.
   */
  @Override
  public final T get(int i) {
    if (i == this.position) {
      return this.item;
    }
    return null;
  }

  /**
   * Writes always throw.
   */
  @Override
  public final void set(int i, T t) {
    throw CollectionUtils.unsupportedOperation();
  }

  @Override
  public final Iterator<T> iterator() {
    return new SingleItemIterator(this);
  }
}
