/*
 * Gathers one-line static helpers: factories that return a new object on every call, readers that
 * narrow a map's double to a float, view size getters, and string matchers that each compare a key
 * with one literal prop name. The matchers call equals on the literal, so a null key gives false
 * instead of throwing, and matching is case sensitive. The literal, not the method's name, decides
 * what a matcher accepts. Several methods share one literal, so they always agree.
 */
package app.support;

import android.content.Intent;
import android.view.View;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import java.util.LinkedList;
import java.util.concurrent.atomic.AtomicReference;

/** Helpers that build framework and concurrency objects. */
public final class AndroidCompatUtil {
    private AndroidCompatUtil() {}

    public static Intent newIntent() {
        // Returns a new Intent with no action, data or extras on every call.
        return new Intent();
    }

    public static <T> AtomicReference<T> newAtomicRef(T initialValue) {
        // The value may be null. Each call makes a separate reference, so only callers holding the
        // same object see each other's updates.
        return new AtomicReference<>(initialValue);
    }

    public static <T> LinkedList<T> newLinkedList() {
        // Returns a new empty list on each call; the list accepts nulls and duplicates.
        return new LinkedList<>();
    }

    public static WritableNativeArray newEmptyArray() {
        // Returns a new empty native array on each call; newWritableArray and
        // newWritableNativeArray do the same.
        return new WritableNativeArray();
    }

    public static WritableNativeArray newWritableArray() {
        return new WritableNativeArray();
    }

    public static float readFloat(ReadableMap map, String key) {
        // There is no presence or null check here; getFloatProp adds one. Narrowing keeps about
        // seven significant digits, so 0.123456789 reads back as about 0.12345679.
        return (float) map.getDouble(key);
    }

    public static float viewWidth(View view) {
        // Returns the width in pixels as a float; it is 0 before the view's first layout.
        return view.getWidth();
    }

    public static float viewHeight(View view) {
        // Returns the height in pixels as a float; it is also 0 before the first layout.
        return view.getHeight();
    }

    public static Intent emptyIntent() {
        // Gives the same result as newIntent.
        return new Intent();
    }

    /** A map's number as a float; 0 when the key is missing or null. */
    public static float getFloatProp(com.facebook.react.bridge.ReadableMap map, String key) {
        // Example: with {a: 2.5}, key a gives 2.5f and key b gives 0f, as does {a: null}, so a
        // stored 0 cannot be told apart from a missing key.
        return map.hasKey(key) && !map.isNull(key) ? (float) map.getDouble(key) : 0f;
    }

    public static android.graphics.Path newPath() {
        // Returns a new empty Path on each call, so one caller's drawing never shows up in
        // another's.
        return new android.graphics.Path();
    }

    public static android.util.TypedValue newTypedValue() {
        // Returns a separate TypedValue on each call, so filling one does not overwrite another
        // caller's.
        return new android.util.TypedValue();
    }

    // Prop names matched by the generated prop setters ($$PropsSetter); a setter checks the name after switching on its hash.
    public static boolean isMixBlendModeKey(String key) {
        // isMixBlendModeProp and isMixBlendMode also match mixBlendMode.
        return "mixBlendMode".equals(key);
    }

    public static boolean isOnPointerEnterCaptureKey(String key) {
        // isFlagKeyA, isEventFlagPropMinus1898517556 and isEventFlag test this same literal.
        return "onPointerEnterCapture".equals(key);
    }

    public static boolean isShadowColorKey(String key) {
        // isShadowColorProp and isShadowColor test the same literal.
        return "shadowColor".equals(key);
    }

    public static boolean isOutlineColorKey(String key) {
        // Shares its literal with isOutlineColorProp and isOutlineColor.
        return "outlineColor".equals(key);
    }

    public static boolean isOutlineStyleKey(String key) {
        // Shares its literal with isOutlineStyleProp and isOutlineStyle.
        return "outlineStyle".equals(key);
    }

    public static boolean isOutlineWidthKey(String key) {
        // isShadowRadiusKey, isOutlineWidthProp and isOutlineWidth test this same outlineWidth
        // literal.
        return "outlineWidth".equals(key);
    }

