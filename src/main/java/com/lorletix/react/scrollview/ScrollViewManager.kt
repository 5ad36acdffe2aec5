/*
 * Adapts a React Native scroll view to this app: the manager builds ReactScrollViewImpl views and
 * adds joystick, window-clamping, indicator-inset and starting-indicator props, while the setter
 * class describes and applies every prop. Incoming props reach setProperty as a raw key and value,
 * and a single when expression picks the matching branch. That branch coerces the value with
 * helper converters and their fallbacks, then calls either a manager setter or the view directly.
 * getProperties fills a name-to-type map that advertises the same props, and the custom type
 * strings there must agree with the @ReactProp declarations. The custom setters cast the view to
 * ReactScrollViewImpl, so they rely on createViewInstance producing that subclass.
 */
package com.lorletix.react.scrollview

import app.support.AsyncUtils
import app.support.ColorResolver
import app.support.CollectionUtils
import app.support.CommonUtils
import app.support.ConfigDefaults
import app.support.ContextHolder
import app.support.ContextUtils
import app.support.EdgeInsetsSetter
import app.support.EntityMetadata
import com.facebook.react.bridge.DynamicFromObject
import app.support.PerformanceLogger
import app.support.Preconditions2
import app.support.ReactScrollViewBase
import app.support.ReactScrollViewImpl
import app.support.SharedHelpers
import app.support.StringUtils
import com.facebook.react.uimanager.ThemedReactContext
import app.support.ViewShadowUpdater
import app.support.AndroidCompatUtil
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.BaseViewManager
import com.facebook.react.uimanager.ViewManagerPropertyUpdater.ViewManagerSetter
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.views.scroll.ReactScrollViewManager

/**
 * fpsListener goes both to the superclass constructor and to every view this manager creates, and
 * useDefaultFps is forwarded only to the views.
 */
class ScrollViewManager
    constructor(
        @JvmField val fpsListener: PerformanceLogger? = null,
        @JvmField val useDefaultFps: Boolean = false,
    ) : ReactScrollViewManager(fpsListener) {
        // Every view gets the same listener and flag, and the ReactScrollViewImpl returned here is
        // what lets the casts in the custom setters succeed.
        override fun createViewInstance(context: ThemedReactContext): ReactScrollViewBase = ReactScrollViewImpl(context, fpsListener, useDefaultFps)

        // The NaN default lets an unset prop reach this setter as NaN, which the guard below then
        // ignores.
        @ReactProp(name = "joystickDecelerationRate", defaultFloat = Float.NaN)
        fun setJoystickDecelerationRate(
            view: ReactScrollViewBase,
            value: Float,
        ) {
            // NaN serves as the "no value" sentinel. It must be tested with isNaN, because NaN
            // never compares equal to itself.
            if (!value.isNaN()) {
                (view as ReactScrollViewImpl).setJoystickDecelerationRate(value)
            }
        }

        // The default of true keeps joystick scrolling on unless the prop explicitly turns it off.
        @ReactProp(name = "joystickScrollEnabled", defaultBoolean = true)
        fun setJoystickScrollEnabled(
            view: ReactScrollViewBase,
            value: Boolean,
        ) {
            (view as ReactScrollViewImpl).joystickScrollEnabled = value
        }

        @ReactProp(name = "preventScrollOutsideWindow", defaultBoolean = false)
        fun setPreventScrollOutsideWindow(
            view: ReactScrollViewBase,
            value: Boolean,
        ) {
            (view as ReactScrollViewImpl).preventScrollOutsideWindow = value
        }

        // The customType "Inset" matches the type string registered for scrollIndicatorInsets in
        // getProperties.
        @ReactProp(name = "scrollIndicatorInsets", customType = "Inset")
        fun setScrollIndicatorInsets(
            view: ReactScrollViewBase,
            value: ReadableMap?,
        ) {
            // A null map means the prop was cleared or was not a map, so three insets are reset to
            // zero.
            if (value == null) {
                EdgeInsetsSetter.setInset(0.0f)
                EdgeInsetsSetter.setInset(0.0f)
                EdgeInsetsSetter.setInset(0.0f)
            } else {
                if (value.hasKey("left")) value.getDouble("left")
                val top = AsyncUtils.readDoubleOrZero(value, "top", if (value.hasKey("top")) 1 else 0)
                val right = AsyncUtils.readDoubleOrZero(value, "right", if (value.hasKey("right")) 1 else 0)
                // A missing bottom key reads as 0.0.
                val bottom = if (value.hasKey("bottom")) value.getDouble("bottom") else 0.0
                // toInt truncates toward zero before the value goes back to float. For example,
                // 12.7 becomes 12.0 and -3.9 becomes -3.0, so fractional insets are dropped.
                EdgeInsetsSetter.setInset(top.toInt().toFloat())
                EdgeInsetsSetter.setInset(right.toInt().toFloat())
                EdgeInsetsSetter.setInset(bottom.toInt().toFloat())
            }
            // Requests a redraw so the view picks up the new inset values.
            view.invalidate()
        }

        // The default of true means the starting indicator shows unless this prop disables it.
        @ReactProp(name = "showsStartingScrollIndicator", defaultBoolean = true)
        fun setShowsStartingScrollIndicator(
            view: ReactScrollViewBase,
            value: Boolean,
        ) {
            (view as ReactScrollViewImpl).showsStartingScrollIndicator = value
        }
    }

