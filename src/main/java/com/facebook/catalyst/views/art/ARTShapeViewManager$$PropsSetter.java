/*
 * Prop setter typed for ARTShapeViewManager with empty bodies: no prop types are listed in the
 * map, and no incoming prop value ever reaches a view.
 */
package com.facebook.catalyst.views.art;

import android.view.View;

import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerPropertyUpdater;

import java.util.Map;

public class ARTShapeViewManager$$PropsSetter implements ViewManagerPropertyUpdater.ViewManagerSetter<ARTShapeViewManager, View>{
	@Override
	public final void ACS(Map<String, String> rawTypes) {
	}

	@Override
	public final void AQz(View viewParent, ViewManager viewUnsafe, Object expectedList, String rawProp) {
	}


}
