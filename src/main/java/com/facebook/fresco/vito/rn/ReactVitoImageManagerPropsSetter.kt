/*
 * Applies React Native props to a VitoImageView by name and describes each supported prop's type.
 * ACS fills a map from prop name to type string, partly through helper calls that add groups of
 * entries and return shared type strings. setProperty switches on the name's hash code and
 * confirms the name with a string check. It then either calls a manager or view setter at once, or
 * picks an index that a second switch turns into a setter call. Boolean event-flag props instead
 * record a value and a tag for BaseViewManager.A0R at the end, while every other path returns
 * before that call and unknown names are ignored.
 */
package com.facebook.fresco.vito.rn

import app.support.AndroidCompatUtil
import app.support.BackgroundStyles
import app.support.CollectionUtils
import app.support.ColorResolver
import app.support.CommonUtils
import app.support.ContextUtils
import app.support.EntityMetadata
import app.support.MapUtils
import app.support.Preconditions2
import app.support.SharedConstants
import app.support.SharedHelpers
import app.support.StringUtils
import app.support.VitoImageView
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.uimanager.BaseViewManager
import com.facebook.react.uimanager.ViewManagerPropertyUpdater

/**
 * Open class whose two overrides are final, so a subclass can add members but cannot change the
 * prop table or the dispatch.
 */
