/*
 * Function object that ignores its argument and returns the SHARED_SET_KEY shared set converted to
 * a list.
 */
package app.support

object SharedSetLambda : Function1<Any?, Any?> {
    override fun invoke(p1: Any?): Any? =
        ListUtils.asList<Any?>(sharedSet<Any?>(ResourceStrings.SHARED_SET_KEY))
}
