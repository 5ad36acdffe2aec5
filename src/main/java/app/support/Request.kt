/*
 * Marker interface with no members for what RequestFactory.createRequest returns.
 */
package app.support

interface Request
