package cn.branonex.dratetia.model.main;

import java.io.Serializable;

/**
 * A random topic suggestion. Nothing reads its fields yet; Gson keeps it as the list's item type.
 */
public class RandomTopicModel implements Serializable {
}
