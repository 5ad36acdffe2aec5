/*
 * Extends TouchCoordinateMapper without adding members, so implementers supply only mapPosition.
 */
package app.support

interface HeroTouchHandler : TouchCoordinateMapper
