/*
 * Empty abstract base class with no members; IntegerHolder extends it.
 */
package app.support

public abstract class BaseValue
