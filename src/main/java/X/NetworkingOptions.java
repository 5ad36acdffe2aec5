package X;

/** Options of the Networking module, kept in the app's service registry. */
public final class NetworkingOptions {
}
