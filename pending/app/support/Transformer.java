/*
 * Function interface that maps one Period to another Period.
 */
package app.support;

public interface Transformer {
  Period transform(Period period);
}
