/*
 * The companion object holds one shared empty instance and one shared full-range RangeValue.
 */
package app.support

public class Constants {
    public companion object {
        public val EMPTY: Constants = Constants()

        /** The range 0 to 0xffff. */
        public val FULL_RANGE: RangeValue = RangeValue(0, 0xffff)
    }
}
