package cn.branonex.dratetia.model.profile;

import java.io.Serializable;

/**
 * An impression tag others left on a profile. Its screen only counts the list; Gson keeps it as the item type.
 */
public class ImpressionModel implements Serializable {
}
