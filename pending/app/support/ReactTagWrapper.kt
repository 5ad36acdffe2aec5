/*
 * TagMarker implementation carrying one integer reactTag.
 */
package app.support

public class ReactTagWrapper(public val reactTag: Int) : TagMarker
