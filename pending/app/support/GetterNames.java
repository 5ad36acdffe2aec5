/*
 * Holds shared PropertyName constants built once from the strings getFirst and getLast.
 */
package app.support;

public abstract class GetterNames {

    public static final PropertyName getFirstName = PropertyName.construct("getFirst");
    public static final PropertyName getLastName = PropertyName.construct("getLast");

}
