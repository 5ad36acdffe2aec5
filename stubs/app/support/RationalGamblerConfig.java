// Stand-in for the maker's player library's RationalGamblerConfig (renamed into app.support): an ABR setting
// group the app's AbrConfig holds; nothing reads its values.
package app.support;

public final class RationalGamblerConfig implements java.io.Serializable {
}
