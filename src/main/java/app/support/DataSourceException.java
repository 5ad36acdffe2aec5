/*
 * An IOException that carries a numeric reason code and builds its message from that code.
 */
package app.support;

import java.io.IOException;

/** A data source failure; reason is an error code (2008: read position out of range). */
public class DataSourceException extends IOException {
    public final int reason;

    public DataSourceException() {
        // The no-argument form uses reason 0.
        this(0);
    }

    public DataSourceException(int reason) {
        this(reason, null);
    }

    public DataSourceException(int reason, Throwable cause) {
        // The code is part of the message, so logs show it even where reason is never read.
        super("data source error " + reason, cause);
        this.reason = reason;
    }
}
