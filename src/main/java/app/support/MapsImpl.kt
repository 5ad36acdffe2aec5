/*
 * Declares an abstract class that only extends MapsBase.
 */
package app.support

internal abstract class MapsImpl : MapsBase()
