/*
 * A BaseTask that turns a FetchResourceRequest into a FetchedResource; construction throws if
 * request.config is null.
 */
package app.support

import java.util.concurrent.Executor

class FetchResourceTask(
    val store: ResourceStore,
    val request: FetchResourceRequest,
    executor: Executor
) :
    BaseTask<FetchResourceRequest, FetchedResource>(request.config!!, executor)
