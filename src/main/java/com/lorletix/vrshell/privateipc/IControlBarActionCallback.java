/*
 * Binder interface that declares no methods beyond what IInterface provides.
 */
package com.lorletix.vrshell.privateipc;

import android.os.IInterface;

public interface IControlBarActionCallback extends IInterface {}