/**
 * Publishes ScrollViewManager's prop names and types, and routes each raw prop value to a typed
 * setter. Both overrides are final, so subclasses cannot change the mapping.
 */
open class `ScrollViewManager$$PropsSetter` : ViewManagerSetter<ScrollViewManager, ReactScrollViewBase> {
    /**
     * Shared helpers add whole groups of entries, and single puts add the scroll-specific ones.
     * Because this is a map, any later put for the same key replaces an earlier one.
     */
    final override fun getProperties(props: MutableMap<String, String>) {
        SharedHelpers.putAccessibilityArray(props)
        // The type string this helper returns is kept and reused for testID at the end of the
        // method.
        val testIdPropType = Preconditions2.putStringPropType(props)
        Preconditions2.putBasePropTypes(props)
        ContextUtils.putEnumPropTypes(props)
        Preconditions2.putColorPropTypes(props)
        props.put("contentOffset", "Point")
        // Every scroll-specific boolean prop reuses this one returned type string, so they all
        // share the type the helper registered.
        val booleanPropType = Preconditions2.putBooleanPropType(props)
        props.put("isInvertedVirtualizedList", booleanPropType)
        props.put("joystickDecelerationRate", "number")
        props.put("joystickScrollEnabled", booleanPropType)
        Preconditions2.putDirectEventTypes(props)
        Preconditions2.putEventHandlerType("onClickCapture", props)
        Preconditions2.putEventPropTypes(props)
        Preconditions2.putStyleEventTypes(props)
        props.put("preventScrollOutsideWindow", booleanPropType)
        CommonUtils.putRenderPropTypes(props)
        Preconditions2.putLayoutPropTypes(props)
        props.put("scrollEnabled", booleanPropType)
        props.put("scrollEventThrottle", "number")
        // This must stay "Inset" to match customType on setScrollIndicatorInsets.
        props.put("scrollIndicatorInsets", "Inset")
        StringUtils.putScrollViewTypes(props)
        props.put("showsStartingScrollIndicator", booleanPropType)
        props.put("showsVerticalScrollIndicator", booleanPropType)
        Preconditions2.putPointerPropTypes(props)
        Preconditions2.putNamedPropType("testID", testIdPropType, props)
    }

