/*
 * Abstract base that leaves RequestFactory's createRequest for subclasses to implement.
 */
package app.support

abstract class BaseRequestFactory: RequestFactory
