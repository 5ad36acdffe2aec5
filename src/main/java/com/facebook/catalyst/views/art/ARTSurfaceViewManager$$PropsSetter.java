/*
 * Describes and applies the props accepted by ARTSurfaceViewManager's views. ACS fills a
 * caller-owned map from prop name to type string, partly through helper calls and partly with
 * explicit puts. AQz applies one incoming value to one view: it switches on the prop name's hash,
 * confirms the name with a helper check, coerces the value, and hands it to the manager, a static
 * helper or the view itself. Names that match no case, or that share a hash but fail the check,
 * change nothing. The class keeps no state, so calls may come in any order.
 */
package com.facebook.catalyst.views.art;

import app.support.AndroidCompatUtil;
import app.support.ArtSurfaceView;
import app.support.ArtStyleHelper;
import app.support.ArtTextureView;
import app.support.CollectionUtils;
import app.support.CommonUtils;
import app.support.ColorParser;
import app.support.ConfigDefaults;
import app.support.ContextUtils;
import app.support.Preconditions2;
import app.support.PropUtils;
import app.support.SharedHelpers;
import app.support.StringUtils;

import android.view.View;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.react.uimanager.ViewManagerPropertyUpdater;

import java.util.Map;

public class ARTSurfaceViewManager$$PropsSetter implements ViewManagerPropertyUpdater.ViewManagerSetter<ARTSurfaceViewManager, ArtTextureView>{
	/**
	 * Entries are added to the map the caller passes in; nothing is returned and no entry is
	 * removed.
	 */
	@Override
	public final void ACS(Map<String, String> rawTypes) {
		// Helpers run first, so if a helper stored the same key as an explicit put below, the
		// later put replaces it, since Map.put overwrites.
		Preconditions2.putLayoutTypes(rawTypes);
		// The string returned here is reused as the type of importantForAccessibility and testID,
		// so those two entries share whatever type putAccessibilityPropTypes returns.
		String ast = PropUtils.putAccessibilityPropTypes(rawTypes);
		PropUtils.putViewPropTypes(rawTypes);
		rawTypes.put("backgroundColor", "Color");
		rawTypes.put("boxShadow", "BoxShadow");
		StringUtils.putType("elevation", "number", rawTypes);
		rawTypes.put("importantForAccessibility", ast);
		CommonUtils.putBasicPropTypes(rawTypes);
		rawTypes.put("onClick", "boolean");
		PropUtils.putBooleanType("onClickCapture", rawTypes);
		PropUtils.putPointerPropTypes(rawTypes);
		rawTypes.put("renderToHardwareTextureAndroid", "boolean");
		PropUtils.putRolePropTypes(rawTypes);
		rawTypes.put("shadowColor", "Color");
		PropUtils.putType("testID", ast, rawTypes);
	}

