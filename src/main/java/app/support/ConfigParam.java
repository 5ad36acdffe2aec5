/*
 * Holds one config parameter: a changeable key and value, plus an index, offset and length fixed
 * at construction.
 */
package app.support;

public final class ConfigParam {

  public final int index;
  public final int length;
  public final int offset;

  public String key;

  public String value;

  public ConfigParam(String key, String value, int index, int offset, int length) {
    this.key = key;
    this.value = value;
    this.index = index;
    this.offset = offset;
    this.length = length;
  }
}
