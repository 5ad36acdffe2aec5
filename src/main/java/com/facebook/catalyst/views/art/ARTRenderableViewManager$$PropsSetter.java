/*
 * Prop setter typed for ARTRenderableViewManager whose two methods are empty, so ACS leaves the
 * type map unchanged and AQz applies no prop to any view.
 */
package com.facebook.catalyst.views.art;

import android.view.View;

import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerPropertyUpdater;

import java.util.Map;

public class ARTRenderableViewManager$$PropsSetter implements ViewManagerPropertyUpdater.ViewManagerSetter<ARTRenderableViewManager, View>{
	@Override
	public final void ACS(Map<String, String> rawTypes) {
	}

	@Override
	public final void AQz(View viewParent, ViewManager viewUnsafe, Object expectedList, String rawProp) {
	}


}
