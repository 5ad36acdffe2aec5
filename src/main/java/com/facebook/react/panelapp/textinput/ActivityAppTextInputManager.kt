/*
 * Adds input masking, keyboard offsets and hit slop to React Native text inputs, all through
 * MaskedEditText views. ActivityAppTextInputManager extends ReactTextInputManager, creates
 * MaskedEditText from both view factories, and adds setters that write straight onto the view's
 * fields. The props setter class takes a key and raw value, matches the key by hash and then by
 * exact or helper comparison, converts the value, and calls the setter on the manager or writes to
 * the view. Its ACS method fills a map from prop name to type label. The mask watcher stays
 * attached until onDropViewInstance removes it.
 */
package com.facebook.react.panelapp.textinput

import android.graphics.Rect
import android.view.View
import app.support.AndroidCompatUtil
import com.facebook.react.bridge.ReactApplicationContext
import app.support.BinderUtils
import app.support.ColorResolver
import app.support.ContextUtils
import app.support.CustomEditText
import app.support.DebugLogger
import app.support.EdgeInsetsSetter
import app.support.EntityMetadata
import com.facebook.react.bridge.DynamicFromObject
import app.support.MaskedEditText
import app.support.PointerEventFlags
import app.support.PropKeyMatchers
import app.support.PropSupport
import app.support.PropTypeGroups
import app.support.PropTypeSets
import app.support.PropValues
import app.support.ReactPropUtils
import app.support.TextInputManagerCallback
import com.facebook.react.uimanager.ThemedReactContext
import app.support.ViewShadowUpdater
import com.facebook.react.bridge.Dynamic
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.facebook.react.bridge.ReadableType
import com.facebook.react.uimanager.BaseViewManager
import com.facebook.react.uimanager.ViewManager
import com.facebook.react.uimanager.ViewManagerPropertyUpdater
import com.facebook.react.uimanager.annotations.ReactProp
import com.facebook.react.views.textinput.ReactTextInputManager

/**
 * A textinput component manager that generates our custom textfields
 */
class ActivityAppTextInputManager(reactContext: ReactApplicationContext) : ReactTextInputManager(null) {
  /**
   * The superclass is built with null, and A00 is set here from reactContext. This runs once, at
   * construction, so it is in place before the manager can create or update any view.
   */
  init {
    A00 = TextInputManagerCallback(reactContext)
  }

  /**
   * Every view this manager creates is a MaskedEditText. The unchecked casts in
   * onDropViewInstance and in the prop setters below rely on that, and they throw ClassCastException for any other
   * CustomEditText.
   */
  override fun createViewInstance(context: ThemedReactContext): View {
    return MaskedEditText(context)
  }

  /**
   * This must return the same type as createViewInstance, so that views from either factory
   * accept the mask and keyboard-offset props.
   */
  public override fun createInternalEditText(context: ThemedReactContext): CustomEditText {
    return MaskedEditText(context)
  }

  /**
   * Removing the view's own maskWatcher reference detaches the listener the view holds. A
   * CustomEditText that is not a MaskedEditText makes the cast throw before anything is removed.
   */
  override fun onDropViewInstance(view: CustomEditText) {
    val editText = view as MaskedEditText
    editText.removeTextChangedListener(editText.maskWatcher)
  }

  /**
   * A null mask is passed through unchanged. The props setter turns any non-string value into null
   * with as?, so a wrong type from JavaScript also reaches here as null.
   */
  @ReactProp(name = "mask")
  fun setMask(editText: CustomEditText, maskString: String?) {
    val maskedEditText = editText as MaskedEditText
    maskedEditText.mask = maskString
  }

  /**
   * The default of true in the annotation matches the fallback the props setter passes for this
   * key, so both update paths agree when the prop is absent.
   */
  @ReactProp(name = "disableCompositionUnderlines", defaultBoolean = true)
  fun setDisableCompositionUnderlines(editText: CustomEditText, disable: Boolean) {
    (editText as MaskedEditText).disableCompositionUnderlines = disable
  }

