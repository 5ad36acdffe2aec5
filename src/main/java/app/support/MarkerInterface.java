package app.support;

// Marker interface with no methods
public interface MarkerInterface {
}
