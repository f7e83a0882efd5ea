package cn.branonex.dratetia.model.main.fornew;

import java.io.Serializable;

/**
 * The friends' topic block of the home feed (section topic_friend). Nothing reads its fields yet; Gson keeps it as the section's item type.
 */
public class MainFriendModel implements Serializable {
}
