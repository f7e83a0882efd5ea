package cn.branonex.dratetia.model.profile;

import java.io.Serializable;

/**
 * An entry of a user's timeline. Its screen only handles the list; Gson keeps it as the item type.
 */
public class TimelineModel implements Serializable {
}
