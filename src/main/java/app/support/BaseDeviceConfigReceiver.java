package app.support;

import support.BaseReceiver;

/** Base of the receivers of the device config service's broadcasts to the app. */
public abstract class BaseDeviceConfigReceiver extends BaseReceiver {
}
