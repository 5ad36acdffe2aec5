/*
 * Tag object carrying one integer fragment index, marked with TagMarker.
 */
package app.support

public class FragmentTag(public val fragmentIndex: Int) : TagMarker
