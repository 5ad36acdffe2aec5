/*
 * StereoBase is abstract and empty, with no members and no declared supertype.
 */
package app.support

abstract class StereoBase
