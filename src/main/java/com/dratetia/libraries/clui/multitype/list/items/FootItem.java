package com.dratetia.libraries.clui.multitype.list.items;

/**
 * 尾部item
 */

public class FootItem {
}
