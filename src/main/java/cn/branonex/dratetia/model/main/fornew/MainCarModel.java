package cn.branonex.dratetia.model.main.fornew;

import java.io.Serializable;

/**
 * A car entry of the home feed (section index_carList). Nothing reads its fields yet; Gson keeps it as the section's item type.
 */
public class MainCarModel implements Serializable {
}
