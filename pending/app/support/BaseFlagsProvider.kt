/*
 * Abstract subclass of DefaultFeatureFlags with no members, so every flag keeps its inherited
 * value.
 */
package app.support

abstract class BaseFlagsProvider : DefaultFeatureFlags()
