/*
 * Supplies the access token and user id for the current login. When end-to-end test mode is active
 * and its settings hold an auth_data object, both getters read that object in the same order;
 * otherwise they fall back to the LoginPreferences store. A value parsed from auth_data is swapped
 * for its horizon counterpart only for one fixed app id.
 */
package app.support;

import android.content.Context;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class EndToEndAuth {
    public static String getAccessToken(Context context) {
        // parsed becomes true only after every read succeeds; a JSONException leaves it false and
        // sends the call to preferences.
        boolean parsed = false;
        JSONObject authData;
        String accessToken = null;
        String horizonToken = null;
        Long appId = null;
        // The assignment inside the condition runs only when test mode is active; optJSONObject
        // gives null for a missing or non-object auth_data, which skips the block.
        if (EndToEndTestConfig.isActive() && (authData = EndToEndTestConfig.settings.optJSONObject("auth_data")) != null) {
            try {
                Log.w("EndToEnd-Test", "Using auth data");
                // user_id is still required here: a missing key throws and forces the preferences
                // fallback even though only the token is returned.
                authData.getString("user_id");
                accessToken = authData.getString("access_token");
                clearAuthFields(authData);
                JsonFields.read("horizon_id", authData);
                horizonToken = JsonFields.read("horizon_token", authData);
                JsonFields.read("frl_account_id", authData);
                JsonFields.read("frl_access_token", authData);
                String appIdString = JsonFields.read("app_id", authData);
                if (appIdString != null) {
                    // Radix 10; a non-numeric value throws NumberFormatException, which the
                    // JSONException catch does not handle, so it reaches the caller.
                    appId = Long.parseLong(appIdString, 10);
                }
                JsonFields.read("traffic_telemetry_claim", authData);
                parsed = true;
            } catch (JSONException e) {
                Log.e("EndToEnd-Test", "Failed to parse auth data", e);
            }
        }
        if (!parsed) {
            // Returns null when nothing is stored under AccessToken.
            return CollectionUtils.getPreferences(context, "LoginPreferences").getString("AccessToken", null);
        }
        // The Horizon token is only used for this one app id.
        if (horizonToken == null || appId == null || !appId.equals(624536201004543L)) {
            return accessToken;
        }
        return horizonToken;
    }

    /**
     * Mirrors getAccessToken, with user_id and horizon_id in place of the two tokens and UserId as
     * the preferences key.
     */
    public static String getUserId(Context context) {
        boolean parsed = false;
        JSONObject authData;
        String userId = null;
        String horizonId = null;
        Long appId = null;
        if (EndToEndTestConfig.isActive() && (authData = EndToEndTestConfig.settings.optJSONObject("auth_data")) != null) {
            try {
                Log.w("EndToEnd-Test", "Using auth data");
                userId = authData.getString("user_id");
                // access_token is read so that its absence fails parsing here too, making both
                // getters accept or reject the same auth data.
                authData.getString("access_token");
                clearAuthFields(authData);
                horizonId = JsonFields.read("horizon_id", authData);
                JsonFields.read("horizon_token", authData);
                JsonFields.read("frl_account_id", authData);
                JsonFields.read("frl_access_token", authData);
                String appIdString = JsonFields.read("app_id", authData);
                if (appIdString != null) {
                    appId = Long.parseLong(appIdString, 10);
                }
                JsonFields.read("traffic_telemetry_claim", authData);
                parsed = true;
            } catch (JSONException e) {
                Log.e("EndToEnd-Test", "Failed to parse auth data", e);
            }
        }
        if (!parsed) {
            return CollectionUtils.getPreferences(context, "LoginPreferences").getString("UserId", null);
        }
        // The Horizon id is only used for this one app id.
        if (horizonId == null || appId == null || !appId.equals(624536201004543L)) {
            return userId;
        }
        return horizonId;
    }

    /**
     * Passes eight more keys to JsonFields.read in turn; it declares JSONException, which each
     * caller's catch turns into the preferences fallback.
     */
    public static void clearAuthFields(JSONObject authData) throws JSONException {
        JsonFields.read("user_data", authData);
        JsonFields.read("admin_id", authData);
        JsonFields.read("admin_token", authData);
        JsonFields.read("session_cookies_string", authData);
        JsonFields.read("session_secret", authData);
        JsonFields.read("session_key", authData);
        JsonFields.read("username", authData);
        JsonFields.read("analytics_claim", authData);
    }
}
