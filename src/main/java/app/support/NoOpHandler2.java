/*
 * The event, reset and subscribe-failure callbacks do nothing, and resolve ignores its arguments
 * and returns ConfigDefaults.DEFAULT_VALUE.
 */
package app.support;

public class NoOpHandler2 {
    public NoOpHandler2() {
    }

    public void onEvent(String event) {
    }

    public void reset() {
    }

    public void onSubscribeFailure(String message) {
    }

    public Integer resolve(Object first, Object second, String name) {
        return ConfigDefaults.DEFAULT_VALUE;
    }

    public NoOpHandler2(int i) {
    }
}
