package app.support;

import java.util.HashSet;

/**
 * Delegates creation to CollectionUtils.newHashSet on every call.
 */
public final class HashSetFactory implements SetFactory2 {
  // It doesn't actually use the provided key parameter from the signature
  @Override
  public final HashSet createSet(java.lang.String str) {
    HashSet hashSet = CollectionUtils.newHashSet();
    return hashSet;
  }
}
