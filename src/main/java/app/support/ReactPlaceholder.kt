/*
 * Declares a class with no members, only its default constructor.
 */
package app.support

class ReactPlaceholder
