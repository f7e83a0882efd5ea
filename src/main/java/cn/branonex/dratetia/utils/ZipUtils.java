/*
 * Extracts a zip archive from a file or stream into a destination directory, creating it and any
 * needed parent folders. Entries are read in order. Any entry whose resolved path falls outside
 * the destination is skipped, directory entries are created, and file entries overwrite existing
 * files.
 */
package cn.branonex.dratetia.utils;

import com.dratetia.support.clutils.utils.ResponseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ZipUtils {

    public static void unzip(File fsrc, File fdest) throws IOException {
        // The FileInputStream is closed when unzipStream closes the ZipInputStream wrapping it.
        unzipStream(new FileInputStream(fsrc), fdest);
    }

    public static void unzipStream(InputStream input, File dest) throws IOException {
        if (!dest.exists() || !dest.isDirectory()) {
            dest.mkdirs();
        }
        // 开始解压
        ZipEntry entry = null;
        ZipInputStream zipIs = new ZipInputStream(input);
        try {
            // The trailing separator keeps a sibling from passing the prefix check; for example,
            // /data/out/ is not a prefix of /data/outx/a.
            String destPath = dest.getCanonicalPath() + File.separator;
            while ((entry = zipIs.getNextEntry()) != null) {
                File outputFile = new File(dest, entry.getName());
                // 跳过指向目标目录之外的条目
                if (!outputFile.getCanonicalPath().startsWith(destPath)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    if (!outputFile.isDirectory()) {
                        outputFile.mkdirs();
                    }
                } else {
                    if (!outputFile.getParentFile().isDirectory()) {
                        outputFile.getParentFile().mkdirs();
                    }
                    // Passing false truncates an existing file. closeEntry runs even if copying
                    // fails, and the output stream is closed quietly after it.
                    FileOutputStream fos = new FileOutputStream(outputFile, false);
                    try {
                        ResponseUtils.copy(zipIs, fos);
                    } finally {
                        zipIs.closeEntry();
                        ResponseUtils.closeQuietly(fos);
                    }
                }
            }
        } finally {
            // Closing the zip stream also closes the input stream passed in.
            zipIs.close();
        }
    }
}
