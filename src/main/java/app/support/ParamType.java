/*
 * Value types a config parameter can have: four concrete ones plus UNKNOWN.
 */
package app.support;

public enum ParamType {
  BOOLEAN,
  LONG,
  DOUBLE,
  STRING,
  UNKNOWN;
}
