package cn.branonex.dratetia.model.main.fornew;

import java.io.Serializable;

/**
 * A picture-and-text entry of the home feed (section image_text). Nothing reads its fields yet; Gson keeps it as the section's item type.
 */
public class MainImageModel implements Serializable {
}
