package com.facebook.catalyst.views.art;

import android.view.View;

import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerPropertyUpdater;

import java.util.Map;

/**
 * Empty: declares no prop types and ignores every prop.
 */
public class ARTTextViewManager$$PropsSetter implements ViewManagerPropertyUpdater.ViewManagerSetter{
	@Override
	public final void ACS(Map<String, String> rawTypes) {
	}

	@Override
	public final void AQz(View viewParent, ViewManager viewUnsafe, Object expectedList, String rawProp) {
	}


}
