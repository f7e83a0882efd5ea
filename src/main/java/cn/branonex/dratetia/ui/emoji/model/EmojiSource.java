/*
 * One emoji pack source; sourceType 1, 2 or 3 decides how it loads.
 */
package cn.branonex.dratetia.ui.emoji.model;

import java.io.File;

public class EmojiSource {
    public int sourceType;
    public String packId;
    public String iconPath;
    public File dir;
}
