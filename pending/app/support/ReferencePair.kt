/*
 * Plain holder for two nullable BorderRadiusValue references, first and second.
 */
package app.support

public class ReferencePair(
    public val first: BorderRadiusValue?,
    public val second: BorderRadiusValue?,
)
