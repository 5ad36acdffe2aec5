/*
 * Ways a value update may reach the cache; FetchType picks one per retrieval kind.
 */
package app.support;

public enum CacheUpdateMode {
  ReturnedValueAndSerialization,
  InMemoryAndSerialization,
  SerializationOnly,
  ReturnedValueAndNoSerialization
}
