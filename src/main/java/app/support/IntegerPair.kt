/*
 * Plain immutable holder for two nullable Int values, first and second.
 */
package app.support

public class IntegerPair(public val first: Int?, public val second: Int?)
