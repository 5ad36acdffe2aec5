// Stand-in for the maker's player kinds of HTTP request.
package X;

public enum RequestType {
    DATA,
    MANIFEST,
    INIT,
}
