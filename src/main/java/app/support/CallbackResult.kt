package app.support

/**
 * Generic result holder for async callback operations.
 */
class CallbackResult(
  code: Int,
  val payload: JsonModel?
)
