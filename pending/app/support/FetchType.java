/*
 * Kinds of value retrieval, each fixing how the cache is updated, which origin the value is
 * recorded under, and which propagation mechanism is reported.
 */
package app.support;

import com.lorletix.deviceconfigclient.shared.ValuePropagationMechanism;

public enum FetchType {
  /**
   * FETCH has no cache update mode, so any reader of mCacheUpdateMode must accept null for it.
   */
  FETCH(null, ValueOrigin.SERVICE_FETCH, ValuePropagationMechanism.FETCH),
  GET_DEVICE(
      CacheUpdateMode.ReturnedValueAndSerialization,
      ValueOrigin.SERVICE_GET,
      ValuePropagationMechanism.GET_DEVICE),
  DEFAULT(
      CacheUpdateMode.ReturnedValueAndNoSerialization,
      ValueOrigin.DEFAULT_VALUE,
      ValuePropagationMechanism.NONE);

  public final CacheUpdateMode mCacheUpdateMode;
  public final ValueOrigin mSource;
  public final ValuePropagationMechanism mValuePropagationMechanism;

  private FetchType(CacheUpdateMode cacheUpdateMode, ValueOrigin valueOrigin, ValuePropagationMechanism valuePropagationMechanism) {
    this.mCacheUpdateMode = cacheUpdateMode;
    this.mSource = valueOrigin;
    this.mValuePropagationMechanism = valuePropagationMechanism;
  }
}
