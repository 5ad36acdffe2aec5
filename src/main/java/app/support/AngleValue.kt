/*
 * AbstractValue subclass holding one angle as a Double.
 */
package app.support

public class AngleValue(public val angle: Double) : AbstractValue()
