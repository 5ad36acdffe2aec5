/*
 * Asks for microphone permission and then closes. If RECORD_AUDIO is already held, it finishes at
 * once; otherwise it requests the permission and finishes when the result comes back. If the
 * request is denied, no rationale would be shown and the permission is still missing, it
 * broadcasts the app's package name to the shell's receiver.
 */
package com.lorletix.assistant.api;

import app.support.ContextUtils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PermissionRequestActivity extends Activity {
  private static final int PERMISSION_REQUEST_ID = 1001;

  @Override
  public final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    String micPermission = "android.permission.RECORD_AUDIO";
    // 0 is PackageManager.PERMISSION_GRANTED.
    if (checkSelfPermission(micPermission) == 0) {
      finish();
    } else {
      requestPermissions(new String[] {micPermission}, PERMISSION_REQUEST_ID);
    }
  }

  @Override
  public final void onRequestPermissionsResult(
      int requestCode, String[] permissions, int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    String micPermission = "android.permission.RECORD_AUDIO";
    // Results for other request codes return before finish, leaving the activity open.
    if (requestCode != PERMISSION_REQUEST_ID) {
      return;
    }
    // An empty grantResults array, as when the request is cancelled, counts as denied.
    boolean granted = grantResults.length > 0 && grantResults[0] == 0;
    if (!granted) {
      boolean shouldShowRationale = shouldShowRequestPermissionRationale(micPermission);
      // The broadcast is sent only when no rationale would be shown and checkSelfPermission still
      // reports the permission missing.
      if (!shouldShowRationale) {
        boolean hasPermission = checkSelfPermission(micPermission) == 0;
        if (!hasPermission) {
          Intent intent =
              new Intent("com.lorletix.vrshell.intent.action.SHOW_MICROPHONE_PERMISSION_NOTIFICATION");
          ContextUtils.setComponent(
              intent, "com.lorletix.vrshell", "com.lorletix.vrshell.ShellControlBroadcastReceiver");
          intent.putExtra("package_name", getPackageName());
          sendBroadcast(intent);
        }
      }
    }
    finish();
  }
}