    public static boolean isOnClickKey(String key) {
        // isFlagKeyC, isEventFlagPropMinus1351902487 and isAccessibilityStateFlag also match
        // onClick.
        return "onClick".equals(key);
    }

    public static boolean isFilterKey(String key) {
        // Shares its literal with isFilterProp and isFilter.
        return "filter".equals(key);
    }

    public static boolean isOnPointerOutCaptureKey(String key) {
        // isFlagKey7, isEventFlagPropMinus1247970794 and isAlignItemsFlag also match this literal.
        return "onPointerOutCapture".equals(key);
    }

    public static boolean isOnClickCaptureKey(String key) {
        // isFlagKeyN, isEventFlagPropMinus1219666915 and isOpacityFlag also match onClickCapture.
        return "onClickCapture".equals(key);
    }

    public static boolean isOnPointerMoveCaptureKey(String key) {
        // isFlagKey3, isEventFlagPropMinus1036769289 and isBorderWidthFlag also match this
        // literal.
        return "onPointerMoveCapture".equals(key);
    }

    public static boolean isScreenReaderFocusableKey(String key) {
        // Shares its literal with isScreenReaderFocusableProp and isScreenReaderFocusable.
        return "screenReaderFocusable".equals(key);
    }

    public static boolean isTransformOriginKey(String key) {
        // Shares its literal with isTransformOriginProp and isTransformOrigin.
        return "transformOrigin".equals(key);
    }

    public static boolean isZIndexKey(String key) {
        // Matches only zIndex with a lower-case z; ZIndex gives false.
        return "zIndex".equals(key);
    }

    public static boolean isOnPointerLeaveCaptureKey(String key) {
        // isFlagKeyD, isEventFlagPropMinus112141555 and isElevationScaleFlag also match this
        // literal.
        return "onPointerLeaveCapture".equals(key);
    }

    public static boolean isAccessibilityHintKey(String key) {
        // Shares its literal with isAccessibilityHintProp and isAccessibilityHint;
        // isAccessibilityHintFlag tests a different literal.
        return "accessibilityHint".equals(key);
    }

    public static boolean isAccessibilityRoleKey(String key) {
        // Shares its literal with isAccessibilityRoleProp and isAccessibilityRole.
        return "accessibilityRole".equals(key);
    }

    public static boolean isRenderToHardwareTextureKey(String key) {
        // The literal ends in Android, so renderToHardwareTexture alone gives false.
        // isRenderToHardwareProp and isRenderToHardwareTexture test the same literal.
        return "renderToHardwareTextureAndroid".equals(key);
    }

    public static boolean isRotationKey(String key) {
        // Shares its literal with isRotationProp and isRotation.
        return "rotation".equals(key);
    }

    public static boolean isElevationKey(String key) {
        // Shares its literal with isElevationProp and isElevation; isElevationScaleFlag tests a
        // different literal.
        return "elevation".equals(key);
    }

    public static boolean isRoleKey(String key) {
        // Matches the whole string, so role does not match accessibilityRole.
        return "role".equals(key);
    }

    public static boolean isOnPointerEnterKey(String key) {
        // isFlagKeyZ, isEventFlagProp17941018 and isLayoutDirectionFlag also match onPointerEnter;
        // onPointerEnterCapture gives false here.
        return "onPointerEnter".equals(key);
    }

    public static boolean isOnPointerLeaveKey(String key) {
        // isFlagKeyB, isEventFlagProp24119801 and isFlexGrowFlag also match this literal.
        return "onPointerLeave".equals(key);
    }

    public static boolean isAccessibilityLiveRegionKey(String key) {
        // Shares its literal with isAccessibilityLiveRegionProp and isAccessibilityLiveRegion.
        return "accessibilityLiveRegion".equals(key);
    }

    public static boolean isOnPointerOverCaptureKey(String key) {
        // isFlagKey9, isEventFlagProp132353428 and isAspectRatioFlag also match this literal.
        return "onPointerOverCapture".equals(key);
    }

    public static boolean isOnPointerOutKey(String key) {
        // isFlagKey6, isEventFlagProp317346576 and isAccessibilityHintFlag also match
        // onPointerOut.
        return "onPointerOut".equals(key);
    }

