/*
 * A single-method interface, so Java lambdas and Kotlin SAM conversions can implement it.
 */
package app.support;

/** Receives the result of an app manager job. */
public interface ResultCallback {
    void onResult(Object result);
}
