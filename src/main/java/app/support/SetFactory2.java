package app.support;

import java.util.HashSet;

/**
 * Implementations may ignore the key, as HashSetFactory does.
 */
public interface SetFactory2 {
  // Interface for creating a HashSet with a key string
  HashSet createSet(String key);
}
