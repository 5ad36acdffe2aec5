/*
 * React Native module giving JavaScript a root check, the free space on the data partition, a
 * stored developer flag whose change restarts the app, and one drawable constant. isRootedDevice
 * runs the cheap file check first and the process and native checks only if it finds nothing,
 * stopping at the first positive. Developer settings live in one private preferences file read and
 * written by the synchronous getter and by setForceQTV, which then calls restartApp. invalidate
 * clears the shared app cache's entries when the module is torn down.
 */
package com.lorletix.modules.LivingRoomApp;

import app.support.ContextHolder;
import app.support.ContextUtils;
import app.support.AppCacheHolder;
import app.support.CommonUtils;
import com.facebook.react.bridge.ReactApplicationContext;
import app.support.RestartHelper;
import app.support.RootPaths;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import app.support.SharedHelpers;
import app.support.StringUtils;
import app.support.Logger2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;
import com.lorletix.horizonmediaplayer.R;
import com.lorletix.tv.RootChecker;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Scanner;

@ReactModule(name = "LivingRoomAppModule")
public final class LivingRoomAppModule extends ReactContextBaseJavaModule implements TurboModule {
  /**
   * Same string as the annotation name; getName returns it, so JavaScript finds the module under
   * it.
   */
  static final String NAME = "LivingRoomAppModule";
  static final String DEV_PREFS_FILE = "dev_settings";
  static final String DEV_PREFS_KEY_FORCE_QTV = "force_qtv";
  public RootChecker rootChecker;
  public AppCacheHolder appCache;
  public SharedPreferences devSettings;

  // Leaves the fields unset.
  public LivingRoomAppModule(final ReactApplicationContext context, final int ignored) {
    super(context);
  }

  public LivingRoomAppModule(final ReactApplicationContext context) {
    super(context);
    this.rootChecker = new RootChecker(0);
    this.appCache = new AppCacheHolder(this);
    // Mode 0 is Context.MODE_PRIVATE, so only this app reads the dev settings file.
    this.devSettings = context.getSharedPreferences(DEV_PREFS_FILE, 0);
  }


  // Promise Methods

  @ReactMethod
  public final void isRootedDevice(final Promise promise) {
    final RootChecker checker = rootChecker;
    final String[] suPaths = RootPaths.getSearchPaths();
    boolean isInsecure = false;
    // The || stops calling exists() after the first hit, though the loop still walks the rest of
    // the array.
    for (final String path : suPaths) {
      isInsecure = isInsecure ||
          new File(path, "su").exists();
    }
    // These checks start processes or native code, so they run only when no su file was found; ||
    // skips the later ones once one returns true.
    if (!isInsecure) {
      isInsecure =
          hasWritableSystemMount() ||
          whichFindsSu() ||
          nativeCheckFindsRoot(checker);
    }
    ContextUtils.resolveBoolean(promise, isInsecure);
  }

  /** Looks in the mount table for a protected mount point that is mounted read-write. */
  private static boolean hasWritableSystemMount() {
    Process process = null;
    String[] mounts;
    try {
      process = Runtime.getRuntime().exec("mount");
      try (InputStream in = process.getInputStream();
          Scanner scanner = new Scanner(in).useDelimiter("\\A")) {
        mounts = scanner.hasNext() ? scanner.next().split("\n") : new String[0];
      }
    } catch (final IOException | NoSuchElementException e) {
      Log.w("Otv.RootChecker", "Fail to exec mount", e);
      mounts = new String[0];
    } finally {
      if (process != null) {
        process.destroy();
      }
    }
    boolean writable = false;
    for (final String mount : mounts) {
      // Example line "/dev/block/x on /system type ext4 (rw,seclabel)" gives fields[2] "/system"
      // and fields[5] "(rw,seclabel)"; without parentheses the options include "rw", so writable
      // becomes true.
      final String[] fields = mount.split(" ");
      if (fields.length >= 6) {
        final String mountPoint = fields[2];
        String options = fields[5];
        // Compares against the first seven readOnlyPaths entries, so that array needs at least
        // seven elements.
        for (int i = 0; i < 7; i++) {
          if (mountPoint.equalsIgnoreCase(RootPaths.readOnlyPaths[i])) {
            options = options.replace("(", "").replace(")", "");
            for (final String option : options.split(",")) {
              if (option.equalsIgnoreCase("rw")) {
                writable = true;
                // Only leaves the option loop; the outer loops keep going, but writable never goes
                // back to false.
                break;
              }
            }
          }
        }
      }
    }
    return writable;
  }

