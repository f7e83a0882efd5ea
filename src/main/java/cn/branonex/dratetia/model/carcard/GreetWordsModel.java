package cn.branonex.dratetia.model.carcard;

import java.io.Serializable;

/**
 * A greeting phrase offered on a car card. Nothing reads its fields yet; Gson keeps it as the list's item type.
 */
public class GreetWordsModel implements Serializable {
}