	/**
	 * Each call handles exactly one prop: expectedList carries the raw value and rawProp its name,
	 * and every path ends in a plain return.
	 */
	@Override
	public final void AQz(View viewParent,  ViewManager viewUnsafe, Object expectedList, String rawProp) {
		// Both casts throw ClassCastException if the manager is not a BaseViewManager or the view
		// is not an ArtTextureView, and no case runs in that event.
		BaseViewManager view = ((BaseViewManager)viewUnsafe);
		ArtTextureView view2 = ((ArtTextureView)viewParent);
		// Only the backgroundColor case assigns this.
		int color;
		// Dispatch is on String.hashCode, so each case checks the name again with a helper before
		// acting. A different name that happens to hash to the same constant returns without
		// effect.
		switch(rawProp.hashCode()) {
			case -2018402664:
				if (!AndroidCompatUtil.isMixBlendMode(rawProp)) {
					return;
				}

				// Any non-String value, including null, reaches the setter as null. The same
				// coercion is used for every String, ReadableArray and ReadableMap case below.
				String st9 = expectedList instanceof String ?  (String)expectedList : null;
				view.setMixBlendMode(view2, st9);
				return;
			case -1898517556:
				if (!AndroidCompatUtil.isEventFlag(rawProp)) {
					return;
				}

				// Boolean flag props are coerced with false as the fallback and given to A0R along
				// with a ConfigDefaults key. Every later A0R case follows this shape with its own
				// key.
				BaseViewManager.A0R(view2, ConfigDefaults.EVENT_FLAG, PropUtils.asBoolean(expectedList, expectedList, false));
				return;
			case -1721943862:
				if (!CollectionUtils.isTranslateX(rawProp)) {
					return;
				}

				// Translations pass 0.0f as the fallback argument, the value for no offset.
				view.setTranslateX(view2, PropUtils.asFloat(expectedList, expectedList, 0.0f));
				return;
			case -1721943861:
				if (!CollectionUtils.isTranslateY(rawProp)) {
					return;
				}

				view.setTranslateY(view2, PropUtils.asFloat(expectedList, expectedList, 0.0f));
				return;
			case -1589741021:
				if (!AndroidCompatUtil.isShadowColor(rawProp)) {
					return;
				}

				// One resolved color feeds both the ambient and the spot outline shadow, so this
				// prop never sets the two Android shadow colors to different values.
				int c2 = StringUtils.resolveColor(view2, expectedList);
				view2.setOutlineAmbientShadowColor(c2);
				view2.setOutlineSpotShadowColor(c2);
				return;
			case -1489432511:
				if (!AndroidCompatUtil.isOutlineColor(rawProp)) {
					return;
				}

				// A null value skips parsing and passes null through to setOutlineColor; any other
				// value is parsed against the view.
				Integer color2 = expectedList == null ? null : ColorParser.parseColor(view2, expectedList);
				ArtStyleHelper.setOutlineColor(view2, color2);
				return;
			case -1474494833:
				if (!AndroidCompatUtil.isOutlineStyle(rawProp)) {
					return;
				}

				String st3 = expectedList instanceof String ?  (String)expectedList : null;
				view.setOutlineStyle(view2, st3);
				return;
			case -1471148380:
				if (!AndroidCompatUtil.isOutlineWidth(rawProp)) {
					return;
				}

				// Outline width falls back to 0.0f, as do zIndex, elevation, rotation and
				// translateZ below.
				float fl = PropUtils.asFloat(expectedList, expectedList, 0.0f);
				ArtStyleHelper.setOutlineWidth(view2, fl);
				return;
			case -1351902487:
				if (!AndroidCompatUtil.isAccessibilityStateFlag(rawProp)) {
					return;
				}

				boolean b = PropUtils.asBoolean(expectedList, expectedList, false);
				BaseViewManager.A0R(view2, ConfigDefaults.ACCESSIBILITY_STATE, b);
				return;
			case -1274492040:
				if (!AndroidCompatUtil.isFilter(rawProp)) {
					return;
				}

				ReadableArray rawAr = expectedList instanceof ReadableArray ?  (ReadableArray)expectedList : null;
				view.setFilter(view2, rawAr);
				return;
			case -1267206133:
				if (!CollectionUtils.isOpacity(rawProp)) {
					return;
				}

				// Opacity passes 1.0f as its fallback, the fully opaque value, unlike the 0.0f
				// used by translations.
				float fl2 = PropUtils.asFloat(expectedList, expectedList, 1.0f);
				view.setOpacity(view2, fl2);
				return;
			case -1247970794:
				if (!AndroidCompatUtil.isAlignItemsFlag(rawProp)) {
					return;
				}

				boolean b3 = PropUtils.asBoolean(expectedList, expectedList, false);
				BaseViewManager.A0R(view2, ConfigDefaults.ALIGN_ITEMS, b3);
				return;
			case -1219666915:
				if (!AndroidCompatUtil.isOpacityFlag(rawProp)) {
					return;
				}

				boolean b2 = PropUtils.asBoolean(expectedList, expectedList, false);
				BaseViewManager.A0R(view2, ConfigDefaults.OPACITY, b2);
				return;
			case -1036769289:
				if (!AndroidCompatUtil.isBorderWidthFlag(rawProp)) {
					return;
				}

				boolean b4 = PropUtils.asBoolean(expectedList, expectedList, false);
				BaseViewManager.A0R(view2, ConfigDefaults.BORDER_WIDTH, b4);
				return;
			case -994557277:
				if (!AndroidCompatUtil.isScreenReaderFocusable(rawProp)) {
					return;
				}

				boolean b5 = PropUtils.asBoolean(expectedList, expectedList, false);
				// This case, the two scale cases and the rotation case call the Android View
				// setters directly instead of going through the manager.
				view2.setScreenReaderFocusable(b5);
				return;
			case -908189618:
				if (!CollectionUtils.isScaleX(rawProp)) {
					return;
				}

				// Scale falls back to 1.0f, the unscaled factor; a 0.0f fallback here would shrink
				// the view to nothing.
				float fl4 = PropUtils.asFloat(expectedList, expectedList, 1.0f);
				view2.setScaleX(fl4);
				return;
			case -908189617:
				if (!CollectionUtils.isScaleY(rawProp)) {
					return;
				}

				float fl3 = PropUtils.asFloat(expectedList, expectedList, 1.0f);
				view2.setScaleY(fl3);
				return;
			case -877170387:
				if (!CollectionUtils.isTestId(rawProp)) {
					return;
				}

				String st = expectedList instanceof String ?  (String)expectedList : null;
				view.setTestId(view2, st);
				return;
			case -781597262:
				if (!AndroidCompatUtil.isTransformOrigin(rawProp)) {
					return;
				}

				// transformOrigin goes through the manager while transformMatrix below goes
				// through ArtStyleHelper; both receive null for a non-array value.
				ReadableArray ar3 = expectedList instanceof ReadableArray ?  (ReadableArray)expectedList : null;
				view.setTransformOrigin(view2, ar3);
				return;
			case -731417480:
				if (!AndroidCompatUtil.isZIndex(rawProp)) {
					return;
				}

				float fl10 = PropUtils.asFloat(expectedList, expectedList, 0.0f);
				view.setZIndex(view2, fl10);
				return;
			case -112141555:
				if (!AndroidCompatUtil.isElevationScaleFlag(rawProp)) {
					return;
				}

				boolean b11 = PropUtils.asBoolean(expectedList, expectedList, false);
				BaseViewManager.A0R(view2, ConfigDefaults.ELEVATION_SCALE, b11);
				return;
			case -101663499:
				if (!AndroidCompatUtil.isAccessibilityHint(rawProp)) {
					return;
				}

				String st12 = expectedList instanceof String ?  (String)expectedList : null;
				view.setAccessibilityHint(view2, st12);
				return;
			case -101359900:
				if (!AndroidCompatUtil.isAccessibilityRole(rawProp)) {
					return;
				}

				String st6 = expectedList instanceof String ?  (String)expectedList : null;
				view.setAccessibilityRole(view2, st6);
				return;
			case -80891667:
				if (!AndroidCompatUtil.isRenderToHardwareTexture(rawProp)) {
					return;
				}

				boolean b12 = PropUtils.asBoolean(expectedList, expectedList, false);
				view.setRenderToHardwareTexture(view2, b12);
				return;
			case -40300674:
				if (!AndroidCompatUtil.isRotation(rawProp)) {
					return;
				}

				float fl6 = PropUtils.asFloat(expectedList, expectedList, 0.0f);
				view2.setRotation(fl6);
				return;
			case -4379043:
				if (!AndroidCompatUtil.isElevation(rawProp)) {
					return;
				}

				float fl5 = PropUtils.asFloat(expectedList, expectedList, 0.0f);
				view.setElevation(view2, fl5);
				return;
			case 3506294:
				if (!AndroidCompatUtil.isRole(rawProp)) {
					return;
				}

				String st2 = expectedList instanceof String ?  (String)expectedList : null;
				view.setRole(view2, st2);
				return;
			case 17941018:
				if (!AndroidCompatUtil.isLayoutDirectionFlag(rawProp)) {
					return;
				}

				boolean b6 = PropUtils.asBoolean(expectedList, expectedList, false);
				BaseViewManager.A0R(view2, ConfigDefaults.LAYOUT_DIRECTION, b6);
				return;
			case 24119801:
				if (!AndroidCompatUtil.isFlexGrowFlag(rawProp)) {
					return;
				}

				boolean b10 = PropUtils.asBoolean(expectedList, expectedList, false);
				BaseViewManager.A0R(view2, ConfigDefaults.FLEX_GROW, b10);
				return;
			case 36255470:
				if (!AndroidCompatUtil.isAccessibilityLiveRegion(rawProp)) {
					return;
				}

				String st8 = expectedList instanceof String ?  (String)expectedList : null;
				view.setAccessibilityLiveRegion(view2, st8);
				return;
			case 132353428:
				if (!AndroidCompatUtil.isAspectRatioFlag(rawProp)) {
					return;
				}

				boolean b8 = PropUtils.asBoolean(expectedList, expectedList, false);
				BaseViewManager.A0R(view2, ConfigDefaults.ASPECT_RATIO, b8);
				return;
			case 317346576:
				if (!AndroidCompatUtil.isAccessibilityHintFlag(rawProp)) {
					return;
				}

				boolean b7 = PropUtils.asBoolean(expectedList, expectedList, false);
				BaseViewManager.A0R(view2, ConfigDefaults.ACCESSIBILITY_HINT, b7);
				return;
			case 743055051:
				if (!AndroidCompatUtil.isTransformMatrix(rawProp)) {
					return;
				}

				ReadableArray ar2 = expectedList instanceof ReadableArray ?  (ReadableArray)expectedList : null;
				ArtStyleHelper.setTransformMatrix(view2, ar2);
				return;
			case 746986311:
				if (!AndroidCompatUtil.isImportantForAccessibility(rawProp)) {
					return;
				}

				String st7 = expectedList instanceof String ?  (String)expectedList : null;
				view.setImportantForAccessibility(view2, st7);
				return;
			case 1052666732:
				if (!CollectionUtils.isTransform(rawProp)) {
					return;
				}

				ReadableArray ar = expectedList instanceof ReadableArray ?  (ReadableArray)expectedList : null;
				view.setTransform(view2, ar);
				return;
			case 1146842694:
				if (!AndroidCompatUtil.isAccessibilityLabel(rawProp)) {
					return;
				}

				String st4 = expectedList instanceof String ?  (String)expectedList : null;
				view.setAccessibilityLabel(view2, st4);
				return;
			case 1153872867:
				if (!AndroidCompatUtil.isViewState(rawProp)) {
					return;
				}

				// View state and the accessibility value, collection and collection-item cases
				// take a ReadableMap, so any other value, including null, reaches the manager as
				// null.
				ReadableMap rawMa2 = expectedList instanceof ReadableMap ?  (ReadableMap)expectedList : null;
				view.setViewState(view2, rawMa2);
				return;
			case 1156088003:
				if (!AndroidCompatUtil.isAccessibilityValue(rawProp)) {
					return;
				}

				ReadableMap rawMa = expectedList instanceof ReadableMap ?  (ReadableMap)expectedList : null;
				view.setAccessibilityValue(view2, rawMa);
				return;
			case 1247744079:
				if (!AndroidCompatUtil.isExtraEventFlag(rawProp)) {
					return;
				}

				boolean b9 = PropUtils.asBoolean(expectedList, expectedList, false);
				BaseViewManager.A0R(view2, ConfigDefaults.EXTRA_EVENT_FLAG, b9);
				return;
			case 1247809874:
				if (!AndroidCompatUtil.isMarginFlag(rawProp)) {
					return;
				}

				boolean b13 = PropUtils.asBoolean(expectedList, expectedList, false);
				BaseViewManager.A0R(view2, ConfigDefaults.MARGIN, b13);
				return;
			case 1287124693:
				if (!CollectionUtils.isBackgroundColor(rawProp)) {
					return;
				}

				// The color is resolved for every view, but only an ArtSurfaceView applies it. A
				// plain ArtTextureView ignores backgroundColor, which matches
				// ARTSurfaceViewManager.setBackgroundColor.
				color = ContextUtils.resolveBackgroundColor(view2, expectedList);
				if (view2 instanceof ArtSurfaceView) {
					view2.setBackgroundColor(color);
				}
				return;
			case 1407295349:
				if (!AndroidCompatUtil.isTranslateZ(rawProp)) {
					return;
				}

				float fl7 = PropUtils.asFloat(expectedList, expectedList, 0.0f);
				ArtStyleHelper.setTranslateZ(view2, fl7);
				return;
			case 1505602511:
				if (!AndroidCompatUtil.isAccessibilityActions(rawProp)) {
					return;
				}

				ReadableArray ar4 = expectedList instanceof ReadableArray ?  (ReadableArray)expectedList : null;
				view.setAccessibilityActions(view2, ar4);
				return;
			case 1761903244:
				if (!AndroidCompatUtil.isAccessibilityCollection(rawProp)) {
					return;
				}

				ReadableMap rawMa3 = expectedList instanceof ReadableMap ?  (ReadableMap)expectedList : null;
				view.setAccessibilityCollection(view2, rawMa3);
				return;
			case 1865277756:
				if (!AndroidCompatUtil.isSharedHelperProp(rawProp)) {
					return;
				}

				// This case passes the raw value unconverted, together with both the view and the
				// manager, and leaves coercion to SharedHelpers.applyProp.
				SharedHelpers.applyProp(view2, view, expectedList);
				return;
			case 1993034687:
				if (!AndroidCompatUtil.isAccessibilityCollectionItem(rawProp)) {
					return;
				}

				ReadableMap rawMa4 = expectedList instanceof ReadableMap ?  (ReadableMap)expectedList : null;
				view.setAccessibilityCollectionItem(view2, rawMa4);
				return;
			case 2045685618:
				if (!AndroidCompatUtil.isNativeId(rawProp)) {
					return;
				}

				String st5 = expectedList instanceof String ?  (String)expectedList : null;
				view.setNativeId(view2, st5);
				return;
			// Unknown props fall through here and are ignored without error.
			default:
				return;
		}
	}


}
