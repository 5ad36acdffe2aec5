/*
 * Two check phases, each bound to a suite from NeedleCheck and a delay value: zero on init, 10000
 * after fetch.
 */
package app.support;

import java.util.List;

public enum NeedleCheckPhase {
    ON_INIT(NeedleCheck.initTestSuite, 0),
    AFTER_FETCH(NeedleCheck.fetchTestSuite, 10000);

    public final List<NeedleTest<? extends Object>> mTestSuite;
    public final int mJobDelayMs;

    NeedleCheckPhase(List<NeedleTest<? extends Object>> testSuite, int jobDelayMs) {
        this.mTestSuite = testSuite;
        this.mJobDelayMs = jobDelayMs;
    }
}
