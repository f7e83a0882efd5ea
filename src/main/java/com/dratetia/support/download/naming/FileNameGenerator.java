/*
 * Builds a stable file name from a URL. The query and fragment are cut away only to find the
 * extension, while the hash covers the full address.
 */
package com.dratetia.support.download.naming;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Names the file of a download after its address: the MD5 of the address, keeping the address's
 * extension, so that one address always lands in one file.
 */
public class FileNameGenerator {

    public String generate(String url) {
        if (url == null) {
            url = "";
        }
        String path = url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        cut = path.indexOf('#');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String extension = "";
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        // The extension is kept only if the last dot follows the last slash, is not the final
        // character and has at most five characters after it; for a/b/photo.jpeg?x=1 the path is
        // a/b/photo.jpeg and .jpeg is kept.
        if (dot > slash && dot < path.length() - 1 && path.length() - dot <= 6) {
            extension = path.substring(dot);
        }
        return md5(url) + extension;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            String hex = new BigInteger(1, digest).toString(16);
            StringBuilder sb = new StringBuilder();
            // BigInteger drops leading zeros, so the hex is left-padded to the 32 digits of a
            // 128-bit digest.
            for (int i = hex.length(); i < 32; i++) {
                sb.append('0');
            }
            return sb.append(hex).toString();
        } catch (NoSuchAlgorithmException e) {
            return String.valueOf(text.hashCode());
        }
    }
}
