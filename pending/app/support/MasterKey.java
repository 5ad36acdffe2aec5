/*
 * Holds a key alias and its key generation spec, and renders itself as text that reports whether
 * the Android keystore currently holds that alias.
 */
package app.support;

import android.security.keystore.KeyGenParameterSpec;

import java.io.IOException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

@Deprecated
public final class MasterKey {
    public final String keyAlias;
    public final KeyGenParameterSpec keyGenSpec;

    public MasterKey(String keyAlias, Object keyGenSpec) {
        this.keyAlias = keyAlias;
        // The cast throws ClassCastException for any argument that is not a KeyGenParameterSpec,
        // while null passes through.
        this.keyGenSpec = (KeyGenParameterSpec) keyGenSpec;
    }

    @Override
    public final String toString() {
        boolean keyStoreBacked;
        StringBuilder sb = SharedHelpers.newStringBuilder();
        sb.append("MasterKey{keyAlias=");
        sb.append(this.keyAlias);
        sb.append(", isKeyStoreBacked=");
        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            // Loading with a null parameter initializes the Android keystore without a stream or
            // password, and this lookup repeats on every toString call.
            keyStore.load(null);
            keyStoreBacked = keyStore.containsAlias(this.keyAlias);
        } catch (KeyStoreException | CertificateException | NoSuchAlgorithmException | IOException unused) {
            // Any of these keystore failures shows as false instead of being thrown.
            keyStoreBacked = false;
        }
        sb.append(keyStoreBacked);
        return ContextUtils.withSuffix("}", sb);
    }
}
