/*
 * Holds a reflected method with its interceptor and an array of method lists.
 */
package app.support

import java.lang.reflect.Method

class MethodBinding(val method: Method, val interceptor: Interceptor, val methodGroups: Array<List<Method>>) {
}
