/*
 * A React Native exceptions manager that takes over the existing "ExceptionsManager" module.
 * reportFatalException and reportSoftException build an error map, set isFatal on it, and pass it
 * to reportException. reportException builds a JavascriptException from the formatted stack and
 * message, attaches the whole map as JSON, and logs it when debug logging is enabled. Fatal errors
 * are then thrown. Soft errors are recorded as a QuickPerformanceLogger marker annotated with the
 * stack text and optional automated-test report flags.
 */
package com.lorletix.modules.exceptions;

import app.support.AndroidCompatUtil;
import support.BaseModule;
import app.support.ContextHolder;
import app.support.DebugFlags;
import app.support.DebugLogger;
import com.facebook.react.bridge.WritableMap;
import support.ExtraDataSerializer;
import support.FormatUtil;
import app.support.LogConfig;
import com.facebook.react.bridge.ReactApplicationContext;
import support.StackFormatter;

import com.facebook.quicklog.QuickPerformanceLogger;
import com.facebook.quicklog.QuickPerformanceLoggerProvider;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.common.JavascriptException;
import com.facebook.react.module.annotations.ReactModule;

import java.util.concurrent.atomic.AtomicInteger;

@ReactModule(name = "ExceptionsManager", canOverrideExistingModule = true)
public final class OculusExceptionsManagerModule extends BaseModule {
  /**
   * Each soft error takes the next value as its marker instance key, so separate reports get
   * distinct markers even across threads.
   */
  public static final AtomicInteger markerIdCounter = new AtomicInteger();

  public OculusExceptionsManagerModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public final boolean canOverrideExistingModule() {
    return true;
  }

  /**
   * Left empty, so dismiss requests have no effect here.
   */
  @Override
  public final void dismissRedbox() {
  }

  @Override
  public final void reportException(ReadableMap readableMap) {
    // A missing or null message becomes the empty string, and a missing or null stack becomes an
    // empty array, so formatting always has input.
    String str = "";
    String message = readableMap.hasKey("message") ? readableMap.getString("message") : str;
    if (message == null) {
      message = str;
    }
    ReadableArray stack = null;
    if (readableMap.hasKey("stack")) {
      stack = readableMap.getArray("stack");
    }
    if (stack == null) {
      stack = AndroidCompatUtil.newEmptyArray();
    }
    boolean z = true;
    // The error counts as fatal only when isFatal is present and true; a missing key means soft.
    if (!readableMap.hasKey("isFatal") || !readableMap.getBoolean("isFatal")) {
      z = false;
    }
    String json = ExtraDataSerializer.toJson(readableMap);
    String format = StackFormatter.format(stack, message);
    JavascriptException javascriptException = new JavascriptException(format);
    javascriptException.extraDataAsJson = json;
    String level = z ? "Fatal error:" : "Soft error:";
    DebugLogger logger = LogConfig.logger;
    if (DebugLogger.isEnabled(logger)) {
      logger.e("OculusExceptionsManager", FormatUtil.format(level, new Object[0], 0), javascriptException);
    }
    // Fatal errors leave by throwing after logging, so they never reach the performance marker
    // below.
    if (z) {
      throw javascriptException;
    }
    // When no logger instance is available, a soft error is only logged.
    QuickPerformanceLogger quickPerformanceLogger = QuickPerformanceLoggerProvider.getQPLInstance();
    if (quickPerformanceLogger != null) {
      int incrementAndGet = markerIdCounter.incrementAndGet();
      quickPerformanceLogger.markerStart(653592254, incrementAndGet);
      quickPerformanceLogger.markerAnnotate(653592254, incrementAndGet, "IS_JS_MANAGED_ERROR", "true");
      quickPerformanceLogger.markerAnnotate(653592254, incrementAndGet, "UI_UE_KEY_CALLSITE_STACKTRACE", javascriptException.getMessage());
      String flag = DebugFlags.getFlag("automated.test.report_source");
      String flag2 = DebugFlags.getFlag("automated.test.report_source_ref");
      // An empty source reference is treated as absent.
      if ("".equals(flag2)) {
        flag2 = null;
      }
      // The reference is annotated only alongside a non-empty report source.
      if (!flag.isEmpty()) {
        quickPerformanceLogger.markerAnnotate(653592254, incrementAndGet, "report_source", flag);
        if (flag2 != null) {
          quickPerformanceLogger.markerAnnotate(653592254, incrementAndGet, "report_source_ref", flag2);
        }
      }
      quickPerformanceLogger.markerEnd(653592254, incrementAndGet, (short) 11289);
    }
  }

  @Override
  public final void reportFatalException(String str, ReadableArray readableArray, double d) {
    WritableMap buildErrorMap = ContextHolder.buildErrorMap(readableArray, str, d);
    // Whatever the built map holds, isFatal is forced to true here and to false in the soft
    // variant.
    buildErrorMap.putBoolean("isFatal", true);
    reportException(buildErrorMap);
  }

  @Override
  public final void reportSoftException(String str, ReadableArray readableArray, double d) {
    WritableMap buildErrorMap = ContextHolder.buildErrorMap(readableArray, str, d);
    buildErrorMap.putBoolean("isFatal", false);
    reportException(buildErrorMap);
  }

  public OculusExceptionsManagerModule(ReactApplicationContext reactContext, int unused) {
    super(reactContext);
  }
}
