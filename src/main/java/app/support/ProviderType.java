package app.support;

/** Remote media providers whose access the JS side can ask the user for. */
public enum ProviderType {
    EXTERNAL_STORAGE
}
