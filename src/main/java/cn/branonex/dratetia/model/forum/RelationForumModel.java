package cn.branonex.dratetia.model.forum;

import java.io.Serializable;

/**
 * A forum related to another. Nothing reads its fields yet; Gson keeps it as the list's item type.
 */
public class RelationForumModel implements Serializable {
}
