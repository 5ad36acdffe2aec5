/*
 * String-valued annotation for constructors and methods.
 */
package dorvonex.sdkconfigcheck;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * CLASS retention keeps it in compiled class files, but reflection cannot read it at run time.
 */
@Retention(RetentionPolicy.CLASS)
@Target({ElementType.CONSTRUCTOR, ElementType.METHOD})
public @interface SdkConfigCheckRequireCall {
    String value();
}
