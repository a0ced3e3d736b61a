/*
 * verifyPurchase first rejects blank input, then builds an RSA public key from the Base64 text,
 * then checks a SHA1withRSA signature over the UTF-8 bytes of signedData. A missing algorithm
 * provider is the only failure that becomes an unchecked RuntimeException. A bad signature
 * encoding or a failed check is logged under the tag Security and returned as false.
 */
package com.garnolia.mahjong.lib;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

/**
 * Checks that a purchase's data was signed with the private key that belongs to the app's public
 * key.
 */
public class Security {
    private static final String TAG = "Security";

    /**
     * Empty input or a signature that does not match is false. A key that cannot be read as a
     * Base64 X.509 RSA public key is an IOException.
     */
    public static boolean verifyPurchase(String base64PublicKey, String signedData, String signature) throws IOException {
        // TextUtils.isEmpty treats null and zero-length strings alike, so passing null for any
        // argument returns false instead of throwing.
        if (TextUtils.isEmpty(base64PublicKey) || TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) {
            Log.w(TAG, "Purchase verification failed: missing data.");
            return false;
        }
        // The key is decoded before the signature, so a malformed key throws IOException even when
        // the signature text is malformed too.
        return verify(generatePublicKey(base64PublicKey), signedData, signature);
    }

    private static PublicKey generatePublicKey(String encodedPublicKey) throws IOException {
        try {
            // An IllegalArgumentException from decode is caught below together with the key-spec
            // error, and both become an IOException.
            byte[] decodedKey = Base64.decode(encodedPublicKey, Base64.DEFAULT);
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(decodedKey));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide RSA, so its absence is treated as unrecoverable and
            // is not reported as a bad key.
            throw new RuntimeException(e);
        } catch (InvalidKeySpecException | IllegalArgumentException e) {
            throw new IOException("Invalid key specification: " + e, e);
        }
    }

    private static boolean verify(PublicKey publicKey, String signedData, String signature) {
        byte[] signatureBytes;
        try {
            // Unlike a malformed key, a malformed signature is not an IOException; it simply fails
            // verification.
            signatureBytes = Base64.decode(signature, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Log.w(TAG, "Base64 decoding of the signature failed.");
            return false;
        }
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(publicKey);
            // The check runs over the UTF-8 bytes, so signedData must be exactly the text that was
            // signed, with no reformatting.
            verifier.update(signedData.getBytes(StandardCharsets.UTF_8));
            if (verifier.verify(signatureBytes)) return true;
            Log.w(TAG, "Signature verification failed.");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        } catch (InvalidKeyException | SignatureException e) {
            // InvalidKeyException and SignatureException are logged with their message and then
            // fall through to false, just like a mismatch.
            Log.w(TAG, "Signature verification failed: " + e);
        }
        return false;
    }
}