  /** Runs "which su" and reports whether it printed anything. */
  private static boolean whichFindsSu() {
    Process process = null;
    try {
      process = Runtime.getRuntime().exec(new String[] {"which", "su"});
      try (BufferedReader reader = CommonUtils.newBufferedReader(process.getInputStream())) {
        // Any output line counts as finding su; its content isn't checked.
        return reader.readLine() != null;
      }
    } catch (final IOException e) {
      return false;
    } finally {
      if (process != null) {
        process.destroy();
      }
    }
  }

  private static boolean nativeCheckFindsRoot(final RootChecker checker) {
    final String[] searchPaths = RootPaths.getSearchPaths();
    final String[] suBinaries = new String[searchPaths.length];
    for (int i = 0; i < searchPaths.length; i++) {
      suBinaries[i] = StringUtils.buildPath(searchPaths[i], "su", SharedHelpers.newStringBuilder());
    }
    try {
      // A positive count from the native checker means root was found.
      if (checker.checkForRoot(suBinaries) > 0) {
        return true;
      }
    } catch (final UnsatisfiedLinkError e) {
      Log.w("Otv.RootChecker", "Fail to link native code", e);
    }
    return false;
  }

  @ReactMethod
  public final void getAvailableStorageSpace(final Promise promise) {
    try {
      final String volumePath = Environment.getDataDirectory().getPath();
      final StatFs volumeInfo = new StatFs(volumePath);
      // Both values are widened to long before multiplying; 4096-byte blocks times 1,000,000
      // blocks is 4,096,000,000, past the int range.
      final long bytesPerBlock = volumeInfo.getBlockSize();
      final long availableBlocks = volumeInfo.getAvailableBlocks();
      // Sent as a double because JavaScript numbers are doubles.
      promise.resolve((double) (availableBlocks * bytesPerBlock));
    } catch (final Exception e) {
      Logger2.logError(NAME, "getAvailableStorageSpace failed", e);
      promise.reject(e);
    }
  }

  /**
   * Runs synchronously on the JavaScript thread and returns false until the flag has been set.
   */
  @ReactMethod(isBlockingSynchronousMethod = true)
  public final boolean getForceQTV() {
    return devSettings.getBoolean(DEV_PREFS_KEY_FORCE_QTV, false);
  }

  @ReactMethod(isBlockingSynchronousMethod = false)
  public final void setForceQTV(final boolean enable) {
    // commit writes to disk before returning, which matters because restartApp ends the process
    // right after.
    devSettings.edit().putBoolean(DEV_PREFS_KEY_FORCE_QTV, enable).commit();
    restartApp();
  }

  @ReactMethod
  public final void restartApp() {
    final Context context = ContextHolder.getContext(this);
    final Intent launchIntent = context
        .getPackageManager()
        .getLaunchIntentForPackage(context.getPackageName());
    // Restarts the app's launcher activity as a fresh task.
    final Intent intent = Intent.makeRestartActivityTask(launchIntent.getComponent());
    RestartHelper.getInstance().getRestarter().restart(context, intent);
    // Ends this process, so nothing after a restartApp call runs.
    Runtime.getRuntime().exit(0);
  }

  // Overrides

  @Override
  public final String getName() {
    return NAME;
  }

  public final Map<String, Object> getConstants() {
    final Map<String, Object> constants = SharedHelpers.newHashMap();
    // Exposes the icon's resource id to JavaScript as a constant.
    constants.put("breadcrumbIcon", R.drawable.oc_icon_1p_horizon_tv_filled_24_d2d2d2);
    return constants;
  }

  @Override
  public final void invalidate() {
    appCache.entries.clear();
  }

}
