// Stand-in for the maker's player error codes, each with its number and reliability label.
package X;

public enum ErrorCode {
    SOURCE_ERROR(1001, new ReliabilityLabel(LabelUtils.TYPE_NETWORK, ReliabilityLabel.Domain.SOURCE, "source_error")),
    RENDERER_ERROR(2001, new ReliabilityLabel(LabelUtils.TYPE_DEVICE, ReliabilityLabel.Domain.RENDERER, "renderer_error"));

    public final int errorCode;
    public final ReliabilityLabel reliabilityLabel;

    ErrorCode(int errorCode, ReliabilityLabel reliabilityLabel) {
        this.errorCode = errorCode;
        this.reliabilityLabel = reliabilityLabel;
    }
}
