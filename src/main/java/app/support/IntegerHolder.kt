/*
 * BaseValue subclass holding one nullable Int value.
 */
package app.support

public class IntegerHolder(public val value: Int?) : BaseValue()
