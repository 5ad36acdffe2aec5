/*
 * Handler that reports subscribe outcomes to the React side by emitting named events through the
 * ReactApplicationContext.
 */
package app.support;

import com.facebook.react.bridge.ReactApplicationContext;
import com.lorletix.react.deviceconfig.DeviceConfigModule;

public final class DeviceConfigModuleCallback extends NoOpHandler2 {
  public final DeviceConfigModule module;
  public final ReactApplicationContext logger;

  public DeviceConfigModuleCallback(final ReactApplicationContext context, final DeviceConfigModule module) {
    super(0);
    this.module = module;
    this.logger = context;
  }

  @Override
  public final void reset() {
    this.logger.emit("DeviceConfigModule_onSubscriptionSuccess", "\"success\"");
  }

  @Override
  public final void onSubscribeFailure(String str) {
    // The error message is wrapped in double quotes before emitting, in the same form as the
    // quoted success payload.
    this.logger.emit("DeviceConfigModule_onSubscriptionFailure", StringUtils.concat("\"", str, "\"").toString());
  }
}
