package cn.branonex.dratetia.model.main.fornew;

import java.io.Serializable;

/**
 * A user entry of the home feed (section user). Nothing reads its fields yet; Gson keeps it as the section's item type.
 */
public class MainUserModel implements Serializable {
}
