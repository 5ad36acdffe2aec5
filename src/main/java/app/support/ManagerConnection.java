/*
 * Ties a started remote media manager to the handler that forwards its events.
 */
package app.support;

/** The started remote media manager's link to the module that started it. */
public final class ManagerConnection {
    public final ManagerEventHandler handler;

    public ManagerConnection(ManagerEventHandler handler) {
        this.handler = handler;
    }
}
