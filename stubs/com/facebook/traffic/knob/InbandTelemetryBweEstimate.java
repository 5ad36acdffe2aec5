// Stand-in for the maker's traffic library's in-band telemetry bandwidth estimate (the network's
// own estimate sent with responses); none is received here, so it is empty.
package com.facebook.traffic.knob;

public class InbandTelemetryBweEstimate {
    public InbandTelemetryBweEstimate(Builder builder) {
    }

    public String getDebugStr(DebugStrOptions options) {
        return "";
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof InbandTelemetryBweEstimate;
    }

    @Override
    public int hashCode() {
        return 0;
    }

    public static class Builder {
    }
}
