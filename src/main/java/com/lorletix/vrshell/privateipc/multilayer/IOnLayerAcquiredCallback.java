/*
 * Binder interface that declares no methods beyond what IInterface provides.
 */
package com.lorletix.vrshell.privateipc.multilayer;

import android.os.IInterface;

public interface IOnLayerAcquiredCallback extends IInterface {}
