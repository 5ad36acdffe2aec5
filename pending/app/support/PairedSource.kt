/*
 * DataSource that holds a nullable ReactContext and a nullable EventDispatcher.
 */
package app.support

public class PairedSource(
    public val first: ReactContext?,
    public val second: EventDispatcher?,
) : DataSource
