package app.support;

import android.content.Context;

public final class DeviceConfigProvider {
  public static EmptyHolder6 defaultFactory;
  public static DeviceConfigClient instance;

  static {
    defaultFactory = EmptyHolder6.DEFAULT;
  }

  /**
   * Builds the client lazily, once per process.
   */
  public static synchronized DeviceConfigClient getInstance(Context context) {
    DeviceConfigClient deviceConfigClient;
    synchronized (DeviceConfigProvider.class) {
      if (instance == null) {
        DeviceConfigClient deviceConfigClientV2;
        try {
          deviceConfigClientV2 = new DeviceConfigClient(context, defaultFactory);
        } catch (java.lang.Exception e) {
          // If construction fails, instance stays null and the next call tries again.
          throw CollectionUtils.wrapException(e);
        }
        // instance is assigned before init, so a call that re-enters from init gets this same
        // client.
        instance = deviceConfigClientV2;
        deviceConfigClientV2.init(null);
      }
      deviceConfigClient = instance;
    }
    return deviceConfigClient;
  }

  public static DeviceConfigClient get(Context context) {
    return getInstance(context);
  }
}
