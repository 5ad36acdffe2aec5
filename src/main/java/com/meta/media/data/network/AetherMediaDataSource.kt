/*
 * Requests media similar to a given item from a GraphQL service and routes the outcome to a shared
 * QueryCallback. The constructor stores the host's callbacks and builds that callback with a
 * reference back to this source. loadSimilarContent then obtains an access token on the IO
 * dispatcher and builds the query variables. It tags the callback with the media id and load mode,
 * and runs the query on a newly created client. Success and failure both reach the same callback
 * through separate wrappers.
 */
package com.meta.media.data.network

import android.content.Context
import app.support.AccessTokenHeader
import com.lorletix.auth.token.AuthTokenProvider
import app.support.QueryParams as CallInputBuilder
import app.support.ClientBuilder
import app.support.ErrorForwarder as ErrorListener
import app.support.GraphQlClient
import app.support.HttpClientConfig
import app.support.SpatialVideoData as MediaItem
import app.support.LoadMode as MediaRequestContext
import app.support.MediaSourceFactory as PhotoItem
import app.support.SimilarContentLoader as QueryCallback
import app.support.ResourceStrings
import app.support.ResultForwarder as ResponseHandler
import app.support.ServiceConfig
import app.support.ServiceLocator
import app.support.QueryRequest as SimilarContentQuery
import app.support.SimilarContentResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

public class AetherMediaDataSource {
    val accessTokenProvider: AuthTokenProvider by ServiceLocator.provide(ResourceStrings.authTokenProvider)

    val appContext: Context

    val onCurrentMediaIdChanged: (String) -> Unit

    val onMediaListLoaded: (List<MediaItem>) -> Unit

    val queryCallback: QueryCallback

    val similarContentRequester: (PhotoItem, PhotoItem, PhotoItem) -> Unit

    public constructor(
        context: Context,
        onMediaListLoaded: (List<MediaItem>) -> Unit,
        onCurrentMediaIdChanged: (String) -> Unit,
        similarContentRequester: (PhotoItem, PhotoItem, PhotoItem) -> Unit
    ) {
        this.appContext = context
        this.onMediaListLoaded = onMediaListLoaded
        this.similarContentRequester = similarContentRequester
        this.onCurrentMediaIdChanged = onCurrentMediaIdChanged
        this.queryCallback = QueryCallback(this)
    }

    /**
     * Fetches an access token off the main thread, then queries content similar to the given
     * media item; results are delivered through [queryCallback].
     */
    suspend fun loadSimilarContent(
        requestContext: MediaRequestContext,
        currentMediaId: String
    ) {
        // The delegated property is read once here, so the IO block below uses one resolved
        // provider.
        val tokenProvider = accessTokenProvider
        val token: String? = withContext(Dispatchers.IO) {
            tokenProvider.getAccessToken("com.lorletix", null)
        }
        // A null token does not stop the request, which continues with a blank header value.
        val accessToken = token ?: ""
        val variables = CallInputBuilder()
        variables.put("currentMediaID", currentMediaId)
        variables.put("shouldIncludeCurrentMedia", true)
        val query = SimilarContentQuery(variables, SimilarContentResponse::class.java, "AetherPlayerSimilarContentDataQuery")
        // The shared callback is tagged before execute. A later call overwrites these fields even
        // if an earlier request has not answered yet.
        queryCallback.currentMediaID = currentMediaId
        queryCallback.loadMode = requestContext
        val httpClientConfig = HttpClientConfig()
        val tokenHeader = AccessTokenHeader(accessToken)
        val clientBuilder = ClientBuilder()
        clientBuilder.config = ServiceConfig(tokenHeader, httpClientConfig)
        // A new client is built on every call, and it uses the application context so it holds no
        // shorter-lived context.
        val client = GraphQlClient.create(appContext.applicationContext, clientBuilder)
        val responseHandler = ResponseHandler<SimilarContentResponse>(queryCallback)
        client.execute(ErrorListener(queryCallback), responseHandler, query)
    }
}
