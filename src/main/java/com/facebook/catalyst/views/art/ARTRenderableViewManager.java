/*
 * A view manager registered under the name ARTShape that cannot build or maintain views: A0V,
 * createViewInstance and updateExtraData each throw the exception returned by
 * CollectionUtils.unsupportedException, and only getName answers normally. Both constructors do
 * nothing, and ARTShapeViewManager extends this class through the int constructor.
 */
package com.facebook.catalyst.views.art;

import app.support.CollectionUtils;
import com.facebook.react.uimanager.ThemedReactContext;

import android.view.View;

import com.facebook.react.uimanager.ReactShadowNode;
import com.facebook.react.uimanager.ViewManager;

public class ARTRenderableViewManager extends ViewManager<View, ReactShadowNode<?>> {
    public ARTRenderableViewManager() {
    }

    @Override
    public final String getName() {
        return "ARTShape";
    }

	@Override
	public final View A0V(View view, ThemedReactContext reactContext) {
		throw CollectionUtils.unsupportedException("prepareToRecycleView() method is not supported on ARTRenderableViewManager.");
	}

	public final View createViewInstance(ThemedReactContext reactContext) {
		throw CollectionUtils.unsupportedException("createViewInstance() method is not supported on ARTRenderableViewManager.");
	}

	public final void updateExtraData(View root, Object rawExtraData) {
		throw CollectionUtils.unsupportedException("updateExtraData() method is not supported on ARTRenderableViewManager.");
	}

    /**
     * The int argument is ignored.
     */
    public ARTRenderableViewManager(int i) {
    }
}
