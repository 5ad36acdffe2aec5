// Stand-in for React Native's selectable text manager (com.facebook.react.views.text):
// "RCTSelectableText".
package com.facebook.react.views.text;

public class SelectableTextViewManager extends ReactTextViewManager {
}
