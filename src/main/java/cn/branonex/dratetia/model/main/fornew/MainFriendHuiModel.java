package cn.branonex.dratetia.model.main.fornew;

import java.io.Serializable;

/**
 * An activity entry of the home feed (section index_activity). Nothing reads its fields yet; Gson keeps it as the section's item type.
 */
public class MainFriendHuiModel implements Serializable {
}
