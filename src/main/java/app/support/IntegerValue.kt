/*
 * AbstractValue subclass holding one nullable Int value.
 */
package app.support

public class IntegerValue(public val value: Int?) : AbstractValue()
