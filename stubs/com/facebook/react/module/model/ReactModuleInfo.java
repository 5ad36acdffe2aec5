// Stand-in for React Native's ReactModuleInfo (com.facebook.react.module.model): what a package
// says of one module before creating it.
package com.facebook.react.module.model;

import java.util.Map;

public class ReactModuleInfo {
    private final String mName;
    private final boolean mCanOverrideExistingModule;
    private final boolean mNeedsEagerInit;
    private final boolean mIsTurboModule;

    public ReactModuleInfo(String name, boolean canOverrideExistingModule, boolean needsEagerInit,
            boolean isTurboModule) {
        mName = name;
        mCanOverrideExistingModule = canOverrideExistingModule;
        mNeedsEagerInit = needsEagerInit;
        mIsTurboModule = isTurboModule;
    }

    /** Registers a module with the usual flags: no override, lazy, a TurboModule. */
    public static void putDefault(String name, Map<String, ReactModuleInfo> infos) {
        infos.put(name, new ReactModuleInfo(name, false, false, true));
    }

    public String name() {
        return mName;
    }

    public boolean canOverrideExistingModule() {
        return mCanOverrideExistingModule;
    }

    public boolean needsEagerInit() {
        return mNeedsEagerInit;
    }

    public boolean isTurboModule() {
        return mIsTurboModule;
    }

    /** The same, under the name the spatial package's info provider calls. */
    public static void register(String name, Map<String, ReactModuleInfo> infos) {
        putDefault(name, infos);
    }
}
