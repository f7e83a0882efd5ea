/*
 * Stores Java-serialized objects as <key>.bin files in the app's private files directory. It reads
 * them back only while the file is younger than a given age.
 */
package cn.branonex.dratetia.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class ObjectCache {

    /**
     * obj must be Serializable. Any failure, a non-serializable object included, is caught and
     * dropped, so the caller gets no signal.
     */
    public static void saveObject(Context context, Object obj, String cacheKey) {
        String path = String.format(context.getFilesDir() + "/%s.bin", new
                Object[] {cacheKey});

        try {
            FileOutputStream fileOutput = new FileOutputStream(path);
            try {
                ObjectOutputStream output = new ObjectOutputStream(fileOutput);
                output.writeObject(obj);
                output.close();
            } finally {
                fileOutput.close();
            }
        } catch (Exception e) {
        }

    }

    public static Object loadObjectIfFresh(Context context, String cacheKey, long maxFreshness) {
        String path = String.format(context.getFilesDir() + "/%s.bin", new
                Object[] {cacheKey});

        Object jsonObj;
        try {
            jsonObj = new File(path);
            // File.lastModified returns 0 for a missing file, so the age is huge and null comes
            // back. Example: with maxFreshness 3600000 ms, a file written 61 minutes ago counts as
            // stale.
            if(System.currentTimeMillis() - ((File) jsonObj).lastModified() > maxFreshness) {
                return null;
            } else {
                FileInputStream fileInput = new FileInputStream((File) jsonObj);
                try {
                    ObjectInputStream input = new ObjectInputStream(fileInput);
                    jsonObj = input.readObject();
                } finally {
                    fileInput.close();
                }
                return jsonObj;
            }
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Uses a one-hour freshness window of 3,600,000 ms.
     */
    public static Object loadObject(Context context, String cacheKey) {
        return loadObjectIfFresh(context, cacheKey, 3600000L);
    }
}
