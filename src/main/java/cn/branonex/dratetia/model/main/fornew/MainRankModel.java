package cn.branonex.dratetia.model.main.fornew;

import java.io.Serializable;

/**
 * A rank entry of the home feed (sections user_rank, forum_rank, group_rank). Nothing reads its fields yet; Gson keeps it as the section's item type.
 */
public class MainRankModel implements Serializable {
}
