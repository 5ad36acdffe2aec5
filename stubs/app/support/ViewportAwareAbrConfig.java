// Stand-in for the maker's player library's ViewportAwareAbrConfig (renamed into app.support): an ABR setting
// group the app's AbrConfig holds; nothing reads its values.
package app.support;

public final class ViewportAwareAbrConfig implements java.io.Serializable {
}
