/*
 * Names a job result code for JS: codes 0 to 3 have fixed names and any other code keeps its
 * number, e.g. 7 gives "UNKNOWN_7" and -1 gives "UNKNOWN_-1".
 */
package app.support;

/** The result of an app manager job, by its result code, as JS receives it. */
public final class InstallResults {
    private InstallResults() {}

    public static String fromCode(int code) {
        switch (code) {
            case 0:
                return "SUCCESS";
            case 1:
                return "FAILED";
            case 2:
                return "CANCELLED";
            case 3:
                return "NOT_ENTITLED";
            default:
                return "UNKNOWN_" + code;
        }
    }
}