    public static boolean isBoxShadowKey(String key) {
        // isShadowTransformKey, isBoxShadowProp and isTransformMatrix test this same boxShadow
        // literal.
        return "boxShadow".equals(key);
    }

    public static boolean isImportantForAccessibilityKey(String key) {
        // Shares its literal with isImportantForAccessibilityProp and isImportantForAccessibility.
        return "importantForAccessibility".equals(key);
    }

    public static boolean isAccessibilityLabelKey(String key) {
        // Shares its literal with isAccessibilityLabelProp and isAccessibilityLabel;
        // accessibilityLabelledBy gives false here.
        return "accessibilityLabel".equals(key);
    }

    public static boolean isViewStateKey(String key) {
        // Tests accessibilityState, as do isViewStateProp and isViewState.
        return "accessibilityState".equals(key);
    }

    public static boolean isAccessibilityValueKey(String key) {
        // Shares its literal with isAccessibilityValueProp and isAccessibilityValue.
        return "accessibilityValue".equals(key);
    }

    public static boolean isOnPointerMoveKey(String key) {
        // isFlagKey2, isEventFlagProp1247744079 and isExtraEventFlag also match onPointerMove.
        return "onPointerMove".equals(key);
    }

    public static boolean isOnPointerOverKey(String key) {
        // isFlagKey8, isEventFlagProp1247809874 and isMarginFlag also match onPointerOver.
        return "onPointerOver".equals(key);
    }

    public static boolean isOutlineOffsetKey(String key) {
        // isShadowOffsetKey, isOutlineOffsetProp and isTranslateZ test this same literal.
        return "outlineOffset".equals(key);
    }

    public static boolean isAccessibilityActionsKey(String key) {
        // Shares its literal with isAccessibilityActionsProp and isAccessibilityActions.
        return "accessibilityActions".equals(key);
    }

    public static boolean isAccessibilityCollectionKey(String key) {
        // Shares its literal with isAccessibilityCollectionProp and isAccessibilityCollection;
        // accessibilityCollectionItem gives false here.
        return "accessibilityCollection".equals(key);
    }

    public static boolean isManagedPropKey(String key) {
        // Tests accessibilityLabelledBy, as do isNativeEventKey, isDelegatedProp and
        // isSharedHelperProp.
        return "accessibilityLabelledBy".equals(key);
    }

    public static boolean isAccessibilityCollectionItemKey(String key) {
        // Shares its literal with isAccessibilityCollectionItemProp and
        // isAccessibilityCollectionItem.
        return "accessibilityCollectionItem".equals(key);
    }

    public static boolean isNativeIdKey(String key) {
        // Matches nativeID with a capital ID; nativeId gives false.
        return "nativeID".equals(key);
    }

    public static boolean isFlagKeyA(String key) {
        // Agrees with isOnPointerEnterCaptureKey for every key.
        return "onPointerEnterCapture".equals(key);
    }

    public static boolean isFlagKeyC(String key) {
        // Agrees with isOnClickKey for every key.
        return "onClick".equals(key);
    }

    public static boolean isFlagKey7(String key) {
        return "onPointerOutCapture".equals(key);
    }

    public static boolean isFlagKeyN(String key) {
        return "onClickCapture".equals(key);
    }

    public static boolean isFlagKey3(String key) {
        return "onPointerMoveCapture".equals(key);
    }

    public static boolean isFlagKeyD(String key) {
        return "onPointerLeaveCapture".equals(key);
    }

    public static boolean isFlagKeyZ(String key) {
        return "onPointerEnter".equals(key);
    }

    public static boolean isFlagKeyB(String key) {
        return "onPointerLeave".equals(key);
    }

    public static boolean isFlagKey9(String key) {
        return "onPointerOverCapture".equals(key);
    }

    public static boolean isFlagKey6(String key) {
        return "onPointerOut".equals(key);
    }

    public static boolean isFlagKey2(String key) {
        return "onPointerMove".equals(key);
    }

    public static boolean isFlagKey8(String key) {
        return "onPointerOver".equals(key);
    }

