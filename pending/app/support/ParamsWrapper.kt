/*
 * AbstractWrapper subclass that exposes one nullable ReferencePair as params.
 */
package app.support

public class ParamsWrapper(params: ReferencePair?) : AbstractWrapper() {
    public val params: ReferencePair? = params
}
