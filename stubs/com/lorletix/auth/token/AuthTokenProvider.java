// Stand-in for the headset account library's access-token provider (com.lorletix.auth.token).
package com.lorletix.auth.token;

public interface AuthTokenProvider {
}
