package app.support;

/** Marker interface with three type parameters. */
public interface GenericTriple<A, B, C> {}