    public static boolean isShadowRadiusKey(String key) {
        // Tests outlineWidth, the same literal as isOutlineWidthKey.
        return "outlineWidth".equals(key);
    }

    public static boolean isShadowTransformKey(String key) {
        // Tests boxShadow, the same literal as isBoxShadowKey.
        return "boxShadow".equals(key);
    }

    public static boolean isShadowOffsetKey(String key) {
        // Tests outlineOffset, the same literal as isOutlineOffsetKey.
        return "outlineOffset".equals(key);
    }

    public static boolean isNativeEventKey(String key) {
        // Tests accessibilityLabelledBy, the same literal as isManagedPropKey.
        return "accessibilityLabelledBy".equals(key);
    }

    // The same matchers under the names of the image and art setters.
    public static boolean isMixBlendModeProp(String key) {
        return "mixBlendMode".equals(key);
    }

    public static boolean isEventFlagPropMinus1898517556(String key) {
        // Agrees with isOnPointerEnterCaptureKey.
        return "onPointerEnterCapture".equals(key);
    }

    public static boolean isShadowColorProp(String key) {
        return "shadowColor".equals(key);
    }

    public static boolean isOutlineColorProp(String key) {
        return "outlineColor".equals(key);
    }

    public static boolean isOutlineStyleProp(String key) {
        return "outlineStyle".equals(key);
    }

    public static boolean isOutlineWidthProp(String key) {
        return "outlineWidth".equals(key);
    }

    public static boolean isEventFlagPropMinus1351902487(String key) {
        // Agrees with isOnClickKey.
        return "onClick".equals(key);
    }

    public static boolean isFilterProp(String key) {
        return "filter".equals(key);
    }

    public static boolean isEventFlagPropMinus1247970794(String key) {
        // Agrees with isOnPointerOutCaptureKey.
        return "onPointerOutCapture".equals(key);
    }

    public static boolean isEventFlagPropMinus1219666915(String key) {
        // Agrees with isOnClickCaptureKey.
        return "onClickCapture".equals(key);
    }

    public static boolean isEventFlagPropMinus1036769289(String key) {
        // Agrees with isOnPointerMoveCaptureKey.
        return "onPointerMoveCapture".equals(key);
    }

    public static boolean isScreenReaderFocusableProp(String key) {
        return "screenReaderFocusable".equals(key);
    }

    public static boolean isTransformOriginProp(String key) {
        return "transformOrigin".equals(key);
    }

    public static boolean isZIndexProp(String key) {
        return "zIndex".equals(key);
    }

    public static boolean isEventFlagPropMinus112141555(String key) {
        // Agrees with isOnPointerLeaveCaptureKey.
        return "onPointerLeaveCapture".equals(key);
    }

    public static boolean isAccessibilityHintProp(String key) {
        return "accessibilityHint".equals(key);
    }

    public static boolean isAccessibilityRoleProp(String key) {
        return "accessibilityRole".equals(key);
    }

    public static boolean isRenderToHardwareProp(String key) {
        // Needs the full name ending in Android, like isRenderToHardwareTextureKey.
        return "renderToHardwareTextureAndroid".equals(key);
    }

    public static boolean isRotationProp(String key) {
        return "rotation".equals(key);
    }

    public static boolean isElevationProp(String key) {
        return "elevation".equals(key);
    }

    public static boolean isRoleProp(String key) {
        return "role".equals(key);
    }

    public static boolean isEventFlagProp17941018(String key) {
        // Agrees with isOnPointerEnterKey.
        return "onPointerEnter".equals(key);
    }

    public static boolean isEventFlagProp24119801(String key) {
        // Agrees with isOnPointerLeaveKey.
        return "onPointerLeave".equals(key);
    }

    public static boolean isAccessibilityLiveRegionProp(String key) {
        return "accessibilityLiveRegion".equals(key);
    }

    public static boolean isEventFlagProp132353428(String key) {
        // Agrees with isOnPointerOverCaptureKey.
        return "onPointerOverCapture".equals(key);
    }

    public static boolean isEventFlagProp317346576(String key) {
        // Agrees with isOnPointerOutKey.
        return "onPointerOut".equals(key);
    }

