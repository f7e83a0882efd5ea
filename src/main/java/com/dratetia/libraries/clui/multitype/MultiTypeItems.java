package com.dratetia.libraries.clui.multitype;

/**
 * A list of mixed items for a multi-type adapter (ItemList under another name).
 */
public class MultiTypeItems extends ItemList {
}
