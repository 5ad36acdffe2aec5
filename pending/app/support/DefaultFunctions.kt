package app.support

/** Default key selector and equality check. */
object DefaultFunctions {
  @JvmField val keySelector: Function1<Any?, Any?> = Function1Impl(21)
  @JvmField val equalityCheck: Function2<Any?, Any?, Boolean> = Function2Impl(4)
}
