/*
 * Reports the device's Widevine status to JavaScript. It first asks MediaDrm whether the Widevine
 * scheme is supported. If it is, it opens a short-lived MediaDrm session, reads two properties and
 * resolves a map with them. The session is released whatever the outcome.
 */
package com.lorletix.modules.HMPDrmCapability;

import app.support.NullChecks;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import X.WidevineUtils;

import android.media.MediaDrm;
import android.util.Log;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;

import java.util.UUID;

/** Reports the device's Widevine DRM capability. */
@ReactModule(name = "HMPDrmCapabilityModule", needsEagerInit = true)
public final class HMPDrmCapabilityModule extends ReactContextBaseJavaModule implements TurboModule {

  /**
   * Every constructor only passes the context to the base class; the extra int arguments are not
   * read.
   */
  public HMPDrmCapabilityModule(ReactApplicationContext reactContext, int variant) {
    super(reactContext);
  }

  public HMPDrmCapabilityModule(ReactApplicationContext reactContext) {
    super(reactContext);
  }

  @Override
  public final String getName() {
    return "HMPDrmCapabilityModule";
  }

  /**
   * Checks Widevine scheme support, opens a temporary MediaDrm instance to read the security level,
   * and derives keybox provisioning from the reported system id. Resolves with:
   *  - securityLevel: the reported level, or "NONE" when Widevine is unsupported
   *  - isKeyboxProvisioned: boolean
   */
  @ReactMethod
  public final void getWidevineStatus(Promise promise) {
    WritableNativeMap result = NullChecks.checkParameterAndCreateMap(promise, 0);
    UUID widevineUuid = WidevineUtils.WIDEVINE_UUID;

    if (!MediaDrm.isCryptoSchemeSupported(widevineUuid)) {
      Log.w("HMPDrmCapabilityModule", "getWidevineStatus: Widevine not supported");
      result.putString("securityLevel", "NONE");
      result.putBoolean("isKeyboxProvisioned", false);
      promise.resolve(result);
      return;
    }

    MediaDrm mediaDrm = null;
    try {
      // Opening the session and reading its properties can throw. Any exception goes to the catch
      // below and rejects the promise instead of resolving it.
      mediaDrm = new MediaDrm(widevineUuid);
      String securityLevel = mediaDrm.getPropertyString("securityLevel");
      NullChecks.checkNotNull(securityLevel);
      String systemId = mediaDrm.getPropertyString("systemId");
      NullChecks.checkNotNull(systemId);
      // Provisioning is a plain set lookup: the system id string counts as keybox-provisioned only
      // if it appears in the known set.
      boolean isKeyboxProvisioned = WidevineUtils.KEYBOX_SYSTEM_IDS.contains(systemId);

      result.putString("securityLevel", securityLevel);
      result.putBoolean("isKeyboxProvisioned", isKeyboxProvisioned);
      promise.resolve(result);
    } catch (Exception e) {
      Log.e("HMPDrmCapabilityModule", "getWidevineStatus - failed", e);
      promise.reject(e);
    } finally {
      // mediaDrm stays null when the constructor threw, so release runs only for a session that
      // was actually opened, on success and on failure alike.
      if (mediaDrm != null) {
        mediaDrm.release();
      }
    }
  }

  public HMPDrmCapabilityModule(ReactApplicationContext reactContext, int variant, int subVariant) {
    super(reactContext);
  }
}
