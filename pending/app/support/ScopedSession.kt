/*
 * JsonConfig built from a scope and options, adding nothing of its own.
 */
package app.support

class ScopedSession(scope: Scope, options: Options) : JsonConfig(scope, options) {
}
