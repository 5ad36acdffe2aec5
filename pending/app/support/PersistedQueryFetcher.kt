/*
 * Turns a query request into a network call that sends a persisted document ID and JSON-encoded
 * variables instead of query text. doCreateRequest looks up the ID by operation name and fails
 * early through the error callback when there is none. Otherwise it builds parameters and headers,
 * executes the request, and posts a callback wrapper onto the request's handler, so the callback
 * runs on that handler's thread. The returned result defers to that network request.
 */
package app.support

import com.facebook.graphql.calls.GraphQlCallInput
import com.google.common.collect.ImmutableMap
import org.json.JSONObject
import java.util.TreeMap

/** Issues persisted graphql queries (identified by doc IDs) through [NetworkClient]. */
class PersistedQueryFetcher(
    private val network: NetworkClient,
    private val persistedIds: PersistedQueryIds,
) : BaseRequestFactory() {

  override fun doCreateRequest(
      onError: ErrorCallback?,
      onSuccess: ResultCallback<*>,
      req: QueryRequestBase,
  ): Request<GraphQLResult<*>> {
    val queryRequest = req as QueryRequest
    val operationName = queryRequest.operationName
    val persistedId = persistedIds.getPersistedId(operationName)
    // A missing ID reports the error and returns an empty result without touching the network.
    if (persistedId == null) {
      onError?.onError(
          PersistedIdException("No Persist ID found for operation $operationName"))
      return EmptyFetchResult()
    }

    val networkRequest =
        network.execute(
            req,
            generateParams(persistedId, queryRequest),
            createGraphQLHeaders(queryRequest),
        )
    val callback = FetchCallback(onError, onSuccess, req, this, DefaultOptions2)
    networkRequest.handler.post(CallbackWrapper(callback, 0, networkRequest))
    return DeferredFetchResult(networkRequest)
  }

  private fun generateParams(
      persistedId: String,
      req: QueryRequest,
  ): ImmutableMap<String, String> {
    val builder = ImmutableMap.Builder<String, String>()
    builder.put("client_doc_id", persistedId)
    val input = req.input.callInput
    // The call below fills this sorted map in place from the request's call input.
    val variables = TreeMap<String, Any?>()
    GraphQlCallInput.A01(input.A00, input, variables)
    builder.put("variables", JSONObject(variables).toString())
    return builder.build()
  }

  private fun createGraphQLHeaders(req: QueryRequest): ImmutableMap<String, String> {
    val builder = ImmutableMap.Builder<String, String>()
    builder.put("x-graphql-client-library", "minimal")
    builder.put("X-FB-Friendly-Name", req.friendlyName)
    return builder.build()
  }
}
