/*
 * Options carrying a cached flag and value metadata. Four static instances are shared.
 * copyIfShared and chain return a clone of any of the four and the same object otherwise, so
 * writes made after chaining never reach a shared instance.
 */
package app.support;

import com.facebook.mobileconfig.factory.MobileConfigValueSource;

public final class ConfigOptions extends ChainableDefault implements Cloneable {
  public static final ConfigOptions EMPTY = new ConfigOptions();
  /**
   * While these fields initialize, the new object is not yet a shared instance, so copyIfShared
   * returns it unchanged.
   */
  public static final ConfigOptions SHARED_ONE = copyIfShared(new ConfigOptions());
  public static final ConfigOptions SHARED_TWO = copyIfShared(new ConfigOptions());
  public static final ConfigOptions SHARED_THREE = copyIfShared(copyIfShared(new ConfigOptions()));
  public boolean cached;
  public ConfigMetadata valueInfo;

  public static ConfigOptions copyIfShared(ConfigOptions optionsV2) {
    if (optionsV2 != EMPTY && optionsV2 != SHARED_ONE && optionsV2 != SHARED_TWO && optionsV2 != SHARED_THREE) {
      return optionsV2;
    }
    try {
      // Object.clone makes a shallow copy, so the clone shares the immutable ConfigMetadata;
      // because the class implements Cloneable, this catch is not reached.
      return (ConfigOptions) optionsV2.clone();
    } catch (CloneNotSupportedException e) {
      throw CollectionUtils.createError("");
    }
  }

  @Override
  public final ChainableDefault chain() {
    return copyIfShared(this);
  }

  public final void setSource(MobileConfigValueSource mobileConfigValueSource) {
    this.valueInfo = new ConfigMetadata(mobileConfigValueSource, -1);
  }

  public ConfigOptions() {
    super(0);
    this.cached = false;
    this.valueInfo = ConfigMetadata.UNKNOWN;
  }
}
