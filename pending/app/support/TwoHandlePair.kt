/*
 * Plain holder for two nullable Handle references, first and second.
 */
package app.support

public class TwoHandlePair(
    public val first: Handle?,
    public val second: Handle?,
)
