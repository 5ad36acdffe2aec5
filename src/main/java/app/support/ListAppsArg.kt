/*
 * A mutable set of flag bits for an app listing, starting at zero.
 */
package app.support

/** What an app listing selects. */
class ListAppsArg {
  var flags: Long = 0L
}
