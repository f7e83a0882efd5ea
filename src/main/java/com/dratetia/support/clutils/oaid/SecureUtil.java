/*
 * Static helpers for OaidClient's settings check: parse a hex X.509 RSA key, hex-encode a SHA-256
 * digest, fetch key text from a content provider and verify a Base64 SHA256withRSA signature.
 * Failures come back as null, an empty string or false instead of exceptions.
 */
package com.dratetia.support.clutils.oaid;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dratetia.support.clutils.utils.ResponseUtils;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Locale;

final class SecureUtil {

    @Nullable
    static RSAPublicKey parsePublicKey(String key) {
        try {
            byte[] bytes = hexToBytes(key);
            EncodedKeySpec keySpec = new X509EncodedKeySpec(bytes);
            KeyFactory factory = KeyFactory.getInstance("RSA");
            return (RSAPublicKey) factory.generatePublic(keySpec);
        } catch (Exception ignored) {
        }
        return null;
    }

    @Nullable
    static String sha256Hex(String info) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(info.getBytes(StandardCharsets.UTF_8));
            byte[] hash = digest.digest();

            if (hash == null || hash.length == 0) {
                return "";
            }

            StringBuilder result = new StringBuilder();
            for (byte aHash : hash) {
                // Masking makes negative bytes positive: -1 gives "ff", not "ffffffff".
                String str = Integer.toHexString(0xFF & aHash);
                // Pads single digits so 0x0a becomes "0a".
                if (str.length() == 1) {
                    result.append('0');
                }

                result.append(str);
            }

            return result.toString();
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Decodes digit pairs, high digit first: "1F" gives 0x10 ^ 0x0F = 0x1F. A trailing odd digit
     * is dropped, and a non-hex digit stops decoding, leaving later bytes zero.
     */
    private static byte[] hexToBytes(String str) {
        if (TextUtils.isEmpty(str)) {
            return new byte[0];
        }

        str = str.toUpperCase(Locale.ENGLISH);
        byte[] byteArray = new byte[str.length() / 2];
        try {
            byte[] bytes = str.getBytes(StandardCharsets.UTF_8);
            for (int i = 0; i < byteArray.length; i++) {
                byte char0 = (byte) (Byte.decode("0x" + new String(bytes, 2 * i, 1, StandardCharsets.UTF_8)) << 4);
                byte char1 = Byte.decode("0x" + new String(bytes, 2 * i + 1, 1, StandardCharsets.UTF_8));
                byteArray[i] = (byte) (char0 ^ char1);
            }
        } catch (Exception ignored) {
        }

        return byteArray;
    }

    /**
     * Returns the first row's pub_store column; no row, a missing column or any error gives an
     * empty string.
     */
    static String queryPubStore(Context context) {
        Cursor cursor = null;
        try {
            Uri uri = new Uri.Builder()
                    .scheme("content")
                    .authority("com.huawei.hwid.pps.apiprovider")
                    .path("/oaid_pub_store/get")
                    .build();
            ContentResolver contentResolver = context.getContentResolver();
            cursor = contentResolver.query(uri, null, null, null, null);

            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndexOrThrow("pub_store");
                return cursor.getString(index);
            }
        } catch (Exception ignored) {
        } finally {
            ResponseUtils.closeQuietly(cursor);
        }
        return "";
    }

    /**
     * Rejects empty content or signature, a null key, or a modulus under 2048 bits. Otherwise it
     * verifies the Base64-decoded signature over content's UTF-8 bytes; any exception gives false.
     */
    public static boolean verifySignature(String content, String signature, RSAPublicKey key) {
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(signature) || key == null) {
            Log.e("SecureUtil", "content or public key or sign value is null");
            return false;
        }
        BigInteger bigInteger = key.getModulus();
        if(bigInteger.bitLength() < 2048){
            Log.e("SecureUtil", "content or public key or sign value is null");
            return false;
        }
        try {
            Signature signetCheck = Signature.getInstance("SHA256WithRSA");
            signetCheck.initVerify(key);
            signetCheck.update(content.getBytes(StandardCharsets.UTF_8));
            return signetCheck.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Throwable throwable) {
            Log.e("SecureUtil", "check sign exception: " + throwable.getClass().getSimpleName());
        }
        return false;
    }

}
