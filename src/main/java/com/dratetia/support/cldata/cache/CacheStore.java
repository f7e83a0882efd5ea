package com.dratetia.support.cldata.cache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Request;
import okio.Buffer;

/**
 * The response cache on disk: one file per request (method, URL and body as the service made
 * them), holding the time it was stored and the response body.
 */
public class CacheStore {
    private final File dir;

    public CacheStore(File dir) {
        this.dir = dir;
    }

    /** A stored answer and when it was stored. */
    public static final class Entry {
        public final long storedAt;
        public final byte[] body;

        Entry(long storedAt, byte[] body) {
            this.storedAt = storedAt;
            this.body = body;
        }
    }

    public static String key(Request request) {
        StringBuilder sb = new StringBuilder(request.method()).append(' ').append(request.url());
        if (request.body() != null) {
            try {
                Buffer buffer = new Buffer();
                request.body().writeTo(buffer);
                sb.append('\n').append(buffer.readUtf8());
            } catch (IOException e) {
                // a body that can't be read again is left out of the key
            }
        }
        return md5(sb.toString());
    }

    /** The key of an answer that its reader names itself. */
    public static String key(String name) {
        return md5("name:" + name);
    }

    static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032x", new BigInteger(1, bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public synchronized void put(String key, byte[] body) {
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        File file = new File(dir, key);
        File tmp = new File(dir, key + ".tmp");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(tmp))) {
            out.writeLong(System.currentTimeMillis());
            out.write(body);
        } catch (IOException e) {
            tmp.delete();
            return;
        }
        if (!tmp.renameTo(file)) {
            tmp.delete();
        }
    }

    /**
     * The stored answer for the key if it is younger than validityMillis (0: any age), else null.
     */
    public synchronized Entry get(String key, long validityMillis) {
        File file = new File(dir, key);
        if (!file.isFile()) {
            return null;
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
            long storedAt = in.readLong();
            if (validityMillis > 0 && System.currentTimeMillis() - storedAt > validityMillis) {
                return null;
            }
            byte[] body = new byte[(int) (file.length() - 8)];
            in.readFully(body);
            return new Entry(storedAt, body);
        } catch (IOException e) {
            return null;
        }
    }

    public synchronized void clear() {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