  /**
   * The float is stored as given, with no pixel conversion. hitSlop, by contrast, converts through
   * EdgeInsetsSetter.toPixels before storing.
   */
  @ReactProp(name = "keyboardOffsetX")
  fun setKeyboardOffsetX(editText: CustomEditText, keyboardOffset: Float) {
    (editText as MaskedEditText).keyboardOffsetX = keyboardOffset
  }

  @ReactProp(name = "keyboardOffsetY")
  fun setKeyboardOffsetY(editText: CustomEditText, keyboardOffset: Float) {
    (editText as MaskedEditText).keyboardOffsetY = keyboardOffset
  }

  /**
   * The result of the whole when expression is assigned to hitSlopRect, so each branch yields
   * either a Rect or null. The else branch can also leave the function early, which skips the
   * assignment.
   */
  @ReactProp(name = "hitSlop")
  fun setHitSlop(editText: CustomEditText, hitSlop: Dynamic) {
    (editText as MaskedEditText).hitSlopRect = when (hitSlop.type) {
      // A map gives each side on its own, so sides can differ, for example a larger top than
      // bottom.
      ReadableType.Map -> {
        // If the value is typed as a map but asMap returns null, the elvis fallback gives a zero
        // Rect rather than clearing the field.
        hitSlop.asMap()?.let {
          var bottom = 0
          // When the map has no bottom key, bottom stays 0.
          if (it.hasKey("bottom")) bottom = EdgeInsetsSetter.toPixels(AndroidCompatUtil.getFloat(it, "bottom")).toInt()
            Rect(ReactPropUtils.getPixelSize(it, "left"), ReactPropUtils.getPixelSize(it, "top"), ReactPropUtils.getPixelSize(it, "right"), bottom)
        } ?: Rect(0, 0, 0, 0)
      }
      // A single number applies the same inset to all four sides.
      ReadableType.Number -> {
        // toInt truncates toward zero, so a converted value of 26.25 pixels becomes 26 on every
        // side.
        val hitSlopValue = EdgeInsetsSetter.toPixels(hitSlop.asDouble().toFloat()).toInt()
        Rect(hitSlopValue, hitSlopValue, hitSlopValue, hitSlopValue)
      }
      else -> {
        // The warning is logged for Null as well as for truly invalid types, before the two cases
        // split below.
        DebugLogger.warn("ReactTextInputManager", """Invalid type for 'hitSlop' value ${hitSlop.type}""")
        // A null value clears the hit slop; any other invalid type leaves it unchanged
        if (hitSlop.type != ReadableType.Null) {
          // This returns from setHitSlop itself, not just from the when branch, so the assignment
          // above never runs.
          return
        }
        null
      }
    }
  }
}

/**
 * Maps one prop at a time onto an ActivityAppTextInputManager and its CustomEditText, and lists
 * the props it accepts with their type labels.
 */
