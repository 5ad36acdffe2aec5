package app.support

/** Holds the input, friendly name, and target class for a graphql request. */
class QueryRequest(
    val input: RequestInput,
    val resultClass: Class<*>,
    val operationName: String,
) : QueryRequestBase {

  val headers: MutableMap<String, String> = CollectionUtils.newHashMap()
  /**
   * Defaults to operationName and is sent as the X-FB-Friendly-Name header.
   */
  var friendlyName = operationName
}
