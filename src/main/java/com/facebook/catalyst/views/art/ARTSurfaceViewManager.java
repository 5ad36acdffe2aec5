/*
 * Creates and updates the ART surface views under the name ARTSurfaceView. createView picks one of
 * two view classes by the parity of the tag, makes the view non-opaque, sets the tag as the view
 * id, and applies the initial node and state data. createViewInstance always builds the texture
 * variant. State data and background color reach only ArtSurfaceView instances, so the texture
 * variant ignores both.
 */
package com.facebook.catalyst.views.art;

import app.support.ArtSurfaceView;
import app.support.ArtTextureView;
import app.support.Preconditions2;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.uimanager.StateWrapper;
import app.support.ReactShadowNodeRef;
import com.facebook.react.uimanager.ThemedReactContext;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.view.TextureView;
import android.view.View;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableNativeMap;
import com.facebook.react.module.annotations.ReactModule;
import com.facebook.react.uimanager.BaseViewManager;

@ReactModule(name = "ARTSurfaceView")
public class ARTSurfaceViewManager extends BaseViewManager {
	public ARTSurfaceViewManager() {
		super(null);
	}

	@Override
	public final View createView(ReactShadowNodeRef rawSsNode, StateWrapper rawOldEd, ThemedReactContext reactContext, int tag) {
		ArtTextureView surfaceView;
		// Even tags get an ArtSurfaceView and odd ones an ArtTextureView. Java's remainder keeps
		// the sign, so a tag of 6 or -4 gives 0 and a surface view, while 7 or -3 gives 1 or -1
		// and a texture view.
		if ((tag % 2) == 0) {
			ArtSurfaceView artSurfaceView = new ArtSurfaceView(reactContext);
			surfaceView = artSurfaceView;
			surfaceView.setOpaque(false);
			// Registration with the ReactContext happens only for the surface variant, and only
			// when its context is a ThemedReactContext.
			Context currentContext = surfaceView.getContext();
			if (currentContext instanceof ThemedReactContext) {
				((ReactContext)currentContext).registerView(artSurfaceView);
			}
		} else {
			ArtTextureView artView = new ArtTextureView(reactContext);
			surfaceView = artView;
			artView.setOpaque(false);
		}
		surfaceView.setId(tag);
		if (rawSsNode != null) {
			A0o(surfaceView, rawSsNode);
		}
		// State is applied only when both the node and the state wrapper are given and the view is
		// the surface variant.
		if (rawOldEd != null && rawSsNode != null && surfaceView instanceof ArtSurfaceView) {
			ReadableNativeMap rawSd = rawOldEd.getStateData();
			if (rawSd != null) {
				((ArtSurfaceView)surfaceView).setStateData(rawSd);
			}
		}
		return surfaceView;
	}

	@Override
	public final View createViewInstance(ThemedReactContext reactContext) {
		ArtTextureView aV = new ArtTextureView(reactContext);
		aV.setOpaque(false);
		return aV;
	}

	@Override
	public final Object updateState(View view, ReactShadowNodeRef rawSsNode, StateWrapper rawEd) {
		ArtTextureView surface = (ArtTextureView) view;
		if (surface instanceof ArtSurfaceView && rawEd != null) {
			ReadableNativeMap rawSd = rawEd.getStateData();
			if (rawSd != null) {
				((ArtSurfaceView)surface).setStateData(rawSd);
			}
		}
		return null;
	}

	@Override
	public final void setBackgroundColor(View view, int color) {
		View surface = (ArtTextureView) view;
		if (surface instanceof ArtSurfaceView) {
			surface.setBackgroundColor(color);
		}
	}

	@Override
	public final void updateExtraData(View view, Object ivm) {
		TextureView surface = (TextureView) view;
		SurfaceTexture surfaceTexture = surface.getSurfaceTexture();
		surface.setSurfaceTextureListener(null);
		if (surfaceTexture != null) {
			throw Preconditions2.nullPointerError("mSurface");
		}
	}

	@Override
	public final String getName() {
		return "ARTSurfaceView";
	}

	public ARTSurfaceViewManager(ReactApplicationContext contextHolder) {
		super(contextHolder);
	}
}
