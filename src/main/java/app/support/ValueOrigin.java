/*
 * Where a stored value came from: the cache, a service get or fetch, or the default.
 */
package app.support;

public enum ValueOrigin {
  CACHED,
  SERVICE_GET,
  DEFAULT_VALUE,
  SERVICE_FETCH
}
