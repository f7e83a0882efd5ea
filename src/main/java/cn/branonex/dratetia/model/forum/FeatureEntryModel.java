package cn.branonex.dratetia.model.forum;

import java.io.Serializable;

/**
 * A feature (special topic) entry of the home feed (section topic_special). Nothing reads its
 * fields yet; Gson keeps it as the section's item type.
 */
public class FeatureEntryModel implements Serializable {
}
