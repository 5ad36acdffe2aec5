package app.support;

import java.io.Serializable;

/**
 * Default limits for error reporting of user input.
 */
public final class ParserLimits implements Serializable {

    public static final long serialVersionUID = 1L;

    /**
     * Process wide default parser limit configuration.
     */
    public static ParserLimits DEFAULT = new ParserLimits();


    public final int _maxErrorTokenLength;

    public final int _maxRawContentLength;

    /**
     * Defaults are 256 for error token length and 500 for raw content length.
     */
    public ParserLimits() {
        this._maxErrorTokenLength = 256;
        this._maxRawContentLength = 500;
    }
}
