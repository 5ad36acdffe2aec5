/*
 * Describes one needle test: the client call name and key printed in reports, the expected value,
 * an optional server policy, and the kind whose tag selects the read.
 */
package app.support;

import com.lorletix.deviceconfigclient.MDCGetPolicy;

public final class NeedleTest<T> {
    public final String apiName;
    public final String configKey;
    public final MDCGetPolicy policy;
    public final T expected;
    public final NeedleKind<T> kind;

    public NeedleTest(MDCGetPolicy policy, NeedleKind kind, Object expected, String apiName, String configKey) {
        this.apiName = apiName;
        this.configKey = configKey;
        this.policy = policy;
        // The cast to T is unchecked, so a wrongly typed expected value is not caught here.
        this.expected = (T) expected;
        this.kind = kind;
    }
}
