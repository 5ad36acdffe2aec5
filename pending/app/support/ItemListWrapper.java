package app.support;

import java.util.List;

/**
 * Keeps the caller's list itself, so later changes to it show through.
 */
public final class ItemListWrapper extends BaseWrapper {
  public final List<WrappedItem> items;

  public ItemListWrapper(List<WrappedItem> items) {
    // fails fast on a null list
    items.size();
    this.items = items;
  }
}
