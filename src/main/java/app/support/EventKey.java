package app.support;

/** A key of an analytics event field. */
public interface EventKey {
}
