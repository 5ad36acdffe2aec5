// Stand-in for React Native's ReactTextInputManager (com.facebook.react.views.textinput):
// "AndroidTextInput". Its text comes from state; A00 may post-process it. Its setters put the text
// input props on the edit text (input type, IME options, font, colors, borders, event switches). The
// JS side's command setTextAndSelection [eventCount, text, start, end] sets its text as state does.
package com.facebook.react.views.textinput;

import X.PixelUtils;
import X.TextState;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.text.InputFilter;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.method.PasswordTransformationMethod;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import app.support.CustomEditText;
import com.facebook.react.bridge.Dynamic;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableType;
import com.facebook.react.uimanager.BaseViewManager;
import com.facebook.react.uimanager.LayoutShadowNode;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewBorders;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.uimanager.annotations.ReactPropGroup;
import com.facebook.react.views.text.ReactTextViewManagerCallback;

public class ReactTextInputManager extends BaseViewManager<CustomEditText, LayoutShadowNode> {
    public ReactTextViewManagerCallback A00;

    public ReactTextInputManager(ReactTextViewManagerCallback callback) {
        A00 = callback;
    }

    public ReactTextInputManager() {
        this(null);
    }

    /** An edit text of this manager that is not a mounted view (no tag, no props). */
    public CustomEditText createInternalEditText(ThemedReactContext context) {
        return new CustomEditText(context);
    }

    /**
     * setTextAndSelection: the text (null keeps it) goes through the view's state update, unless the
     * user edited since the JS side's event count; then start..end (-1: none) is selected.
     */
    @Override
    public void receiveCommand(CustomEditText view, ReadableArray args, String commandId) {
        // Only setTextAndSelection is handled in this stub, unlike React Native's manager, which
        // also takes the focus and blur commands.
        if (!"setTextAndSelection".equals(commandId) || args.getInt(0) < view.nativeEventCount) {
            return;
        }
        if (!args.isNull(1)) {
            updateExtraData(view, new TextState(new SpannableStringBuilder(args.getString(1)), args.getInt(0),
                    view.getGravityHorizontal(), view.getBreakStrategy(), view.getJustificationMode()));
        }
        int start = args.getInt(2);
        int end = args.getInt(3) < 0 ? start : args.getInt(3);
        if (start >= 0) {
            view.setSelection(CustomEditText.clampIndex(view, start), CustomEditText.clampIndex(view, end));
        }
    }

    @ReactProp(name = "placeholder")
    public void setPlaceholder(CustomEditText view, String placeholder) {
        view.setHint(placeholder);
    }

    @ReactProp(name = "editable", defaultBoolean = true)
    public void setEditable(CustomEditText view, boolean editable) {
        view.setEnabled(editable);
    }

    private static void setInputTypeFlags(CustomEditText view, int mask, int flags) {
        view.setInputType((view.getInputType() & ~mask) | flags);
    }

    @ReactProp(name = "multiline")
    public void setMultiline(CustomEditText view, boolean multiline) {
        setInputTypeFlags(view, InputType.TYPE_TEXT_FLAG_MULTI_LINE, multiline ? InputType.TYPE_TEXT_FLAG_MULTI_LINE : 0);
    }

    @ReactProp(name = "numberOfLines", defaultInt = 1)
    public void setNumLines(CustomEditText view, int lines) {
        view.setLines(lines);
    }

    @ReactProp(name = "secureTextEntry")
    public void setSecureTextEntry(CustomEditText view, boolean secure) {
        setInputTypeFlags(view, InputType.TYPE_MASK_VARIATION,
                secure ? InputType.TYPE_TEXT_VARIATION_PASSWORD : InputType.TYPE_TEXT_VARIATION_NORMAL);
        view.setTransformationMethod(secure ? PasswordTransformationMethod.getInstance() : null);
    }