    final override fun setProperty(
        view: ReactScrollViewBase,
        viewManager: ScrollViewManager,
        value: Any?,
        key: String,
    ) {
        // Branches are tested top to bottom and the first match wins. Reordering only matters if a
        // helper predicate and an equality check can both accept the same key.
        when {
            AndroidCompatUtil.isMixBlendModeKey(key) -> viewManager.setMixBlendMode(view, value as? String)
            // The border color index follows the key: 0 for borderColor, 1 left, 2 right, 3 top, 4
            // bottom. A null value skips ColorResolver and passes null through.
            key == "borderRightColor" -> viewManager.setBorderColor(view, 2, value?.let { ColorResolver.resolveColor(view, it) })
            // Border widths fall back to NaN rather than 0, and the same holds for every border
            // radius branch.
            key == "borderRightWidth" -> viewManager.setBorderWidth(view, 2, Preconditions2.toFloatOr(value, value, Float.NaN))
            key == "disableIntervalMomentum" -> viewManager.setDisableIntervalMomentum(view, Preconditions2.toBooleanOr(value, value, false))
            key == "preventScrollOutsideWindow" -> viewManager.setPreventScrollOutsideWindow(view, Preconditions2.toBooleanOr(value, value, false))
            // Each of these flag predicates routes to the same static
            // BaseViewManager.setPointerEventsFlag call, and only the ConfigDefaults constant
            // passed differs.
            AndroidCompatUtil.isFlagKeyA(key) -> BaseViewManager.setPointerEventsFlag(view, ConfigDefaults.PROP_FLAG_A, Preconditions2.toBooleanOr(value, value, false))
            key == "snapToStart" -> viewManager.setSnapToStart(view, Preconditions2.toBooleanOr(value, value, false))
            key == "snapToInterval" -> viewManager.setSnapToInterval(view, Preconditions2.toFloatOr(value, value, 0.0f))
            CollectionUtils.isTranslateXKey(key) -> viewManager.setTranslateX(view, Preconditions2.toFloatOr(value, value, 0.0f))
            CollectionUtils.isTranslateYKey(key) -> viewManager.setTranslateY(view, Preconditions2.toFloatOr(value, value, 0.0f))
            // One resolved color goes to both the ambient and the spot outline shadow, so the two
            // always match.
            AndroidCompatUtil.isShadowColorKey(key) -> {
                val resolvedColor = StringUtils.resolveColor(view, value)
                view.setOutlineAmbientShadowColor(resolvedColor)
                view.setOutlineSpotShadowColor(resolvedColor)
            }
            // endFillColor is applied through setBottomFillColor, with the value resolved against
            // the view.
            key == "endFillColor" -> viewManager.setBottomFillColor(view, ContextUtils.resolveColorValue(view, value))
            AndroidCompatUtil.isOutlineColorKey(key) -> ViewShadowUpdater.setShadowColor(view, value?.let { ColorResolver.resolveColor(view, it) })
            AndroidCompatUtil.isOutlineStyleKey(key) -> viewManager.setOutlineStyle(view, value as? String)
            AndroidCompatUtil.isShadowRadiusKey(key) -> ViewShadowUpdater.setShadowRadius(view, Preconditions2.toFloatOr(value, value, 0.0f))
            key == "borderTopColor" -> viewManager.setBorderColor(view, 3, value?.let { ColorResolver.resolveColor(view, it) })
            key == "borderTopWidth" -> viewManager.setBorderWidth(view, 3, Preconditions2.toFloatOr(value, value, Float.NaN))
            // The as? cast yields null for anything that is not a ReadableMap.
            // setScrollIndicatorInsets then takes its null branch and zeroes the insets.
            key == "scrollIndicatorInsets" -> viewManager.setScrollIndicatorInsets(view, value as? ReadableMap)
            AndroidCompatUtil.isFlagKeyC(key) -> BaseViewManager.setPointerEventsFlag(view, ConfigDefaults.PROP_FLAG_C, Preconditions2.toBooleanOr(value, value, false))
            key == "overScrollMode" -> viewManager.setOverScrollMode(view, value as? String)
            key == "borderBottomColor" -> viewManager.setBorderColor(view, 4, value?.let { ColorResolver.resolveColor(view, it) })
            key == "borderBottomWidth" -> viewManager.setBorderWidth(view, 4, Preconditions2.toFloatOr(value, value, Float.NaN))
            AndroidCompatUtil.isFilterKey(key) -> viewManager.setFilter(view, value as? ReadableArray)
            // Opacity falls back to 1.0, and scaleX and scaleY below do the same, while translate,
            // rotation and zIndex fall back to 0.0.
            CollectionUtils.isOpacityKey(key) -> viewManager.setOpacity(view, Preconditions2.toFloatOr(value, value, 1.0f))
            AndroidCompatUtil.isFlagKey7(key) -> BaseViewManager.setPointerEventsFlag(view, ConfigDefaults.PROP_FLAG_7, Preconditions2.toBooleanOr(value, value, false))
            // The border radius index is 0 for borderRadius, 1 top-left, 2 top-right, 3
            // bottom-right, 4 bottom-left. Note that corner 3 is bottom-right, unlike border
            // color, where 3 means top.
            key == "borderTopLeftRadius" -> viewManager.setBorderRadius(view, 1, Preconditions2.toFloatOr(value, value, Float.NaN))
            AndroidCompatUtil.isFlagKeyN(key) -> BaseViewManager.setPointerEventsFlag(view, ConfigDefaults.PROP_FLAG_N, Preconditions2.toBooleanOr(value, value, false))
            // scrollEnabled falls back to true, so a missing value keeps scrolling on.
            key == "scrollEnabled" -> viewManager.setScrollEnabled(view, Preconditions2.toBooleanOr(value, value, true))
            AndroidCompatUtil.isFlagKey3(key) -> BaseViewManager.setPointerEventsFlag(view, ConfigDefaults.PROP_FLAG_3, Preconditions2.toBooleanOr(value, value, false))
            AndroidCompatUtil.isScreenReaderFocusableKey(key) -> view.setScreenReaderFocusable(Preconditions2.toBooleanOr(value, value, false))
            key == "showsVerticalScrollIndicator" -> viewManager.setShowsVerticalScrollIndicator(view, Preconditions2.toBooleanOr(value, value, true))
            // Scale and rotation are written straight onto the view's properties instead of going
            // through a manager setter.
            CollectionUtils.isScaleXKey(key) -> view.scaleX = Preconditions2.toFloatOr(value, value, 1.0f)
            CollectionUtils.isScaleYKey(key) -> view.scaleY = Preconditions2.toFloatOr(value, value, 1.0f)
            CollectionUtils.isTestIdKey(key) -> viewManager.setTestId(view, value as? String)
            key == "snapToAlignment" -> viewManager.setSnapToAlignment(view, value as? String)
            AndroidCompatUtil.isTransformOriginKey(key) -> viewManager.setTransformOrigin(view, value as? ReadableArray)
            AndroidCompatUtil.isZIndexKey(key) -> viewManager.setZIndex(view, Preconditions2.toFloatOr(value, value, 0.0f))
            key == "pagingEnabled" -> viewManager.setPagingEnabled(view, Preconditions2.toBooleanOr(value, value, false))
            key == "contentOffset" -> viewManager.setContentOffset(view, value as? ReadableMap)
            key == "pointerEvents" -> viewManager.setPointerEvents(view, value as? String)
            key == "removeClippedSubviews" -> viewManager.setRemoveClippedSubviews(view, Preconditions2.toBooleanOr(value, value, false))
            key == "borderLeftColor" -> viewManager.setBorderColor(view, 1, value?.let { ColorResolver.resolveColor(view, it) })
            key == "borderLeftWidth" -> viewManager.setBorderWidth(view, 1, Preconditions2.toFloatOr(value, value, Float.NaN))
            key == "scrollPerfTag" -> viewManager.setScrollPerfTag(view, value as? String)
            // Nested scrolling is set directly on the view rather than through the manager.
            key == "nestedScrollEnabled" -> {
                val nestedScrollingEnabled = Preconditions2.toBooleanOr(value, value, false)
                view?.let {
                    it.setNestedScrollingEnabled(nestedScrollingEnabled)
                }
            }
            AndroidCompatUtil.isFlagKeyD(key) -> BaseViewManager.setPointerEventsFlag(view, ConfigDefaults.PROP_FLAG_D, Preconditions2.toBooleanOr(value, value, false))
            AndroidCompatUtil.isAccessibilityHintKey(key) -> viewManager.setAccessibilityHint(view, value as? String)
            AndroidCompatUtil.isAccessibilityRoleKey(key) -> viewManager.setAccessibilityRole(view, value as? String)
            AndroidCompatUtil.isRenderToHardwareTextureKey(key) -> viewManager.setRenderToHardwareTexture(view, Preconditions2.toBooleanOr(value, value, false))
            AndroidCompatUtil.isRotationKey(key) -> view.rotation = Preconditions2.toFloatOr(value, value, 0.0f)
            AndroidCompatUtil.isElevationKey(key) -> viewManager.setElevation(view, Preconditions2.toFloatOr(value, value, 0.0f))
            AndroidCompatUtil.isRoleKey(key) -> viewManager.setRole(view, value as? String)
            AndroidCompatUtil.isFlagKeyZ(key) -> BaseViewManager.setPointerEventsFlag(view, ConfigDefaults.PROP_FLAG_Z, Preconditions2.toBooleanOr(value, value, false))
            AndroidCompatUtil.isFlagKeyB(key) -> BaseViewManager.setPointerEventsFlag(view, ConfigDefaults.PROP_FLAG_B, Preconditions2.toBooleanOr(value, value, false))
            AndroidCompatUtil.isAccessibilityLiveRegionKey(key) -> viewManager.setAccessibilityLiveRegion(view, value as? String)
            AndroidCompatUtil.isFlagKey9(key) -> BaseViewManager.setPointerEventsFlag(view, ConfigDefaults.PROP_FLAG_9, Preconditions2.toBooleanOr(value, value, false))
            key == "snapToEnd" -> viewManager.setSnapToEnd(view, Preconditions2.toBooleanOr(value, value, false))
            key == "maintainVisibleContentPosition" -> viewManager.setMaintainVisibleContentPosition(view, value as? ReadableMap)
            AndroidCompatUtil.isFlagKey6(key) -> BaseViewManager.setPointerEventsFlag(view, ConfigDefaults.PROP_FLAG_6, Preconditions2.toBooleanOr(value, value, false))
            key == "borderTopRightRadius" -> viewManager.setBorderRadius(view, 2, Preconditions2.toFloatOr(value, value, Float.NaN))
            // With NaN as the fallback, a missing value reaches the isNaN guard and leaves the
            // current rate unchanged.
            key == "joystickDecelerationRate" -> viewManager.setJoystickDecelerationRate(view, Preconditions2.toFloatOr(value, value, Float.NaN))
            key == "overflow" -> viewManager.setOverflow(view, value as? String)
            // The raw value is wrapped in DynamicFromObject because this setter takes a Dynamic,
            // which can carry either a number or another type.
            key == "fadingEdgeLength" -> viewManager.setFadingEdgeLength(view, DynamicFromObject(value))
            key == "borderBottomLeftRadius" -> viewManager.setBorderRadius(view, 4, Preconditions2.toFloatOr(value, value, Float.NaN))
            key == "borderBottomRightRadius" -> viewManager.setBorderRadius(view, 3, Preconditions2.toFloatOr(value, value, Float.NaN))
            key == "sendMomentumEvents" -> viewManager.setSendMomentumEvents(view, Preconditions2.toBooleanOr(value, value, false))
            key == "borderColor" -> viewManager.setBorderColor(view, 0, value?.let { ColorResolver.resolveColor(view, it) })
            key == "borderStyle" -> viewManager.setBorderStyle(view, value as? String)
            key == "borderWidth" -> viewManager.setBorderWidth(view, 0, Preconditions2.toFloatOr(value, value, Float.NaN))
            AndroidCompatUtil.isShadowTransformKey(key) -> ViewShadowUpdater.setShadowTransform(view, value as? ReadableArray)
            AndroidCompatUtil.isImportantForAccessibilityKey(key) -> viewManager.setImportantForAccessibility(view, value as? String)
            CollectionUtils.isTransformKey(key) -> viewManager.setTransform(view, value as? ReadableArray)
            AndroidCompatUtil.isAccessibilityLabelKey(key) -> viewManager.setAccessibilityLabel(view, value as? String)
            AndroidCompatUtil.isViewStateKey(key) -> viewManager.setViewState(view, value as? ReadableMap)
            AndroidCompatUtil.isAccessibilityValueKey(key) -> viewManager.setAccessibilityValue(view, value as? ReadableMap)
            // The true fallback matches the annotation default, so a missing value keeps the
            // starting indicator visible.
            key == "showsStartingScrollIndicator" -> viewManager.setShowsStartingScrollIndicator(view, Preconditions2.toBooleanOr(value, value, true))
            AndroidCompatUtil.isFlagKey2(key) -> BaseViewManager.setPointerEventsFlag(view, ConfigDefaults.PROP_FLAG_2, Preconditions2.toBooleanOr(value, value, false))
            AndroidCompatUtil.isFlagKey8(key) -> BaseViewManager.setPointerEventsFlag(view, ConfigDefaults.PROP_FLAG_8, Preconditions2.toBooleanOr(value, value, false))
            CollectionUtils.isBackgroundColorKey(key) -> viewManager.setBackgroundColor(view, ContextUtils.resolveColorValue(view, value))
            key == "joystickScrollEnabled" -> viewManager.setJoystickScrollEnabled(view, Preconditions2.toBooleanOr(value, value, true))
            CollectionUtils.isBorderRadiusKey(key) -> viewManager.setBorderRadius(view, 0, Preconditions2.toFloatOr(value, value, Float.NaN))
            AndroidCompatUtil.isShadowOffsetKey(key) -> ViewShadowUpdater.setShadowOffset(view, Preconditions2.toFloatOr(value, value, 0.0f))
            AndroidCompatUtil.isAccessibilityActionsKey(key) -> viewManager.setAccessibilityActions(view, value as? ReadableArray)
            key == "isInvertedVirtualizedList" -> viewManager.setIsInvertedVirtualizedList(view, Preconditions2.toBooleanOr(value, value, false))
            AndroidCompatUtil.isAccessibilityCollectionKey(key) -> viewManager.setAccessibilityCollection(view, value as? ReadableMap)
            key == "scrollsChildToFocus" -> viewManager.setScrollsChildToFocus(view, Preconditions2.toBooleanOr(value, value, true))
            // Unlike the float and boolean converters, getIntOr takes its fallback of 0 as the
            // first argument.
            key == "scrollEventThrottle" -> viewManager.setScrollEventThrottle(view, EntityMetadata.getIntOr(0, value, value))
            // Native-event keys go to ContextHolder together with both the view and the manager,
            // instead of to a single setter.
            AndroidCompatUtil.isNativeEventKey(key) -> ContextHolder.applyWithManager(view, viewManager, value)
            key == "persistentScrollbar" -> viewManager.setPersistentScrollbar(view, Preconditions2.toBooleanOr(value, value, false))
            // snapToOffsets is passed on as a ReadableArray, and a value of any other type becomes
            // null through the as? cast.
            key == "snapToOffsets" -> viewManager.setSnapToOffsets(view, value as? ReadableArray)
            AndroidCompatUtil.isAccessibilityCollectionItemKey(key) -> viewManager.setAccessibilityCollectionItem(view, value as? ReadableMap)
            AndroidCompatUtil.isNativeIdKey(key) -> viewManager.setNativeId(view, value as? String)
            // decelerationRate falls back to 0.0 and has no NaN sentinel, unlike
            // joystickDecelerationRate.
            key == "decelerationRate" -> viewManager.setDecelerationRate(view, Preconditions2.toFloatOr(value, value, 0.0f))
        }
    }
}
