/*
 * Plain holder; connection and thread are volatile, so a write on one thread shows on others.
 */
package app.support;

import android.content.Context;

/** A module's listener of the remote media manager: the connection it reports to while started. */
public final class RemoteMediaListener {
    public volatile ManagerConnection connection;
    public volatile Thread thread;
    public Context context;
}
