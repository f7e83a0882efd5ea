/*
 * Manages emoji packs kept as subdirectories of the app's emoji directory, each expected to hold
 * config.json, icon.png and a version file, with an optional sibling zip. listPackSources yields a
 * placeholder, a bundled assets pack and one source per subdirectory, and loadPackItems turns a
 * source's config into items. The download adapter relies on isPackMissing, isVersionChanged and
 * deletePack to choose a row's state.
 */
package cn.branonex.dratetia.ui.emoji.storage;

import android.content.Context;
import android.text.TextUtils;

import cn.branonex.dratetia.ui.emoji.model.EmojiPackItem;
import cn.branonex.dratetia.ui.emoji.model.EmojiSource;
import cn.branonex.dratetia.utils.StorageUtils;

import com.dratetia.support.clutils.utils.Logger;
import com.dratetia.support.clutils.utils.ResponseUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Emoji包的存储系统
 */
public class EmojiPackStorage {
    private static final String CONFIG_FILE_NAME = "config.json";
    private static final String VERSION = "version";

    /**
     * Joins the names of the subdirectories of the pack root with commas, in listFiles order;
     * plain files are skipped. Directories 2001 and 2003 plus 2002.zip give "2001,2003", and no
     * directories give an empty string.
     */
    public static String joinPackNames(Context context) {
        StringBuilder sb = new StringBuilder();
        File root = EmojiPackStorage.getPackRootDir(context);
        if (root.exists() && root.isDirectory()) {
            File[] files = root.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    if (files[i].isDirectory()) {
                        if (TextUtils.isEmpty(sb)) {
                            sb.append(files[i].getName());
                        } else {
                            sb.append(",");
                            sb.append(files[i].getName());
                        }

                    }
                }
            }
        }
        return sb.toString();
    }

    /**
     * Creates the emoji directory when it is absent or is a plain file, then returns it; the other
     * path lookups build on it.
     */
    public static File getPackRootDir(Context context) {
        File directory = StorageUtils.getEmojiDir(context);
        if (!directory.exists() || directory.isFile()) {
            directory.mkdir();
        }
        return directory;
    }

    /**
     * A pack's zip sits beside its directory as id.zip; an empty id yields null.
     */
    public static File getPackZipFile(Context context, String packId) {
        if (TextUtils.isEmpty(packId)) {
            return null;
        }
        return new File(getPackRootDir(context), packId + ".zip");
    }

    /**
     * A pack counts as missing when its directory has no regular config.json, even if other files
     * remain.
     */
    public static boolean isPackMissing(Context context, String packId) {
        File config = new File(getPackDir(context, packId), "config.json");
        if (!config.exists() || !config.isFile()) {
            return true;
        }
        return false;
    }

    /**
     * 加载后台增加的表情包
     */
    public static List<EmojiSource> listPackSources(Context context) {
        // The order is fixed: a type 1 placeholder for the default emoji, the bundled type 2 pack
        // 100001 from assets, then one type 3 source per pack subdirectory. The first two entries
        // are returned even when storage is empty.
        List<EmojiSource> emojiSources = new ArrayList<EmojiSource>();
        //默认的表情逻辑上有个空的packSource作为标志
        EmojiSource defaultSource = new EmojiSource();
        defaultSource.sourceType = 1;
        emojiSources.add(defaultSource);
        //assets的默认表情
        EmojiSource assetSource = new EmojiSource();
        assetSource.sourceType = 2;
        assetSource.packId = "100001";
        assetSource.iconPath = "file:///android_asset/emoji/" + assetSource.packId + "/" + "icon.png";

        emojiSources.add(assetSource);
        //sd卡中后台增加的表情
        File root = EmojiPackStorage.getPackRootDir(context);

        if (!root.exists()) {
            return emojiSources;
        }

        File[] files = root.listFiles();
        if (files == null) {
            return emojiSources;
        }

        // Only directories become sources, so zips in the root are left out.
        for (File packDir : files) {
            if (!packDir.isDirectory()) {
                continue;
            }

            EmojiSource packSource = new EmojiSource();
            packSource.sourceType = 3;
            packSource.packId = packDir.getName();
            packSource.dir = packDir;

            File thumbnailFile = new File(packDir, "icon.png");
            packSource.iconPath = thumbnailFile.getAbsolutePath();

            emojiSources.add(packSource);
        }
        return emojiSources;
    }

    /**
     * 获取文件夹的路径
     */
    public static File getPackDir(Context context, String packId) {
        if (TextUtils.isEmpty(packId)) {
            return null;
        }
        return new File(getPackRootDir(context), packId);
    }

    /**
     * 检查版本号
     *
     * @param packageId 文件夹名字
     * @param packUrl   url
     */
    public static boolean isVersionChanged(Context context, String packageId, String packUrl) {
        // A change is reported when the version file is missing, cannot be read, holds text other
        // than packUrl, or packUrl is null. If the file holds u1, packUrl u1 gives false and
        // packUrl u2 gives true.
        File version = new File(getPackDir(context, packageId), VERSION);
        if (version.exists() && version.isFile()) {
            try {
                String _version = ResponseUtils.readString(version, "utf-8");
                return packUrl == null || !packUrl.equals(_version);
            } catch (IOException e) {

            }
        }
        return true;
    }

    /**
     * 删除
     */
    public static void deletePack(Context context, String packId) {
        if (TextUtils.isEmpty(packId)) {
            return;
        }
        // Removes both the unpacked directory and the sibling zip; an empty id returns early, and
        // either one may already be gone.
        File packDir = new File(getPackRootDir(context), packId);
        if (packDir.exists()) {
            ResponseUtils.delete(packDir);

        }
        File packZip = getPackZipFile(context, packId);
        if (packZip != null && packZip.exists()) {
            ResponseUtils.delete(packZip);

        }
    }

    /**
     * 加载数据
     */
    public static List<EmojiPackItem> loadPackItems(Context context, EmojiSource emojiSource) {
        // Reads config.json from assets for type 2 or from the pack directory for type 3, and
        // builds one item per entry of its list array. Any failure, such as malformed JSON or a
        // missing list key, is logged and the items added before it are returned.
        List<EmojiPackItem> items = new ArrayList<EmojiPackItem>();
        try {
            String jsonStr = null;
            if (emojiSource.sourceType == 2) {

                InputStream inputStream = context.getAssets().open("emoji/" + emojiSource.packId + "/" + CONFIG_FILE_NAME);
                jsonStr = ResponseUtils.readString(inputStream, "utf-8");
            } else if (emojiSource.sourceType == 3) {
                File configFile = new File(emojiSource.dir, CONFIG_FILE_NAME);
                jsonStr = ResponseUtils.readString(configFile, "utf-8");
            } else {
                // The type 1 placeholder and any other type have no config, so they give an empty
                // list.
                return items;
            }

            JSONObject json = new JSONObject(jsonStr);
            JSONArray arr = json.optJSONArray("list");
            for (int i = 0; i < arr.length(); i++) {
                JSONObject itemJson = arr.getJSONObject(i);
                String name = itemJson.optString("name");
                String thumb = itemJson.optString("thumb");
                String packUrl = itemJson.optString("url");

                EmojiPackItem item = new EmojiPackItem();
                item.packId = emojiSource.packId;
                item.name = name;
                item.thumbName = thumb;
                // The thumb name resolves against the asset pack folder as a URI for type 2, or
                // against the pack directory as an absolute path otherwise.
                if (emojiSource.sourceType == 2) {
                    item.iconUri = "file:///android_asset/emoji/" + emojiSource.packId + "/" + thumb;
                } else {
                    File thumbFile = new File(emojiSource.dir, thumb);
                    item.iconUri = thumbFile.getAbsolutePath();
                }
                item.packUrl = packUrl;
                items.add(item);
            }
        } catch (Exception e) {
            Logger.logError(e);
        }
        return items;
    }
}
