package cn.branonex.dratetia.model.main;

import java.io.Serializable;

/**
 * A hot activity of the home page. Nothing reads its fields yet; Gson keeps it as the list's item type.
 */
public class ModelHotAction implements Serializable {
}
