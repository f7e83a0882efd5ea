package cn.branonex.dratetia.model.main.fornew;

import java.io.Serializable;

/**
 * A shortcut of the home feed (section tool). Nothing reads its fields yet; Gson keeps it as the section's item type.
 */
public class MainToolModel implements Serializable {
}
