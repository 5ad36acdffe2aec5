/*
 * Holds, for each of the four value types, a kotlin Triple of a String, a CacheEntry2 of that type
 * and a Boolean; the constructor takes them in boolean, double, long, string order.
 */
package app.support;

import kotlin.Triple;

public final class ParamValidators {
  public final Triple<String, CacheEntry2<Boolean>, Boolean> booleanValidator;
  public final Triple<String, CacheEntry2<Double>, Boolean> doubleValidator;
  public final Triple<String, CacheEntry2<Long>, Boolean> longValidator;
  public final Triple<String, CacheEntry2<String>, Boolean> stringValidator;

  public ParamValidators(Triple<String, CacheEntry2<Boolean>, Boolean> triple, Triple<String, CacheEntry2<Double>, Boolean> triple2, Triple<String, CacheEntry2<Long>, Boolean> triple3, Triple<String, CacheEntry2<String>, Boolean> triple4) {
    this.booleanValidator = triple;
    this.doubleValidator = triple2;
    this.longValidator = triple3;
    this.stringValidator = triple4;
  }
}