open class `ActivityAppTextInputManager$$PropsSetter` :
    ViewManagerPropertyUpdater.ViewManagerSetter<ActivityAppTextInputManager, CustomEditText> {
  /**
   * Each branch converts the raw value with a per-prop fallback in the last argument: NaN for
   * border widths and radii, 1.0 for opacity and scale, 0 for translations and offsets, and true
   * or false for booleans. Color props pass null straight through when the value is null instead
   * of resolving it. maxLength and autoCorrect do the same, so a missing value reaches the setter
   * as null.
   */
  final override fun AQz(view: View, viewManager: ViewManager<*, *>?, value: Any?, key: String) {
    // The manager cast throws for any other manager type. The view only needs to be a
    // CustomEditText here, but the mask-specific setters then cast it to MaskedEditText.
    val textInputManager = viewManager as ActivityAppTextInputManager
    val editText = view as CustomEditText

    // Keys are matched by hash first, then compared exactly
    when (key.hashCode()) {
      -2018402664 -> if (AndroidCompatUtil.isMixBlendModeKey(key)) textInputManager.setMixBlendMode(editText, value as? String)
      -1989576717 -> if (key == "borderRightColor") textInputManager.setBorderColor(editText, 2, if (value != null) ColorResolver.resolveColor(editText, value) else null)
      -1971292586 -> if (key == "borderRightWidth") textInputManager.setBorderWidth(editText, 2, PropValues.toFloat(value, value, Float.NaN))
      -1898517556 -> if (AndroidCompatUtil.isOnPointerEnterCaptureKey(key)) BaseViewManager.A0R(editText, PointerEventFlags.ENTER_CAPTURE, PropValues.toBoolean(value, value, false))
      -1896890742 -> if (key == "submitBehavior") textInputManager.setSubmitBehavior(editText, value as? String)
      -1775748605 -> if (key == "placeholderTextColor") textInputManager.setPlaceholderTextColor(editText, if (value != null) ColorResolver.resolveColor(editText, value) else null)
      -1721943862 -> if (PropKeyMatchers.isTranslateXKey(key)) textInputManager.setTranslateX(editText, PropValues.toFloat(value, value, 0.0f))
      -1721943861 -> if (PropKeyMatchers.isTranslateYKey(key)) textInputManager.setTranslateY(editText, PropValues.toFloat(value, value, 0.0f))
      -1615101171 -> if (key == "caretHidden") textInputManager.setCaretHidden(editText, PropValues.toBoolean(value, value, false))
      -1595747923 -> if (key == "cursorColor") textInputManager.setCursorColor(editText, if (value != null) ColorResolver.resolveColor(editText, value) else null)
      -1589741021 -> if (AndroidCompatUtil.isShadowColorKey(key)) {
        val shadowColor = PropSupport.toShadowColor(editText, value)
        editText.outlineAmbientShadowColor = shadowColor
        editText.outlineSpotShadowColor = shadowColor
      }
      -1573887368 -> if (key == "underlineColorAndroid") textInputManager.setUnderlineColor(editText, if (value != null) ColorResolver.resolveColor(editText, value) else null)
      -1550943582 -> if (key == "fontStyle") textInputManager.setFontStyle(editText, value as? String)
      -1489432511 -> if (AndroidCompatUtil.isOutlineColorKey(key)) ViewShadowUpdater.setOutlineColor(editText, if (value != null) ColorResolver.resolveColor(editText, value) else null)
      -1474494833 -> if (AndroidCompatUtil.isOutlineStyleKey(key)) textInputManager.setOutlineStyle(editText, value as? String)
      -1471148380 -> if (AndroidCompatUtil.isOutlineWidthKey(key)) ViewShadowUpdater.setOutlineWidth(editText, PropValues.toFloat(value, value, 0.0f))
      -1470826662 -> if (key == "borderTopColor") textInputManager.setBorderColor(editText, 3, if (value != null) ColorResolver.resolveColor(editText, value) else null)
      -1452542531 -> if (key == "borderTopWidth") textInputManager.setBorderWidth(editText, 3, PropValues.toFloat(value, value, Float.NaN))
      -1351902487 -> if (AndroidCompatUtil.isOnClickKey(key)) BaseViewManager.A0R(editText, PointerEventFlags.CLICK, PropValues.toBoolean(value, value, false))
      -1339545093 -> if (key == "autoCapitalize") textInputManager.setAutoCapitalize(editText, DynamicFromObject(value))
      -1329887265 -> if (key == "numberOfLines") textInputManager.setNumLines(editText, EntityMetadata.toInt(1, value, value))
      -1308858324 -> if (key == "borderBottomColor") textInputManager.setBorderColor(editText, 4, if (value != null) ColorResolver.resolveColor(editText, value) else null)
      -1290574193 -> if (key == "borderBottomWidth") textInputManager.setBorderWidth(editText, 4, PropValues.toFloat(value, value, Float.NaN))
      -1274492040 -> if (AndroidCompatUtil.isFilterKey(key)) textInputManager.setFilter(editText, value as? ReadableArray)
      -1267206133 -> if (PropKeyMatchers.isOpacityKey(key)) textInputManager.setOpacity(editText, PropValues.toFloat(value, value, 1.0f))
      -1247970794 -> if (AndroidCompatUtil.isOnPointerOutCaptureKey(key)) BaseViewManager.A0R(editText, PointerEventFlags.OUT_CAPTURE, PropValues.toBoolean(value, value, false))
      -1228066334 -> if (key == "borderTopLeftRadius") textInputManager.setBorderRadius(editText, 1, PropValues.toFloat(value, value, Float.NaN))
      -1224696685 -> if (key == "fontFamily") textInputManager.setFontFamily(editText, value as? String)
      -1219666915 -> if (AndroidCompatUtil.isOnClickCaptureKey(key)) BaseViewManager.A0R(editText, PointerEventFlags.CLICK_CAPTURE, PropValues.toBoolean(value, value, false))
      -1206239059 -> if (key == "multiline") textInputManager.setMultiline(editText, PropValues.toBoolean(value, value, false))
      -1065511464 -> if (key == "textAlign") textInputManager.setTextAlign(editText, value as? String)
      -1037804509 -> if (key == "onKeyPress") textInputManager.setOnKeyPress(editText, PropValues.toBoolean(value, value, false))
      -1036769289 -> if (AndroidCompatUtil.isOnPointerMoveCaptureKey(key)) BaseViewManager.A0R(editText, PointerEventFlags.MOVE_CAPTURE, PropValues.toBoolean(value, value, false))
      -994557277 -> if (AndroidCompatUtil.isScreenReaderFocusableKey(key)) editText.setScreenReaderFocusable(PropValues.toBoolean(value, value, false))
      -908189618 -> if (PropKeyMatchers.isScaleXKey(key)) editText.scaleX = PropValues.toFloat(value, value, 1.0f)
      -908189617 -> if (PropKeyMatchers.isScaleYKey(key)) editText.scaleY = PropValues.toFloat(value, value, 1.0f)
      -877170387 -> if (PropKeyMatchers.isTestIdKey(key)) textInputManager.setTestId(editText, value as? String)
      -791400086 -> if (key == "maxLength") textInputManager.setMaxLength(editText, if (value != null) EntityMetadata.toInt(0, value, value) else null)
      -781597262 -> if (AndroidCompatUtil.isTransformOriginKey(key)) textInputManager.setTransformOrigin(editText, value as? ReadableArray)
      -773303288 -> if (key == "autoComplete") textInputManager.setTextContentType(editText, value as? String)
      -734428249 -> if (key == "fontWeight") textInputManager.setFontWeight(editText, value as? String)
      -731417480 -> if (AndroidCompatUtil.isZIndexKey(key)) textInputManager.setZIndex(editText, PropValues.toFloat(value, value, 0.0f))
      -700807899 -> if (key == "returnKeyLabel") textInputManager.setReturnKeyLabel(editText, value as? String)
      -637043280 -> if (key == "selectTextOnFocus") textInputManager.setSelectTextOnFocus(editText, PropValues.toBoolean(value, value, false))
      -515807685 -> if (key == "lineHeight") textInputManager.setLineHeight(editText, EntityMetadata.toInt(0, value, value))
      -435916869 -> if (key == "autoCorrect") textInputManager.setAutoCorrect(editText, if (value != null) PropValues.toBoolean(value, value, false) else null)
      -407229137 -> if (key == "allowFontScaling") textInputManager.setAllowFontScaling(editText, PropValues.toBoolean(value, value, true))
      -242276144 -> if (key == "borderLeftColor") textInputManager.setBorderColor(editText, 1, if (value != null) ColorResolver.resolveColor(editText, value) else null)
      -223992013 -> if (key == "borderLeftWidth") textInputManager.setBorderWidth(editText, 1, PropValues.toFloat(value, value, Float.NaN))
      -112141555 -> if (AndroidCompatUtil.isOnPointerLeaveCaptureKey(key)) BaseViewManager.A0R(editText, PointerEventFlags.LEAVE_CAPTURE, PropValues.toBoolean(value, value, false))
      -101663499 -> if (AndroidCompatUtil.isAccessibilityHintKey(key)) textInputManager.setAccessibilityHint(editText, value as? String)
      -101359900 -> if (AndroidCompatUtil.isAccessibilityRoleKey(key)) textInputManager.setAccessibilityRole(editText, value as? String)
      -80891667 -> if (AndroidCompatUtil.isRenderToHardwareTextureKey(key)) textInputManager.setRenderToHardwareTexture(editText, PropValues.toBoolean(value, value, false))
      -45125393 -> if (key == "selectionHandleColor") textInputManager.setSelectionHandleColor(editText, if (value != null) ColorResolver.resolveColor(editText, value) else null)
      -40300674 -> if (AndroidCompatUtil.isRotationKey(key)) editText.rotation = PropValues.toFloat(value, value, 0.0f)
      -4379043 -> if (AndroidCompatUtil.isElevationKey(key)) textInputManager.setElevation(editText, PropValues.toFloat(value, value, 0.0f))
      // Worked hash: for "mask", 109·31³ + 97·31² + 115·31 + 107 = 3344108. The exact equality
      // check then rejects any other key with the same hash.
      3344108 -> if (key == "mask") textInputManager.setMask(editText, value as? String)
      3506294 -> if (AndroidCompatUtil.isRoleKey(key)) textInputManager.setRole(editText, value as? String)
      17941018 -> if (AndroidCompatUtil.isOnPointerEnterKey(key)) BaseViewManager.A0R(editText, PointerEventFlags.ENTER, PropValues.toBoolean(value, value, false))
      24119801 -> if (AndroidCompatUtil.isOnPointerLeaveKey(key)) BaseViewManager.A0R(editText, PointerEventFlags.LEAVE, PropValues.toBoolean(value, value, false))
      36255470 -> if (AndroidCompatUtil.isAccessibilityLiveRegionKey(key)) textInputManager.setAccessibilityLiveRegion(editText, value as? String)
      94842723 -> if (key == "color") textInputManager.setColor(editText, if (value != null) ColorResolver.resolveColor(editText, value) else null)
      132353428 -> if (AndroidCompatUtil.isOnPointerOverCaptureKey(key)) BaseViewManager.A0R(editText, PointerEventFlags.OVER_CAPTURE, PropValues.toBoolean(value, value, false))
      208939969 -> if (key == "keyboardType") textInputManager.setKeyboardType(editText, value as? String)
      317346576 -> if (AndroidCompatUtil.isOnPointerOutKey(key)) BaseViewManager.A0R(editText, PointerEventFlags.OUT, PropValues.toBoolean(value, value, false))
      333432965 -> if (key == "borderTopRightRadius") textInputManager.setBorderRadius(editText, 2, PropValues.toFloat(value, value, Float.NaN))
      // Only a Double is converted by BinderUtils.toFloat. Null or any other type gives 14.0f.
      365601008 -> if (key == "fontSize") textInputManager.setFontSize(editText, if (value !is Double) 14.0f else BinderUtils.toFloat(value))
      // keyboardOffsetX and keyboardOffsetY differ only in their last character, and 'X' and 'Y'
      // are adjacent codes, so their hashes differ by exactly 1. The translate and scale pairs
      // follow the same pattern.
      427782206 -> if (key == "keyboardOffsetX") textInputManager.setKeyboardOffsetX(editText, PropValues.toFloat(value, value, 0.0f))
      427782207 -> if (key == "keyboardOffsetY") textInputManager.setKeyboardOffsetY(editText, PropValues.toFloat(value, value, 0.0f))
      514055831 -> if (key == "disableFullscreenUI") textInputManager.setDisableFullscreenUI(editText, PropValues.toBoolean(value, value, false))
      529642498 -> if (key == "overflow") textInputManager.setOverflow(editText, value as? String)
      548921173 -> if (key == "maxFontSizeMultiplier") textInputManager.setMaxFontSizeMultiplier(editText, PropValues.toFloat(value, value, Float.NaN))
      552298621 -> if (key == "onSelectionChange") textInputManager.setOnSelectionChange(editText, PropValues.toBoolean(value, value, false))
      568836494 -> if (key == "secureTextEntry") textInputManager.setSecureTextEntry(editText, PropValues.toBoolean(value, value, false))
      // Radius indices run 0 for all corners, then 1 top-left, 2 top-right, 3 bottom-right and 4
      // bottom-left, as the radius branches pass them.
      581268560 -> if (key == "borderBottomLeftRadius") textInputManager.setBorderRadius(editText, 4, PropValues.toFloat(value, value, Float.NaN))
      588239831 -> if (key == "borderBottomRightRadius") textInputManager.setBorderRadius(editText, 3, PropValues.toFloat(value, value, Float.NaN))
      598246771 -> if (key == "placeholder") textInputManager.setPlaceholder(editText, value as? String)
      // Border color and width use 0 for all sides, then 1 left, 2 right, 3 top and 4 bottom, as
      // the per-side branches pass them.
      722830999 -> if (key == "borderColor") textInputManager.setBorderColor(editText, 0, if (value != null) ColorResolver.resolveColor(editText, value) else null)
      737768677 -> if (key == "borderStyle") textInputManager.setBorderStyle(editText, value as? String)
      741115130 -> if (key == "borderWidth") textInputManager.setBorderWidth(editText, 0, PropValues.toFloat(value, value, Float.NaN))
      743055051 -> if (AndroidCompatUtil.isBoxShadowKey(key)) ViewShadowUpdater.setBoxShadow(editText, value as? ReadableArray)
      746986311 -> if (AndroidCompatUtil.isImportantForAccessibilityKey(key)) textInputManager.setImportantForAccessibility(editText, value as? String)
      // DynamicFromObject wraps the raw value so setHitSlop can branch on its type. A null value
      // wraps as a Null type and clears the slop.
      926871597 -> if (key == "hitSlop") textInputManager.setHitSlop(editText, DynamicFromObject(value))
      947486441 -> if (key == "returnKeyType") textInputManager.setReturnKeyType(editText, value as? String)
      1052666732 -> if (PropKeyMatchers.isTransformKey(key)) textInputManager.setTransform(editText, value as? ReadableArray)
      1056207947 -> if (key == "onContentSizeChange") textInputManager.setOnContentSizeChange(editText, PropValues.toBoolean(value, value, false))
      1146842694 -> if (AndroidCompatUtil.isAccessibilityLabelKey(key)) textInputManager.setAccessibilityLabel(editText, value as? String)
      1153872867 -> if (AndroidCompatUtil.isViewStateKey(key)) textInputManager.setViewState(editText, value as? ReadableMap)
      1156088003 -> if (AndroidCompatUtil.isAccessibilityValueKey(key)) textInputManager.setAccessibilityValue(editText, value as? ReadableMap)
      1192948249 -> if (key == "importantForAutofill") textInputManager.setImportantForAutofill(editText, value as? String)
      1240480559 -> if (key == "acceptDragAndDropTypes") textInputManager.setAcceptDragAndDropTypes(editText, value as? ReadableArray)
      // Each pointer-event key passes its own PointerEventFlags constant and a boolean with a
      // fallback of false to BaseViewManager.A0R.
      1247744079 -> if (AndroidCompatUtil.isOnPointerMoveKey(key)) BaseViewManager.A0R(editText, PointerEventFlags.MOVE, PropValues.toBoolean(value, value, false))
      1247809874 -> if (AndroidCompatUtil.isOnPointerOverKey(key)) BaseViewManager.A0R(editText, PointerEventFlags.OVER, PropValues.toBoolean(value, value, false))
      // backgroundColor is always passed through ContextUtils.toBackgroundColor, even for null.
      // The other colors skip resolution when the value is null.
      1287124693 -> if (PropKeyMatchers.isBackgroundColorKey(key)) textInputManager.setBackgroundColor(editText, ContextUtils.toBackgroundColor(editText, value))
      1304686953 -> if (key == "inlineImageLeft") textInputManager.setInlineImageLeft(editText, value as? String)
      1349188574 -> if (PropKeyMatchers.isBorderRadiusKey(key)) textInputManager.setBorderRadius(editText, 0, PropValues.toFloat(value, value, Float.NaN))
      1407295349 -> if (AndroidCompatUtil.isOutlineOffsetKey(key)) ViewShadowUpdater.setOutlineOffset(editText, PropValues.toFloat(value, value, 0.0f))
      // The fallback of true matches the defaultBoolean in the annotation on
      // setDisableCompositionUnderlines.
      1453652585 -> if (key == "disableCompositionUnderlines") textInputManager.setDisableCompositionUnderlines(editText, PropValues.toBoolean(value, value, true))
      1490730380 -> if (key == "onScroll") textInputManager.setOnScroll(editText, PropValues.toBoolean(value, value, false))
      1505602511 -> if (AndroidCompatUtil.isAccessibilityActionsKey(key)) textInputManager.setAccessibilityActions(editText, value as? ReadableArray)
      // editable falls back to true, as do allowFontScaling, includeFontPadding and
      // showSoftInputOnFocus. Every other boolean here falls back to false.
      1602416228 -> if (key == "editable") textInputManager.setEditable(editText, PropValues.toBoolean(value, value, true))
      1638055017 -> if (key == "autoFocus") textInputManager.setAutoFocus(editText, PropValues.toBoolean(value, value, false))
      1761903244 -> if (AndroidCompatUtil.isAccessibilityCollectionKey(key)) textInputManager.setAccessibilityCollection(editText, value as? ReadableMap)
      1798561528 -> if (key == "contextMenuHidden") textInputManager.setContextMenuHidden(editText, PropValues.toBoolean(value, value, false))
      // This key goes to ReactPropUtils.applyManagedProp with both the view and the manager,
      // rather than to a single setter.
      1865277756 -> if (AndroidCompatUtil.isManagedPropKey(key)) ReactPropUtils.applyManagedProp(editText, textInputManager, value)
      1869416814 -> if (key == "textAlignVertical") textInputManager.setTextAlignVertical(editText, value as? String)
      1908266863 -> if (key == "inlineImagePadding") textInputManager.setInlineImagePadding(editText, EntityMetadata.toInt(0, value, value))
      // The JavaScript key showSoftInputOnFocus is routed to showKeyboardOnFocus, so the key name
      // and the setter name differ.
      1937428854 -> if (key == "showSoftInputOnFocus") textInputManager.showKeyboardOnFocus(editText, PropValues.toBoolean(value, value, true))
      1993034687 -> if (AndroidCompatUtil.isAccessibilityCollectionItemKey(key)) textInputManager.setAccessibilityCollectionItem(editText, value as? ReadableMap)
      2008872246 -> if (key == "fontVariant") textInputManager.setFontVariant(editText, value as? ReadableArray)
      2020113146 -> if (key == "includeFontPadding") textInputManager.setIncludeFontPadding(editText, PropValues.toBoolean(value, value, true))
      2031616849 -> if (key == "textDecorationLine") textInputManager.setTextDecorationLine(editText, value as? String)
      2045685618 -> if (AndroidCompatUtil.isNativeIdKey(key)) textInputManager.setNativeId(editText, value as? String)
      2111078717 -> if (key == "letterSpacing") textInputManager.setLetterSpacing(editText, PropValues.toFloat(value, value, 0.0f))
      // There is no else branch, so an unknown key, or a hash match whose string comparison fails,
      // is ignored without error.
      2142299447 -> if (key == "selectionColor") textInputManager.setSelectionColor(editText, if (value != null) ColorResolver.resolveColor(editText, value) else null)
    }
  }

  /**
   * Entries are written into the caller's map. A key written twice keeps the last value, because
   * map assignment replaces the entry.
   */
  final override fun ACS(props: MutableMap<String, String>) {
    props["acceptDragAndDropTypes"] = "Array"
    props["accessibilityActions"] = "Array"
    // putAccessibilityTypes also returns the label used for every string prop below. It must run
    // before the first use at autoComplete.
    val stringType = PropValues.putAccessibilityTypes(props)
    PropValues.putAccessibilityStateTypes(props)
    props["allowFontScaling"] = "boolean"
    props["autoCapitalize"] = "Dynamic"
    props["autoComplete"] = stringType
    props["autoCorrect"] = "boolean"
    props["autoFocus"] = "boolean"
    // The label returned here is reused for every color prop. The call must come before color,
    // cursorColor, placeholderTextColor and underlineColorAndroid are written.
    val colorType = ContextUtils.putBackgroundTypes(props)
    PropValues.putBorderTypes(props)
    props["caretHidden"] = "boolean"
    props["color"] = colorType
    props["contextMenuHidden"] = "boolean"
    props["cursorColor"] = colorType
    props["disableCompositionUnderlines"] = "boolean"
    props["disableFullscreenUI"] = "boolean"
    props["editable"] = "boolean"
    // elevation is added through PropSupport.putType, not by direct assignment. The effect on the
    // map is the same name-to-label entry.
    PropSupport.putType("elevation", "number", props)
    props["fontFamily"] = stringType
    props["fontSize"] = "number"
    props["fontStyle"] = stringType
    props["fontVariant"] = "Array"
    props["fontWeight"] = stringType
    // hitSlop and autoCapitalize are labelled Dynamic because the props setter wraps their values
    // in DynamicFromObject instead of converting them to a fixed type.
    props["hitSlop"] = "Dynamic"
    props["importantForAccessibility"] = stringType
    props["importantForAutofill"] = stringType
    props["includeFontPadding"] = "boolean"
    props["inlineImageLeft"] = stringType
    props["inlineImagePadding"] = "number"
    props["keyboardOffsetX"] = "number"
    props["keyboardOffsetY"] = "number"
    props["keyboardType"] = stringType
    props["letterSpacing"] = "number"
    props["lineHeight"] = "number"
    // mask uses the shared string label, matching the as? String conversion applied to it in AQz.
    props["mask"] = stringType
    PropTypeSets.putMultilineTypes(props)
    PropValues.putEventTypes("onKeyPress", props)
    props["onScroll"] = "boolean"
    props["onSelectionChange"] = "boolean"
    PropValues.putOutlineTypes(props)
    props["overflow"] = stringType
    props["placeholder"] = stringType
    props["placeholderTextColor"] = colorType
    // This literal key is listed here, while AQz matches the same prop through
    // AndroidCompatUtil.isRenderToHardwareTextureKey.
    props["renderToHardwareTextureAndroid"] = "boolean"
    props["returnKeyLabel"] = stringType
    props["returnKeyType"] = stringType
    PropValues.putSelectionTypes(props)
    PropTypeGroups.putTextTypes(props)
    props["translateX"] = "number"
    props["translateY"] = "number"
    props["underlineColorAndroid"] = colorType
    // zIndex is declared as a number, matching the float conversion with a fallback of 0 in AQz.
    props["zIndex"] = "number"
  }
}