    public static boolean isBoxShadowProp(String key) {
        return "boxShadow".equals(key);
    }

    public static boolean isImportantForAccessibilityProp(String key) {
        return "importantForAccessibility".equals(key);
    }

    public static boolean isAccessibilityLabelProp(String key) {
        return "accessibilityLabel".equals(key);
    }

    public static boolean isViewStateProp(String key) {
        // Tests accessibilityState, like isViewStateKey.
        return "accessibilityState".equals(key);
    }

    public static boolean isAccessibilityValueProp(String key) {
        return "accessibilityValue".equals(key);
    }

    public static boolean isEventFlagProp1247744079(String key) {
        // Agrees with isOnPointerMoveKey.
        return "onPointerMove".equals(key);
    }

    public static boolean isEventFlagProp1247809874(String key) {
        // Agrees with isOnPointerOverKey.
        return "onPointerOver".equals(key);
    }

    public static boolean isOutlineOffsetProp(String key) {
        return "outlineOffset".equals(key);
    }

    public static boolean isAccessibilityActionsProp(String key) {
        return "accessibilityActions".equals(key);
    }

    public static boolean isAccessibilityCollectionProp(String key) {
        return "accessibilityCollection".equals(key);
    }

    public static boolean isDelegatedProp(String key) {
        // Agrees with isManagedPropKey.
        return "accessibilityLabelledBy".equals(key);
    }

    public static boolean isAccessibilityCollectionItemProp(String key) {
        return "accessibilityCollectionItem".equals(key);
    }

    public static boolean isNativeIdProp(String key) {
        return "nativeID".equals(key);
    }

    public static boolean isMixBlendMode(String key) {
        return "mixBlendMode".equals(key);
    }

    public static boolean isEventFlag(String key) {
        return "onPointerEnterCapture".equals(key);
    }

    public static boolean isShadowColor(String key) {
        return "shadowColor".equals(key);
    }

    public static boolean isOutlineColor(String key) {
        return "outlineColor".equals(key);
    }

    public static boolean isOutlineStyle(String key) {
        return "outlineStyle".equals(key);
    }

    public static boolean isOutlineWidth(String key) {
        return "outlineWidth".equals(key);
    }

    public static boolean isAccessibilityStateFlag(String key) {
        // Tests onClick, agreeing with isOnClickKey.
        return "onClick".equals(key);
    }

    public static boolean isFilter(String key) {
        return "filter".equals(key);
    }

    public static boolean isAlignItemsFlag(String key) {
        // Tests onPointerOutCapture, agreeing with isOnPointerOutCaptureKey.
        return "onPointerOutCapture".equals(key);
    }

    public static boolean isOpacityFlag(String key) {
        // Tests onClickCapture, agreeing with isOnClickCaptureKey.
        return "onClickCapture".equals(key);
    }

    public static boolean isBorderWidthFlag(String key) {
        // Tests onPointerMoveCapture, agreeing with isOnPointerMoveCaptureKey.
        return "onPointerMoveCapture".equals(key);
    }

    public static boolean isScreenReaderFocusable(String key) {
        return "screenReaderFocusable".equals(key);
    }

    public static boolean isTransformOrigin(String key) {
        return "transformOrigin".equals(key);
    }

    public static boolean isZIndex(String key) {
        return "zIndex".equals(key);
    }

    public static boolean isElevationScaleFlag(String key) {
        // Tests onPointerLeaveCapture, agreeing with isOnPointerLeaveCaptureKey.
        return "onPointerLeaveCapture".equals(key);
    }

    public static boolean isAccessibilityHint(String key) {
        return "accessibilityHint".equals(key);
    }

    public static boolean isAccessibilityRole(String key) {
        return "accessibilityRole".equals(key);
    }

    public static boolean isRenderToHardwareTexture(String key) {
        return "renderToHardwareTextureAndroid".equals(key);
    }

    public static boolean isRotation(String key) {
        return "rotation".equals(key);
    }

    public static boolean isElevation(String key) {
        return "elevation".equals(key);
    }

    public static boolean isRole(String key) {
        return "role".equals(key);
    }

