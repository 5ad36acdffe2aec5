/*
 * Definition of one typed parameter: four value-type slots, a default, a parser from strings, a
 * reader from a string plus ConfigOptions, and an index.
 */
package app.support;

import java.util.function.BiFunction;
import java.util.function.Function;

public final class ParamDefinition<T> {
  public final T defaultValue;
  public final Function<String, T> fromString;
  public final BiFunction<String, ConfigOptions, T> fromBundle;
  public final int index;
  public final ParamValueType primaryType;
  public final ParamValueType deviceType;
  public final ParamValueType onTheFlyType;
  public final ParamValueType latestType;

  /**
   * Arguments arrive as raw types and the default is cast to T unchecked, so a mismatched default
   * fails only where it is used; the bundle reader comes before the string parser in this argument
   * list.
   */
  public ParamDefinition(ParamValueType paramValueType, ParamValueType paramValueType2, ParamValueType paramValueType3, ParamValueType paramValueType4, Object obj, BiFunction biFunction, Function function, int i) {
    this.primaryType = paramValueType;
    this.deviceType = paramValueType2;
    this.onTheFlyType = paramValueType3;
    this.latestType = paramValueType4;
    this.index = i;
    this.defaultValue = (T) obj;
    this.fromString = function;
    this.fromBundle = biFunction;
  }
}