    /** "numeric", "number-pad", "decimal-pad", "phone-pad", "email-address", "url", "visible-password"; else text. */
    @ReactProp(name = "keyboardType")
    public void setKeyboardType(CustomEditText view, String keyboardType) {
        int type;
        switch (keyboardType == null ? "" : keyboardType) {
            case "numeric": type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL; break;
            case "number-pad": type = InputType.TYPE_CLASS_NUMBER; break;
            case "decimal-pad": type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL; break;
            case "phone-pad": type = InputType.TYPE_CLASS_PHONE; break;
            case "email-address": type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS; break;
            case "url": type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI; break;
            case "visible-password": type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD; break;
            default: type = InputType.TYPE_CLASS_TEXT; break;
        }
        setInputTypeFlags(view, InputType.TYPE_MASK_CLASS | InputType.TYPE_MASK_VARIATION | InputType.TYPE_MASK_FLAGS
                & ~(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS
                | InputType.TYPE_TEXT_FLAG_CAP_WORDS | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES), type);
    }

    /** "none", "sentences", "words", "characters", or the input type's cap flags as a number. */
    @ReactProp(name = "autoCapitalize")
    public void setAutoCapitalize(CustomEditText view, Dynamic autoCapitalize) {
        int caps = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        if (autoCapitalize != null && autoCapitalize.getType() == ReadableType.Number) {
            caps = autoCapitalize.asInt();
        } else if (autoCapitalize != null && autoCapitalize.getType() == ReadableType.String) {
            String value = autoCapitalize.asString();
            caps = "none".equals(value) ? 0 : "words".equals(value) ? InputType.TYPE_TEXT_FLAG_CAP_WORDS
                    : "characters".equals(value) ? InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS : InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
        }
        setInputTypeFlags(view, InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS | InputType.TYPE_TEXT_FLAG_CAP_WORDS
                | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES, caps);
    }

