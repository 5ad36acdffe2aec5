/*
 * Declares, as abstract methods, the calls a native module must provide to the JS side, with a
 * concrete subclass implementing each one. The constructor ties the module to the React
 * application context. Methods that take a Promise answer JS later by resolving or rejecting it;
 * the rest return nothing to JS.
 */
package shared;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.turbomodule.core.interfaces.TurboModule;
import java.util.Map;

/** The methods the JS side declares for UserManagerModule. */
public abstract class NativeUserManagerSpec extends ReactContextBaseJavaModule implements TurboModule {
    public NativeUserManagerSpec(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    /**
     * The map returned here is exported to JS as constants keyed by name.
     */
    public abstract Map<String, Object> getConstants();

    public abstract void getSelf(Promise promise);

    public abstract void getAccountId(Promise promise);

    public abstract void getSyncId(Promise promise);

    public abstract void getNewUserFlowId(Promise promise);

    public abstract void getCountryCode(Promise promise);

    public abstract void getUserCode(Promise promise);

    /**
     * The number and country code arrive as separate strings; the formatted result or an error
     * goes back through the promise.
     */
    public abstract void formatPhoneNumber(String number, String countryCode, Promise promise);

    /**
     * launchUnlockPattern, showUserSwitcher and setSalsa take no Promise, so JS gets no result or
     * error from them.
     */
    public abstract void launchUnlockPattern(String mode);

    public abstract void sendInvite(String phone, Promise promise);

    public abstract void isValidEmail(String email, Promise promise);

    public abstract void isValidPhoneNumber(String phone, String countryCode, Promise promise);

    public abstract void showUserSwitcher();

    public abstract void getSalsaStatus(Promise promise);

    public abstract void isSalsaAccount(Promise promise);

    public abstract void setSalsa(boolean isSalsa, double salsaStatus);

    public abstract void removeSelf(Promise promise);

    public abstract void isMicrophoneRestrictedByOrganization(Promise promise);
}
