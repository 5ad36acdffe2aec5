/*
 * Immutable pairing of an item reference with its integer position.
 */
package app.support;

public final class IndexedItem {
  public final ItemRef item;
  public final int index;

  public IndexedItem(ItemRef item, int index) {
    this.item = item;
    this.index = index;
  }
}
