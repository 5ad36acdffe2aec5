/*
 * Bundles one ConfigSource with one ScopeHandle, both exposed as read-only properties.
 */
package app.support

class ModelPair(val first: ConfigSource, val second: ScopeHandle) {
}
