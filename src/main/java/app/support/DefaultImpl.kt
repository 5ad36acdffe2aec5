/*
 * Implements Defaults with no members of its own; Defaults.instance holds one of these.
 */
package app.support

class DefaultImpl : Defaults {

}
