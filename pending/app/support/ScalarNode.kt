/*
 * Abstract base of the scalar singleton objects, built on BaseNumber.
 */
package app.support

abstract class ScalarNode() : BaseNumber(0)
