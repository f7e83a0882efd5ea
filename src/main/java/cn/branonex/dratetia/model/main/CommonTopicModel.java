package cn.branonex.dratetia.model.main;

import java.io.Serializable;

/**
 * One topic of the common topic data (the sofa and today's hot topics). Nothing reads its fields
 * yet; Gson keeps it as the list's item type.
 */
public class CommonTopicModel implements Serializable {
}
