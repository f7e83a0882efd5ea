package cn.branonex.dratetia.model.main;

import java.io.Serializable;

/**
 * A user entry of the common topic data (keyed by uid) and a forum's last poster. Nothing reads its
 * fields yet; Gson keeps it as the value type.
 */
public class CommonTopicUserModel implements Serializable {
}
