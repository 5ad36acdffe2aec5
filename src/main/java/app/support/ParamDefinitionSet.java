/*
 * Groups one ParamDefinition for each concrete value type (boolean, double, long and string),
 * matching the ParamType values other than UNKNOWN; the constructor takes them in that order.
 */
package app.support;

public final class ParamDefinitionSet {
  public final ParamDefinition<Boolean> booleanDefinition;
  public final ParamDefinition<Double> doubleDefinition;
  public final ParamDefinition<Long> longDefinition;
  public final ParamDefinition<String> stringDefinition;

  public ParamDefinitionSet(ParamDefinition<Boolean> paramDefinitionV2, ParamDefinition<Double> paramDefinitionV22, ParamDefinition<Long> paramDefinitionV23, ParamDefinition<String> paramDefinitionV24) {
    this.booleanDefinition = paramDefinitionV2;
    this.doubleDefinition = paramDefinitionV22;
    this.longDefinition = paramDefinitionV23;
    this.stringDefinition = paramDefinitionV24;
  }
}
