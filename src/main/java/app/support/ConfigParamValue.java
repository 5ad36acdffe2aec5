package app.support;

/**
 * Immutable record of one parameter's value with its name, logging id, index, serializable flag
 * and source metadata; the constructor takes the metadata first and the flag last.
 */
public final class ConfigParamValue {
  public final int index;
  public final boolean serializable;
  public final Object value;
  public final String name;
  public final String loggingId;
  public final ConfigMetadata source;

  public ConfigParamValue(ConfigMetadata configMetadata, Object obj, String paramName, String logId, int i, boolean z) {
    this.index = i;
    this.serializable = z;
    this.value = obj;
    this.name = paramName;
    this.loggingId = logId;
    this.source = configMetadata;
  }
}