open class `ReactVitoImageManager$$PropsSetter` :
  ViewManagerPropertyUpdater.ViewManagerSetter<ReactVitoImageManager, VitoImageView> {
  /**
   * Helper calls run before the direct entries because they both insert groups of entries and
   * return the type strings reused below. A later direct assignment replaces any entry a helper
   * put under the same key.
   */
  final override fun ACS(map: MutableMap<String, String>) {
    val accessibilityArray: String = SharedHelpers.putAccessibilityArray(map)
    val stringPropType: String = Preconditions2.stringPropType(map)
    Preconditions2.putDefaultPropTypes(map)
    // Declared boolean; setProperty applies it through the manager as the view's focusability.
    map["accessible"] = "boolean"
    val floatPropType: String = CollectionUtils.floatPropType(map)
    StringUtils.putBoxShadowTypes("borderTopRightRadius", map)
    map["defaultSource"] = stringPropType
    map["elevation"] = floatPropType
    StringUtils.putWithFilterType("fadeDuration", floatPropType, map)
    // Declared as Map, matching the ReadableMap the headers setter receives through a safe cast.
    map["headers"] = "Map"
    map["importantForAccessibility"] = stringPropType
    map["internal_analyticTag"] = stringPropType
    map["loadingIndicatorSrc"] = stringPropType
    CommonUtils.putBasicPropTypes(map)
    map["onClick"] = "boolean"
    Preconditions2.putBooleanPropType("onClickCapture", map)
    Preconditions2.putOpaquePropTypes(map)
    // Color props are declared with the Color type, and setProperty resolves their values with
    // ColorResolver before calling the setter.
    map["overlayColor"] = "Color"
    map["progressiveRenderingEnabled"] = "boolean"
    map["renderToHardwareTextureAndroid"] = "boolean"
    map["resizeMethod"] = stringPropType
    map["resizeMode"] = stringPropType
    // Reuses the float type string returned by the earlier CollectionUtils.floatPropType call.
    map["resizeMultiplier"] = floatPropType
    Preconditions2.putLayerPropTypes(map)
    map["shadowColor"] = "Color"
    map["shouldNotifyLoadEvents"] = "boolean"
    // source and src share the type string returned by putAccessibilityArray, and both props reach
    // the same view setter.
    map["source"] = accessibilityArray
    map["src"] = accessibilityArray
    map["testID"] = stringPropType
    Preconditions2.putPropType("tintColor", "Color", map)
  }

  /**
   * Has three kinds of exit. A plain return leaves the whole method, since run is inline.
   * return@eventFlag leaves the inner block and runs the default flag assignment at its end.
   * return@setFlag skips that assignment and goes straight to BaseViewManager.A0R with the tag
   * chosen in the branch.
   */
  final override fun setProperty(view: VitoImageView, manager: ReactVitoImageManager, value: Any?, name: String) {
    // Only used on the paths that reach the A0R call, and each of those paths assigns flagTag
    // first.
    var flag = false
    var flagTag: Int? = null
    run setFlag@{
      run eventFlag@{
        val index: Int
        // Hashes only narrow the choice: each branch re-checks the name, because different strings
        // can share a hash, and returns on a mismatch. For example, src hashes to 115·961 + 114·31
        // + 99 = 114148, passes the equality check, gets index 40 and reaches manager.setSrc. A
        // new prop needs both a hash branch and an index case.
        when (name.hashCode()) {
          -2018402664 -> { if (AndroidCompatUtil.isMixBlendModeProp(name)) index = 0 else return }
          -1898517556 -> {
            if (!AndroidCompatUtil.isEventFlagPropMinus1898517556(name)) return
            // Skips the index switch; the boolean and this prop's tag are set after the inner
            // block ends.
            return@eventFlag
          }
          -1811129525 -> { if (name == "internal_analyticTag") index = 4 else return }
          -1721943862 -> { if (CollectionUtils.isTranslateXProp(name)) index = 6 else return }
          -1721943861 -> { if (CollectionUtils.isTranslateYProp(name)) index = 7 else return }
          -1589741021 -> {
            if (!AndroidCompatUtil.isShadowColorProp(name)) return
            // One resolved color is applied to both the ambient and the spot outline shadow.
            val shadowColor: Int = StringUtils.resolveColor(view, value)
            view.setOutlineAmbientShadowColor(shadowColor)
            view.setOutlineSpotShadowColor(shadowColor)
            return
          }
          -1581972811 -> { if (name == "resizeMethod") index = 9 else return }
          -1489432511 -> { if (AndroidCompatUtil.isOutlineColorProp(name)) index = 10 else return }
          -1474494833 -> { if (AndroidCompatUtil.isOutlineStyleProp(name)) index = 11 else return }
          -1471148380 -> { if (AndroidCompatUtil.isOutlineWidthProp(name)) index = 12 else return }
          -1428201511 -> { if (name == "blurRadius") index = 13 else return }
          -1351902487 -> {
            if (!AndroidCompatUtil.isEventFlagPropMinus1351902487(name)) return
            // Boolean event-flag props read the value with false as fallback, pick their own tag,
            // and leave through setFlag to reach A0R. The other such branches below follow the
            // same pattern.
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlagMinus1351902487
            return@setFlag
          }
          -1274492040 -> { if (AndroidCompatUtil.isFilterProp(name)) index = 16 else return }
          -1267206133 -> { if (CollectionUtils.isOpacityProp(name)) index = 17 else return }
          -1247970794 -> {
            if (!AndroidCompatUtil.isEventFlagPropMinus1247970794(name)) return
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlagMinus1247970794
            return@setFlag
          }
          -1228066334 -> { if (name == "borderTopLeftRadius") index = 19 else return }
          -1219666915 -> {
            if (!AndroidCompatUtil.isEventFlagPropMinus1219666915(name)) return
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlagMinus1219666915
            return@setFlag
          }
          -1141400650 -> {
            if (name != "accessible") return
            // Handled directly instead of through an index, so the second switch is never
            // consulted for this prop.
            manager.setAccessible(view, Preconditions2.getBooleanOr(value, value, false))
            return
          }
          -1036769289 -> {
            if (!AndroidCompatUtil.isEventFlagPropMinus1036769289(name)) return
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlagMinus1036769289
            return@setFlag
          }
          -994557277 -> {
            if (!AndroidCompatUtil.isScreenReaderFocusableProp(name)) return
            // Screen-reader focus is set on the view itself, with false as fallback.
            view.setScreenReaderFocusable(Preconditions2.getBooleanOr(value, value, false))
            return
          }
          -908189618 -> { if (CollectionUtils.isScaleXProp(name)) index = 25 else return }
          -908189617 -> { if (CollectionUtils.isScaleYProp(name)) index = 26 else return }
          -896505829 -> { if (name == "source") index = 27 else return }
          -877170387 -> { if (CollectionUtils.isTestIdProp(name)) index = 28 else return }
          -781597262 -> { if (AndroidCompatUtil.isTransformOriginProp(name)) index = 29 else return }
          -731417480 -> { if (AndroidCompatUtil.isZIndexProp(name)) index = 30 else return }
          -197243856 -> {
            if (name != "fadeDuration") return
            // The duration is read as an int, with 0 as fallback.
            manager.setFadeDuration(view, EntityMetadata.getIntOr(0, value, value))
            return
          }
          -138423119 -> { if (name == "loadingIndicatorSrc") index = 33 else return }
          -112141555 -> {
            if (!AndroidCompatUtil.isEventFlagPropMinus112141555(name)) return
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlagMinus112141555
            return@setFlag
          }
          -101663499 -> { if (AndroidCompatUtil.isAccessibilityHintProp(name)) index = 35 else return }
          -101359900 -> { if (AndroidCompatUtil.isAccessibilityRoleProp(name)) index = 36 else return }
          -80891667 -> {
            if (!AndroidCompatUtil.isRenderToHardwareProp(name)) return
            manager.setRenderToHardwareTexture(view, Preconditions2.getBooleanOr(value, value, false))
            return
          }
          -40300674 -> { if (AndroidCompatUtil.isRotationProp(name)) index = 38 else return }
          -4379043 -> { if (AndroidCompatUtil.isElevationProp(name)) index = 39 else return }
          114148 -> { if (name == "src") index = 40 else return }
          3506294 -> { if (AndroidCompatUtil.isRoleProp(name)) index = 41 else return }
          17941018 -> {
            if (!AndroidCompatUtil.isEventFlagProp17941018(name)) return
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlag17941018
            return@setFlag
          }
          24119801 -> {
            if (!AndroidCompatUtil.isEventFlagProp24119801(name)) return
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlag24119801
            return@setFlag
          }
          36255470 -> { if (AndroidCompatUtil.isAccessibilityLiveRegionProp(name)) index = 44 else return }
          132353428 -> {
            if (!AndroidCompatUtil.isEventFlagProp132353428(name)) return
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlag132353428
            return@setFlag
          }
          167841179 -> {
            if (name != "shouldNotifyLoadEvents") return
            // The boolean goes to the manager, which passes it on to the view's
            // setShouldNotifyLoadEvents.
            manager.setLoadHandlersRegistered(view, Preconditions2.getBooleanOr(value, value, false))
            return
          }
          259927283 -> { if (name == "overlayColor") index = 47 else return }
          317346576 -> {
            if (!AndroidCompatUtil.isEventFlagProp317346576(name)) return
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlag317346576
            return@setFlag
          }
          333432965 -> { if (name == "borderTopRightRadius") index = 50 else return }
          581268560 -> { if (name == "borderBottomLeftRadius") index = 52 else return }
          588239831 -> { if (name == "borderBottomRightRadius") index = 53 else return }
          722830999 -> { if (name == "borderColor") index = 54 else return }
          741115130 -> { if (name == "borderWidth") index = 55 else return }
          743055051 -> { if (AndroidCompatUtil.isBoxShadowProp(name)) index = 56 else return }
          746986311 -> { if (AndroidCompatUtil.isImportantForAccessibilityProp(name)) index = 57 else return }
          795307910 -> { if (name == "headers") index = 58 else return }
          844292288 -> { if (name == "progressiveRenderingEnabled") index = 59 else return }
          969258428 -> { if (name == "defaultSource") index = 60 else return }
          1052666732 -> { if (CollectionUtils.isTransformProp(name)) index = 61 else return }
          1146842694 -> { if (AndroidCompatUtil.isAccessibilityLabelProp(name)) index = 62 else return }
          1153872867 -> { if (AndroidCompatUtil.isViewStateProp(name)) index = 63 else return }
          1156088003 -> { if (AndroidCompatUtil.isAccessibilityValueProp(name)) index = 64 else return }
          1247744079 -> {
            if (!AndroidCompatUtil.isEventFlagProp1247744079(name)) return
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlag1247744079
            return@setFlag
          }
          1247809874 -> {
            if (!AndroidCompatUtil.isEventFlagProp1247809874(name)) return
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlag1247809874
            return@setFlag
          }
          1287124693 -> {
            if (!CollectionUtils.isBackgroundColorProp(name)) return
            // The raw value is resolved against the view before the manager sets the background.
            manager.setBackgroundColor(view, ContextUtils.resolveBackgroundColor(view, value))
            return
          }
          1327599912 -> { if (name == "tintColor") index = 69 else return }
          1349188574 -> { if (CollectionUtils.isBorderRadiusProp(name)) index = 70 else return }
          1407295349 -> { if (AndroidCompatUtil.isOutlineOffsetProp(name)) index = 73 else return }
          1505602511 -> { if (AndroidCompatUtil.isAccessibilityActionsProp(name)) index = 75 else return }
          1543611797 -> { if (name == "resizeMultiplier") index = 76 else return }
          1761903244 -> { if (AndroidCompatUtil.isAccessibilityCollectionProp(name)) index = 79 else return }
          1865277756 -> {
            if (!AndroidCompatUtil.isDelegatedProp(name)) return
            // The whole value is handed to the delegated-prop helper together with the view and
            // the manager.
            MapUtils.applyDelegatedProp(view, manager, value)
            return
          }
          1993034687 -> { if (AndroidCompatUtil.isAccessibilityCollectionItemProp(name)) index = 82 else return }
          2045685618 -> { if (AndroidCompatUtil.isNativeIdProp(name)) index = 83 else return }
          2049757303 -> { if (name == "resizeMode") index = 84 else return }
          else -> return
        }
        // Maps each index chosen above to its setter. Nearly every case returns; only the
        // boolean-flag cases, case 2 and case 80 continue past this switch.
        when (index) {
          // Object props use a safe cast, so a value of the wrong type arrives as null instead of
          // throwing.
          0 -> { manager.setMixBlendMode(view, value as? String); return }
          2 -> return@eventFlag
          4 -> { manager.setInternalAnalyticsTag(view, value as? String); return }
          // Float props use per-prop fallbacks: 0 here and for most props, 1.0 for opacity and
          // scale, and NaN for border radii.
          6 -> { manager.setTranslateX(view, Preconditions2.getFloatOr(value, value, 0.0f)); return }
          7 -> { manager.setTranslateY(view, Preconditions2.getFloatOr(value, value, 0.0f)); return }
          8 -> {
            val shadowColor: Int = StringUtils.resolveColor(view, value)
            view.setOutlineAmbientShadowColor(shadowColor)
            view.setOutlineSpotShadowColor(shadowColor)
            return
          }
          9 -> { manager.setResizeMethod(view, value as? String); return }
          10 -> {
            // Color props keep a null value as null, and any other value is resolved against the
            // view first.
            BackgroundStyles.setOutlineColor(view, if (value != null) ColorResolver.resolveColorValue(view, value) else null)
            return
          }
          11 -> { manager.setOutlineStyle(view, value as? String); return }
          12 -> { BackgroundStyles.setOutlineWidth(view, Preconditions2.getFloatOr(value, value, 0.0f)); return }
          13 -> { manager.setBlurRadius(view, Preconditions2.getFloatOr(value, value, 0.0f)); return }
          14 -> {
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlagMinus1351902487
            return@setFlag
          }
          16 -> { manager.setFilter(view, value as? ReadableArray); return }
          // Opacity falls back to 1.0, fully opaque, rather than 0.
          17 -> { manager.setOpacity(view, Preconditions2.getFloatOr(value, value, 1.0f)); return }
          18 -> {
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlagMinus1247970794
            return@setFlag
          }
          // Corner indices match the order of names in the manager's border-radius prop group: 0
          // is the shared radius, 1 top-left, 2 top-right, 3 bottom-right and 4 bottom-left. The
          // NaN fallback matches that group's default.
          19 -> { manager.setBorderRadius(view, 1, Preconditions2.getFloatOr(value, value, Float.NaN)); return }
          20 -> {
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlagMinus1219666915
            return@setFlag
          }
          21 -> { manager.setAccessible(view, Preconditions2.getBooleanOr(value, value, false)); return }
          23 -> {
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlagMinus1036769289
            return@setFlag
          }
          24 -> { view.setScreenReaderFocusable(Preconditions2.getBooleanOr(value, value, false)); return }
          // Scale falls back to 1.0, leaving the size unchanged.
          25 -> { view.setScaleX(Preconditions2.getFloatOr(value, value, 1.0f)); return }
          26 -> { view.setScaleY(Preconditions2.getFloatOr(value, value, 1.0f)); return }
          // source and src reach the same view setter through two separate manager methods.
          27 -> { manager.setSource(view, value as? ReadableArray); return }
          28 -> { manager.setTestId(view, value as? String); return }
          29 -> { manager.setTransformOrigin(view, value as? ReadableArray); return }
          30 -> { manager.setZIndex(view, Preconditions2.getFloatOr(value, value, 0.0f)); return }
          32 -> { manager.setFadeDuration(view, EntityMetadata.getIntOr(0, value, value)); return }
          33 -> { manager.setLoadingIndicatorSource(view, value as? String); return }
          34 -> {
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlagMinus112141555
            return@setFlag
          }
          35 -> { manager.setAccessibilityHint(view, value as? String); return }
          36 -> { manager.setAccessibilityRole(view, value as? String); return }
          37 -> { manager.setRenderToHardwareTexture(view, Preconditions2.getBooleanOr(value, value, false)); return }
          // Rotation and scale are set on the view directly rather than through the manager.
          38 -> { view.setRotation(Preconditions2.getFloatOr(value, value, 0.0f)); return }
          39 -> { manager.setElevation(view, Preconditions2.getFloatOr(value, value, 0.0f)); return }
          40 -> { manager.setSrc(view, value as? ReadableArray); return }
          41 -> { manager.setRole(view, value as? String); return }
          42 -> {
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlag17941018
            return@setFlag
          }
          43 -> {
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlag24119801
            return@setFlag
          }
          44 -> { manager.setAccessibilityLiveRegion(view, value as? String); return }
          45 -> {
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlag132353428
            return@setFlag
          }
          46 -> { manager.setLoadHandlersRegistered(view, Preconditions2.getBooleanOr(value, value, false)); return }
          47 -> {
            manager.setOverlayColor(view, if (value != null) ColorResolver.resolveColorValue(view, value) else null)
            return
          }
          48 -> {
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlag317346576
            return@setFlag
          }
          50 -> { manager.setBorderRadius(view, 2, Preconditions2.getFloatOr(value, value, Float.NaN)); return }
          52 -> { manager.setBorderRadius(view, 4, Preconditions2.getFloatOr(value, value, Float.NaN)); return }
          53 -> { manager.setBorderRadius(view, 3, Preconditions2.getFloatOr(value, value, Float.NaN)); return }
          54 -> {
            manager.setBorderColor(view, if (value != null) ColorResolver.resolveColorValue(view, value) else null)
            return
          }
          55 -> { manager.setBorderWidth(view, Preconditions2.getFloatOr(value, value, 0.0f)); return }
          // Box shadow and the outline props go to BackgroundStyles instead of to manager methods.
          56 -> { BackgroundStyles.setBoxShadow(view, value as? ReadableArray); return }
          57 -> { manager.setImportantForAccessibility(view, value as? String); return }
          58 -> { manager.setHeaders(view, value as? ReadableMap); return }
          59 -> {
            // Null stays null instead of becoming false, so an unset prop is passed on as unset.
            manager.setProgressiveRenderingEnabled(view,
                if (value != null) Preconditions2.getBooleanOr(value, value, false) else null)
            return
          }
          60 -> { manager.setDefaultSource(view, value as? String); return }
          61 -> { manager.setTransform(view, value as? ReadableArray); return }
          62 -> { manager.setAccessibilityLabel(view, value as? String); return }
          63 -> { manager.setViewState(view, value as? ReadableMap); return }
          64 -> { manager.setAccessibilityValue(view, value as? ReadableMap); return }
          66 -> {
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlag1247744079
            return@setFlag
          }
          67 -> {
            flag = Preconditions2.getBooleanOr(value, value, false)
            flagTag = SharedConstants.eventFlag1247809874
            return@setFlag
          }
          68 -> { manager.setBackgroundColor(view, ContextUtils.resolveBackgroundColor(view, value)); return }
          69 -> {
            manager.setTintColor(view, if (value != null) ColorResolver.resolveColorValue(view, value) else null)
            return
          }
          70 -> { manager.setBorderRadius(view, 0, Preconditions2.getFloatOr(value, value, Float.NaN)); return }
          73 -> { BackgroundStyles.setOutlineOffset(view, Preconditions2.getFloatOr(value, value, 0.0f)); return }
          75 -> { manager.setAccessibilityActions(view, value as? ReadableArray); return }
          // With the 0 fallback, a missing value is below the manager's 0.01 threshold, so it logs
          // a warning and 0 is still applied.
          76 -> { manager.setResizeMultiplier(view, Preconditions2.getFloatOr(value, value, 0.0f)); return }
          79 -> { manager.setAccessibilityCollection(view, value as? ReadableMap); return }
          80 -> {}
          82 -> { manager.setAccessibilityCollectionItem(view, value as? ReadableMap); return }
          83 -> { manager.setNativeId(view, value as? String); return }
          // The manager's setResizeMode sets both scale type and tile mode from this one string.
          84 -> { manager.setResizeMode(view, value as? String); return }
          else -> return
        }
        MapUtils.applyDelegatedProp(view, manager, value)
        return
      }
      // Reached only when the inner block was left through return@eventFlag; this prop's tag is
      // fixed here rather than in its own branch.
      flag = Preconditions2.getBooleanOr(value, value, false)
      flagTag = SharedConstants.eventFlagMinus1898517556
    }
    // Every path that reaches this call has set flagTag, so A0R always gets a tag together with
    // the boolean read from value.
    BaseViewManager.A0R(view, flagTag, flag)
  }
}
