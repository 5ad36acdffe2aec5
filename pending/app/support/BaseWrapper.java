/*
 * Marker base class that implements Wrapped and adds no members of its own.
 */
package app.support;

public abstract class BaseWrapper implements Wrapped {
}