    /** true: suggestions with auto-correct; false: no suggestions; null: the keyboard's default. */
    @ReactProp(name = "autoCorrect")
    public void setAutoCorrect(CustomEditText view, Boolean autoCorrect) {
        setInputTypeFlags(view, InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS,
                autoCorrect == null ? 0 : autoCorrect ? InputType.TYPE_TEXT_FLAG_AUTO_CORRECT : InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
    }

    @ReactProp(name = "maxLength")
    public void setMaxLength(CustomEditText view, Integer maxLength) {
        // This stub replaces every input filter on the view, unlike React Native, which swaps only
        // the length filter and keeps the others in place.
        view.setFilters(maxLength == null ? new InputFilter[0] : new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
    }

    @ReactProp(name = "returnKeyType")
    public void setReturnKeyType(CustomEditText view, String returnKeyType) {
        view.setReturnKeyType(returnKeyType);
    }

    @ReactProp(name = "returnKeyLabel")
    public void setReturnKeyLabel(CustomEditText view, String label) {
        view.setImeActionLabel(label, view.getImeOptions() & EditorInfo.IME_MASK_ACTION);
    }

    @ReactProp(name = "disableFullscreenUI")
    public void setDisableFullscreenUI(CustomEditText view, boolean disable) {
        view.setImeOptions(disable ? view.getImeOptions() | EditorInfo.IME_FLAG_NO_FULLSCREEN
                : view.getImeOptions() & ~EditorInfo.IME_FLAG_NO_FULLSCREEN);
    }

    /** "submit", "blurAndSubmit" or "newline": what the return key does. */
    @ReactProp(name = "submitBehavior")
    public void setSubmitBehavior(CustomEditText view, String submitBehavior) {
        view.submitBehavior = submitBehavior;
    }

    @ReactProp(name = "showSoftInputOnFocus", defaultBoolean = true)
    public void showKeyboardOnFocus(CustomEditText view, boolean show) {
        view.setShowSoftInputOnFocus(show);
    }

    @ReactProp(name = "autoFocus")
    public void setAutoFocus(CustomEditText view, boolean autoFocus) {
        // This stub requests focus as soon as the prop is set, unlike React Native's edit text,
        // which keeps the flag and takes focus once the view is attached to the window.
        if (autoFocus) {
            view.requestFocus();
        }
    }

    @ReactProp(name = "selectTextOnFocus")
    public void setSelectTextOnFocus(CustomEditText view, boolean select) {
        view.setSelectAllOnFocus(select);
    }

    @ReactProp(name = "caretHidden")
    public void setCaretHidden(CustomEditText view, boolean hidden) {
        view.setCursorVisible(!hidden);
    }

    /** Hides the cut/copy/paste menu. */
    @ReactProp(name = "contextMenuHidden")
    public void setContextMenuHidden(CustomEditText view, boolean hidden) {
        ActionMode.Callback noMenu = !hidden ? null : new ActionMode.Callback() {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {}
        };
        view.setCustomSelectionActionModeCallback(noMenu);
        view.setCustomInsertionActionModeCallback(noMenu);
    }

    @ReactProp(name = "autoComplete")
    public void setTextContentType(CustomEditText view, String autoComplete) {
        if (autoComplete == null || "off".equals(autoComplete)) {
            view.setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO);
        } else {
            // This stub passes the prop's value itself as the autofill hint, unlike React Native,
            // which first maps its names, such as "email" or "tel", to Android's hint constants.
            view.setAutofillHints(autoComplete);
        }
    }

    @ReactProp(name = "importantForAutofill")
    public void setImportantForAutofill(CustomEditText view, String important) {
        view.setImportantForAutofill("yes".equals(important) ? View.IMPORTANT_FOR_AUTOFILL_YES
                : "no".equals(important) ? View.IMPORTANT_FOR_AUTOFILL_NO
                : "yesExcludeDescendants".equals(important) ? View.IMPORTANT_FOR_AUTOFILL_YES_EXCLUDE_DESCENDANTS
                : "noExcludeDescendants".equals(important) ? View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS
                : View.IMPORTANT_FOR_AUTOFILL_AUTO);
    }

    @ReactProp(name = "acceptDragAndDropTypes")
    public void setAcceptDragAndDropTypes(CustomEditText view, ReadableArray types) {
        viewProps(view).put("acceptDragAndDropTypes", types);
    }

    @ReactProp(name = "onKeyPress")
    public void setOnKeyPress(CustomEditText view, boolean send) {
        view.sendsKeyPress = send;
    }

    @ReactProp(name = "onSelectionChange")
    public void setOnSelectionChange(CustomEditText view, boolean send) {
        view.sendsSelectionChange = send;
    }

    @ReactProp(name = "onContentSizeChange")
    public void setOnContentSizeChange(CustomEditText view, boolean send) {
        view.sendsContentSizeChange = send;
    }

    @ReactProp(name = "onScroll")
    public void setOnScroll(CustomEditText view, boolean send) {
        view.sendsScroll = send;
    }

    @ReactProp(name = "color", customType = "Color")
    public void setColor(CustomEditText view, Integer color) {
        // A null color leaves the current text color in this stub, unlike React Native, which
        // restores the theme's default text color.
        if (color != null) {
            view.setTextColor(color);
        }
    }

    @ReactProp(name = "placeholderTextColor", customType = "Color")
    public void setPlaceholderTextColor(CustomEditText view, Integer color) {
        // A null color keeps the current hint color here, unlike React Native, which falls back to
        // the theme's default hint color.
        if (color != null) {
            view.setHintTextColor(color);
        }
    }

    @ReactProp(name = "selectionColor", customType = "Color")
    public void setSelectionColor(CustomEditText view, Integer color) {
        // A null color keeps the current highlight here, unlike React Native, which restores the
        // theme's default highlight color.
        if (color != null) {
            view.setHighlightColor(color);
        }
    }

    @ReactProp(name = "selectionHandleColor", customType = "Color")
    public void setSelectionHandleColor(CustomEditText view, Integer color) {
        if (color != null) {
            view.getTextSelectHandle().setTint(color);
            view.getTextSelectHandleLeft().setTint(color);
            view.getTextSelectHandleRight().setTint(color);
        }
    }

    @ReactProp(name = "cursorColor", customType = "Color")
    public void setCursorColor(CustomEditText view, Integer color) {
        if (color != null && view.getTextCursorDrawable() != null) {
            view.getTextCursorDrawable().setTint(color);
        }
    }

    @ReactProp(name = "underlineColorAndroid", customType = "Color")
    public void setUnderlineColor(CustomEditText view, Integer color) {
        view.setBackgroundTintList(color == null ? null : ColorStateList.valueOf(color));
    }

    @ReactProp(name = "fontSize", defaultFloat = 14f)
    public void setFontSize(CustomEditText view, float fontSize) {
        view.fontSizeDp = fontSize;
        view.applyFont();
    }

    @ReactProp(name = "allowFontScaling", defaultBoolean = true)
    public void setAllowFontScaling(CustomEditText view, boolean allow) {
        view.allowFontScaling = allow;
        view.applyFont();
    }

    @ReactProp(name = "maxFontSizeMultiplier", defaultFloat = Float.NaN)
    public void setMaxFontSizeMultiplier(CustomEditText view, float multiplier) {
        view.maxFontSizeMultiplier = multiplier;
        view.applyFont();
    }

    @ReactProp(name = "fontFamily")
    public void setFontFamily(CustomEditText view, String family) {
        view.fontFamily = family;
        view.applyFont();
    }

    /** "normal", "bold" or "100".."900". */
    @ReactProp(name = "fontWeight")
    public void setFontWeight(CustomEditText view, String weight) {
        // Integer.parseInt throws NumberFormatException for any other string, such as "semibold",
        // unlike React Native's parser, which treats an unknown weight as unset.
        view.fontWeight = weight == null || "normal".equals(weight) ? 400 : "bold".equals(weight) ? 700 : Integer.parseInt(weight);
        view.applyFont();
    }

    @ReactProp(name = "fontStyle")
    public void setFontStyle(CustomEditText view, String style) {
        view.italic = "italic".equals(style);
        view.applyFont();
    }

    /** "small-caps", "oldstyle-nums", "lining-nums", "tabular-nums", "proportional-nums" as font features. */
    @ReactProp(name = "fontVariant")
    public void setFontVariant(CustomEditText view, ReadableArray variants) {
        StringBuilder features = new StringBuilder();
        for (int i = 0; variants != null && i < variants.size(); i++) {
            String feature;
            switch (variants.getString(i)) {
                case "small-caps": feature = "'smcp'"; break;
                case "oldstyle-nums": feature = "'onum'"; break;
                case "lining-nums": feature = "'lnum'"; break;
                case "tabular-nums": feature = "'tnum'"; break;
                case "proportional-nums": feature = "'pnum'"; break;
                default: continue;
            }
            features.append(features.length() == 0 ? "" : ", ").append(feature);
        }
        view.setFontFeatureSettings(features.length() == 0 ? null : features.toString());
    }

    @ReactProp(name = "letterSpacing")
    public void setLetterSpacing(CustomEditText view, float letterSpacing) {
        // The points are turned into ems with the text size at the moment the prop is set, so a
        // later fontSize leaves the ems unchanged; React Native's edit text keeps the points and
        // recomputes the ems on each font change.
        view.setLetterSpacing(PixelUtils.toPixels(letterSpacing) / view.getTextSize());
    }

    @ReactProp(name = "lineHeight")
    public void setLineHeight(CustomEditText view, int lineHeight) {
        if (lineHeight > 0) {
            view.setLineHeight((int) PixelUtils.toPixels(lineHeight));
        }
    }

    @ReactProp(name = "includeFontPadding", defaultBoolean = true)
    public void setIncludeFontPadding(CustomEditText view, boolean include) {
        view.setIncludeFontPadding(include);
    }

    /** "underline", "line-through", "underline line-through" or "none". */
    @ReactProp(name = "textDecorationLine")
    public void setTextDecorationLine(CustomEditText view, String line) {
        int flags = view.getPaintFlags() & ~(Paint.UNDERLINE_TEXT_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        if (line != null && line.contains("underline")) {
            flags |= Paint.UNDERLINE_TEXT_FLAG;
        }
        if (line != null && line.contains("line-through")) {
            flags |= Paint.STRIKE_THRU_TEXT_FLAG;
        }
        view.setPaintFlags(flags);
    }

    /** "left", "right", "center", "justify" or "auto" (start). */
    @ReactProp(name = "textAlign")
    public void setTextAlign(CustomEditText view, String align) {
        view.setJustificationMode("justify".equals(align) ? android.text.Layout.JUSTIFICATION_MODE_INTER_WORD
                : android.text.Layout.JUSTIFICATION_MODE_NONE);
        view.setGravityHorizontal("center".equals(align) ? Gravity.CENTER_HORIZONTAL : "right".equals(align) ? Gravity.RIGHT
                : "left".equals(align) || "justify".equals(align) ? Gravity.LEFT : Gravity.START);
    }

    @ReactProp(name = "textAlignVertical")
    public void setTextAlignVertical(CustomEditText view, String align) {
        int vertical = "top".equals(align) ? Gravity.TOP : "bottom".equals(align) ? Gravity.BOTTOM : Gravity.CENTER_VERTICAL;
        view.setGravity((view.getGravity() & ~Gravity.VERTICAL_GRAVITY_MASK) | vertical);
    }

    /** A drawable of the app's resources by name, at the start of the text. */
    @ReactProp(name = "inlineImageLeft")
    public void setInlineImageLeft(CustomEditText view, String name) {
        int id = name == null ? 0 : view.getResources().getIdentifier(name, "drawable", view.getContext().getPackageName());
        view.setCompoundDrawablesRelativeWithIntrinsicBounds(id, 0, 0, 0);
    }

    @ReactProp(name = "inlineImagePadding")
    public void setInlineImagePadding(CustomEditText view, int padding) {
        view.setCompoundDrawablePadding((int) PixelUtils.toPixels(padding));
    }

    /** "visible" lets the text draw outside the view; anything else clips it. */
    @ReactProp(name = "overflow")
    public void setOverflow(CustomEditText view, String overflow) {
        viewProps(view).put("overflow", overflow);
        view.setClipToOutline(!"visible".equals(overflow));
    }

    @ReactProp(name = "borderStyle")
    public void setBorderStyle(CustomEditText view, String style) {
        ViewBorders.setStyle(view, style);
    }

    @ReactPropGroup(names = {"borderWidth", "borderLeftWidth", "borderRightWidth", "borderTopWidth", "borderBottomWidth"},
            defaultFloat = Float.NaN)
    public void setBorderWidth(CustomEditText view, int edge, float width) {
        ViewBorders.setWidth(view, edge, width);
    }

    @ReactPropGroup(names = {"borderColor", "borderLeftColor", "borderRightColor", "borderTopColor", "borderBottomColor"})
    public void setBorderColor(CustomEditText view, int edge, Integer color) {
        ViewBorders.setColor(view, edge, color);
    }

    @ReactPropGroup(names = {"borderRadius", "borderTopLeftRadius", "borderTopRightRadius", "borderBottomRightRadius",
            "borderBottomLeftRadius"}, defaultFloat = Float.NaN)
    public void setBorderRadius(CustomEditText view, int corner, float radius) {
        ViewBorders.setRadius(view, corner, radius);
    }
}
