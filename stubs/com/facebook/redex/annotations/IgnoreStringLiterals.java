// Stand-in for the maker's build annotation IgnoreStringLiterals (com.facebook.redex.annotations):
// marks a class whose strings the optimizer leaves alone. No effect here.
package com.facebook.redex.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface IgnoreStringLiterals {}
