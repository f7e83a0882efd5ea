package cn.branonex.dratetia.model.activity;

import java.io.Serializable;

/**
 * A date that has nearby activities. Nothing reads its fields yet; Gson keeps it as the list's item type.
 */
public class ActivityDateModel implements Serializable {
}
