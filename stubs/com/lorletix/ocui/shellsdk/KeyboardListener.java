// Stand-in for the headset shell SDK's keyboard listener (com.lorletix.ocui.shellsdk): a view the
// shell's keyboard types into hears its action key.
package com.lorletix.ocui.shellsdk;

public interface KeyboardListener {
    void onKeyboardActionKey();
}
