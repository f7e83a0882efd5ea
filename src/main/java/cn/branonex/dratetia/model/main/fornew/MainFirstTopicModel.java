package cn.branonex.dratetia.model.main.fornew;

import java.io.Serializable;

/**
 * A first-published topic of the home feed (section today_topic). Nothing reads its fields yet; Gson keeps it as the section's item type.
 */
public class MainFirstTopicModel implements Serializable {
}