    public static boolean isLayoutDirectionFlag(String key) {
        // Tests onPointerEnter, agreeing with isOnPointerEnterKey.
        return "onPointerEnter".equals(key);
    }

    public static boolean isFlexGrowFlag(String key) {
        // Tests onPointerLeave, agreeing with isOnPointerLeaveKey.
        return "onPointerLeave".equals(key);
    }

    public static boolean isAccessibilityLiveRegion(String key) {
        return "accessibilityLiveRegion".equals(key);
    }

    public static boolean isAspectRatioFlag(String key) {
        // Tests onPointerOverCapture, agreeing with isOnPointerOverCaptureKey.
        return "onPointerOverCapture".equals(key);
    }

    public static boolean isAccessibilityHintFlag(String key) {
        // Tests onPointerOut, not accessibilityHint; it agrees with isOnPointerOutKey.
        return "onPointerOut".equals(key);
    }

    public static boolean isTransformMatrix(String key) {
        // Tests boxShadow, agreeing with isBoxShadowKey.
        return "boxShadow".equals(key);
    }

    public static boolean isImportantForAccessibility(String key) {
        return "importantForAccessibility".equals(key);
    }

    public static boolean isAccessibilityLabel(String key) {
        return "accessibilityLabel".equals(key);
    }

    public static boolean isViewState(String key) {
        return "accessibilityState".equals(key);
    }

    public static boolean isAccessibilityValue(String key) {
        return "accessibilityValue".equals(key);
    }

    public static boolean isExtraEventFlag(String key) {
        // Tests onPointerMove, agreeing with isOnPointerMoveKey.
        return "onPointerMove".equals(key);
    }

    public static boolean isMarginFlag(String key) {
        // Tests onPointerOver, agreeing with isOnPointerOverKey.
        return "onPointerOver".equals(key);
    }

    public static boolean isTranslateZ(String key) {
        // Tests outlineOffset, agreeing with isOutlineOffsetKey.
        return "outlineOffset".equals(key);
    }

    public static boolean isAccessibilityActions(String key) {
        return "accessibilityActions".equals(key);
    }

    public static boolean isAccessibilityCollection(String key) {
        return "accessibilityCollection".equals(key);
    }

    public static boolean isSharedHelperProp(String key) {
        // Tests accessibilityLabelledBy, agreeing with isManagedPropKey.
        return "accessibilityLabelledBy".equals(key);
    }

    public static boolean isAccessibilityCollectionItem(String key) {
        return "accessibilityCollectionItem".equals(key);
    }

    public static boolean isNativeId(String key) {
        return "nativeID".equals(key);
    }

    public static float getFloat(ReadableMap map, String key) {
        // Uses the same narrowing as readFloat, with no presence check; getFloatProp returns 0f
        // for a missing key instead.
        return (float) map.getDouble(key);
    }

    public static Integer[] emptyIntegerArray() {
        // Returns a new zero-length array on each call.
        return new Integer[0];
    }

    public static int[] newIntArray() {
        // Returns an array of four elements, all 0, with a fixed length.
        return new int[4];
    }

    public static Integer[] newIntegerArray() {
        // Gives the same result as emptyIntegerArray.
        return new Integer[0];
    }

    public static <T> java.util.Deque<T> newDeque() {
        // ArrayDeque rejects null elements with a NullPointerException and has no internal
        // locking.
        return new java.util.ArrayDeque<>();
    }

    public static StringBuilder newStringBuilder(String text) {
        // Starts with a copy of text; a null text throws NullPointerException.
        return new StringBuilder(text);
    }

    public static WritableNativeArray newWritableNativeArray() {
        // Gives the same result as newEmptyArray.
        return new WritableNativeArray();
    }

    public static IllegalArgumentException newException(String message) {
        // Only builds the exception; the caller must throw it.
        return new IllegalArgumentException(message);
    }

    public static android.graphics.Path createPath() {
        // Gives the same result as newPath.
        return new android.graphics.Path();
    }

    public static float viewWidthF(View view) {
        // Gives the same result as viewWidth.
        return view.getWidth();
    }

    public static float viewHeightF(View view) {
        // Gives the same result as viewHeight.
        return view.getHeight();
    }
}
