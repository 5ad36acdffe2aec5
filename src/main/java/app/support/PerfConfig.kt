/*
 * An Executor subtype; BackgroundExecutor2 implements it by forwarding to its supplied executor.
 */
package app.support

import java.util.concurrent.Executor

interface PerfConfig : Executor
