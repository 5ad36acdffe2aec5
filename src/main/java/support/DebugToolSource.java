/*
 * Lists the sources of debug commands; today the command line is the only one.
 */
package support;

/** Where a device config debug command came from. */
public enum DebugToolSource {
    COMMAND_LINE
}
