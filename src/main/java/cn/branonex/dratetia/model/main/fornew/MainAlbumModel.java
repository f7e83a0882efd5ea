package cn.branonex.dratetia.model.main.fornew;

import java.io.Serializable;

/**
 * An album entry of the home feed (section topic_rank). Nothing reads its fields yet; Gson keeps it as the section's item type.
 */
public class MainAlbumModel implements Serializable {
}
