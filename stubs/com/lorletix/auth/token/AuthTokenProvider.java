// Stand-in for the headset account library's access-token provider (com.lorletix.auth.token).
package com.lorletix.auth.token;

public interface AuthTokenProvider {
    /** An access token of the app's account, or null when there is none. */
    String getAccessToken(String appId, String scope);
}
