/*
 * Names the debug operations; declaration order fixes each constant's ordinal.
 */
package app.support;

public enum DebugCommand {
  OVERRIDE,
  CLEAR_OVERRIDE,
  FORCE_MC_FETCH,
  FETCH_ALL_PARAMS,
  DUMP,
  EXPORT,
  IMPORT,
  FORCE_USE_DEFAULT,
  ClEAR_FORCE_USE_DEFAULT,
  CLIENT_ACCESS_LOG,
  SCAN,
  USER_AGENT;
}
